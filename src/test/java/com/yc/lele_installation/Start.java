/*
 * Not an assertion test but a manual run. It registers the disk's figures, starts the activity and
 * grants storage through the result callback. Then it waits for the copy and prints the visible
 * texts and the installer intent.
 */
package com.yc.lele_installation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app in Robolectric (`mvn -q test -Dtest=Start`) with the disk's figures and a user who
 * allows storage, then prints the screen's texts and the installer's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        // StatFs figures are in 4096-byte blocks, so the free space shown matches the host disk;
        // the int cast keeps this to disks under about 8 TB.
        ShadowStatFs.registerStats(sd, (int) (sd.getTotalSpace() / 4096), (int) (sd.getFreeSpace() / 4096),
                (int) (sd.getUsableSpace() / 4096));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.grant();
        // Granting after setup, with an all-zero result array, follows the path where the user
        // allows storage.
        activity.onRequestPermissionsResult(1024, MainActivityTest.STORAGE, new int[2]);
        MainActivityTest.finishCopy(activity);
        print(activity.getWindow().getDecorView());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        // installer is null when no activity was started, for example when the copy failed.
        System.out.println("installer: " + installer + (installer == null ? "" : " " + installer.getData()));
    }

    static void print(View view) {
        // Only visible TextViews print, but the walk below still visits a hidden parent's children
        // and prints those that are visible themselves.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        }
        // Depth-first walk; the instanceof check ends the loop at once for views that aren't
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
