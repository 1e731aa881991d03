/*
 * Handles the permission dialog's close icon by dismissing the dialog, without opening settings or
 * asking again.
 */
package app.install.ui;

import android.view.View;

import com.yc.lele_installation.MainActivity;

public class CloseClickListener implements View.OnClickListener {
    public MainActivity activity;

    public CloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Assumes permissionDialog and its dialog are built before this click can arrive.
        activity.permissionDialog.dialog.dismiss();
    }
}
