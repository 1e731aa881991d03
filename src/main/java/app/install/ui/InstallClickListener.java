/*
 * Routes the install button's click to the activity's checkInstalled, which the tests show can
 * prompt or copy again.
 */
package app.install.ui;

import android.view.View;

import com.yc.lele_installation.MainActivity;

public class InstallClickListener implements View.OnClickListener {
    public MainActivity activity;

    public InstallClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkInstalled();
    }
}
