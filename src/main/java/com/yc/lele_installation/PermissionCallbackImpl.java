/*
 * Called once storage is granted. It records the grant on the activity, updates the status text
 * and hides the install button. Then it waits for a running copy, installs an existing apk, or
 * starts a new copy thread.
 */
package com.yc.lele_installation;

import android.text.TextUtils;
import android.view.View;

import app.install.ui.CopyTask;

/**
 * Runs once storage is granted: installs the copied apk, or copies it first when it isn't there.
 */
public class PermissionCallbackImpl {
    public MainActivity activity;

    public PermissionCallbackImpl(MainActivity activity) {
        this.activity = activity;
    }

    public void onGranted() {
        activity.permissionGranted = true;
        activity.tvSdStatus.setText("已开启");
        activity.tvInstall.setVisibility(View.GONE);
        // A running copy installs when it ends.
        if (activity.isRunning) {
            return;
        }
        // apkFile is set by CopyTask; if it is null or the file was deleted, a fresh copy starts
        // instead, unless config names no apk.
        if (activity.apkFile != null && activity.apkFile.exists()) {
            activity.installApk();
        } else if (!TextUtils.isEmpty(activity.configBean.apk_name)) {
            // CopyTask's constructor sets isRunning before the thread starts, so a second grant
            // during the copy returns early above.
            new Thread(new CopyTask(activity)).start();
        }
    }
}
