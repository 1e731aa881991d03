/*
 * Install choice in the tips dialog: it dismisses the dialog before calling installApk, so the
 * dialog is gone when the installer opens.
 */
package app.install.ui;

import android.view.View;

import com.yc.lele_installation.MainActivity;

/**
 * Installs the copied apk over the old version.
 */
public class TipsInstallClickListener implements View.OnClickListener {
    public MainActivity activity;

    public TipsInstallClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipsDialog.dialog.dismiss();
        activity.installApk();
    }
}
