/*
 * Confirm button of the permission dialog: it closes the dialog, then leaves the app for the
 * settings screen.
 */
package app.install.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.yc.lele_installation.MainActivity;

/**
 * Opens this app's page in the system settings, where storage can be allowed.
 */
public class SureClickListener implements View.OnClickListener {
    public MainActivity activity;

    public SureClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is no longer showing when the user comes back from
        // settings.
        activity.permissionDialog.dialog.dismiss();
        // The package: URI selects this app's own details page rather than the general settings
        // list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
