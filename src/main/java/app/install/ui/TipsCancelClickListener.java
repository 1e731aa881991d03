/*
 * Inherits onClick unchanged, so cancel on the tips dialog only dismisses it, without installing.
 */
package app.install.ui;

import com.yc.lele_installation.MainActivity;

/**
 * Cancel does what the close icon does: it dismisses the tips dialog.
 */
public class TipsCancelClickListener extends TipsCloseClickListener {
    public TipsCancelClickListener(MainActivity activity) {
        super(activity);
    }
}
