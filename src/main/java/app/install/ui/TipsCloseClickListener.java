/*
 * Dismisses the tips dialog without installing; the cancel listener reuses this by subclassing.
 */
package app.install.ui;

import android.view.View;

import com.yc.lele_installation.MainActivity;

public class TipsCloseClickListener implements View.OnClickListener {
    public MainActivity activity;

    public TipsCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipsDialog.dialog.dismiss();
    }
}
