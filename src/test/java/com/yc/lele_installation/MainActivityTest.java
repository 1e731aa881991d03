/*
 * Robolectric tests that drive MainActivity through its start-up copy, permission request and
 * install paths, checking texts, dialogs and the intents it starts. The start helper builds the
 * activity, optionally granting storage first. finishCopy then waits on isRunning and drains the
 * main looper, so handler messages and posted installs run. assertInstallerStarted checks that a
 * started intent is a package-archive view with read permission whose content matches the bundled
 * game.apk.
 */
package com.yc.lele_installation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.them.ok.j9p.R;

import app.install.ui.CopyTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two storage permissions in PermissionHelper's order, passed to every
     * onRequestPermissionsResult call here.
     */
    static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /** FileProvider's static cache would keep an earlier test's folders. */
    @Before
    public void clearFileProviderCache() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Granting before setup means the activity sees storage granted from its first check, so the
     * copy installs when it ends.
     */
    static MainActivity start(boolean granted) throws Exception {
        if (granted) {
            grant();
        }
        // setup() runs create, start and resume; the copy has begun by then, which the next line
        // waits for.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishCopy(activity);
        return activity;
    }

    static void grant() {
        // Grants through the application's shadow, so permission checks from the activity see it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Waits for the copy thread, then runs the handler's messages. */
    static void finishCopy(MainActivity activity) throws Exception {
        // Polls isRunning, which CopyTask sets in its constructor and clears in finally, so this
        // also returns after a failed copy.
        while (activity.isRunning) {
            Thread.sleep(10);
        }
        // Handler messages and the posted installApk stay queued until the main looper is idled
        // here.
        ShadowLooper.idleMainLooper();
    }

    static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            byte[] bytes = new byte[8192];
            // Returns the bytes of one read of up to 8192; a stream that ends at once gives an
            // empty array, since -1 is clamped to 0.
            return java.util.Arrays.copyOf(bytes, Math.max(0, input.read(bytes)));
        }
    }

    static void assertInstallerStarted(MainActivity activity) throws Exception {
        // Pops one started intent from the shadow's record, so the same intent isn't seen twice.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reads back through the intent's content URI, so this also checks that FileProvider
        // serves the copied file.
        assertArrayEquals(read(activity.getAssets().open("game.apk")),
                read(activity.getContentResolver().openInputStream(intent.getData())));
    }

    @Test
    public void copiesWithSizesAndProgressThenInstallsOnGrant() throws Exception {
        // Not granted, so the copy finishes without installing.
        MainActivity activity = start(false);
        // The copy sets every slot to 100 at its end, so the text shows 100.
        assertEquals("正在解压安装包，进度100%", activity.tvProgress.getText());
        // The apk is 554 bytes, below 1024, so formatSize gives 554B.
        assertEquals("1.0/554B", activity.tvApkSize.getText());
        // sdUsedSize is apk plus obb; 4.54KB means roughly 4,644 to 4,654 bytes in total.
        assertTrue(activity.tvSdSize.getText().toString().startsWith("4.54KB/剩余"));
        assertArrayEquals(read(activity.getAssets().open("game.apk")), read(new FileInputStream(activity.apkFile)));
        // The obb lands under external storage at obb_install_path, inside the game's own obb
        // folder.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.sample.game/main.1.com.sample.game.obb");
        assertArrayEquals(read(activity.getAssets().open("main.1.com.sample.game.obb")), read(new FileInputStream(obb)));
        // Read by getPackageArchiveInfo from the copied apk.
        assertEquals("com.sample.game", activity.packageName);
        // Not granted: the last activity started is the permission prompt, not the installer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // 1024 is the request code that onRequestPermissionsResult is called back with below.
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The user allows storage after the copy: the copied apk is installed.
        grant();
        // new int[2] holds zeros, which is PERMISSION_GRANTED for both permissions.
        activity.onRequestPermissionsResult(1024, STORAGE, new int[2]);
        assertEquals("已开启", activity.tvSdStatus.getText());
        assertInstallerStarted(activity);
    }

    @Test
    public void copyOfMissingAssetEndsWithoutCrash() throws Exception {
        MainActivity activity = start(false);
        // Renaming after start makes the asset open throw, which exercises the catch path.
        activity.configBean.apk_name = "missing.apk";
        new CopyTask(activity).run();
        // finally clears the flag even on failure, though the constructor had set it.
        assertFalse(activity.isRunning);
    }

    @Test
    public void refusalShowsPermissionDialog() throws Exception {
        MainActivity activity = start(false);
        // One round per dialog button: confirm opens settings, close only dismisses.
        for (int button : new int[]{R.id.tv_sure, R.id.iv_close}) {
            // -1 is PERMISSION_DENIED; each refusal shows the permission dialog again.
            activity.onRequestPermissionsResult(1024, STORAGE, new int[]{-1, -1});
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(View.VISIBLE, activity.tvInstall.getVisibility());
            assertEquals("未开启", activity.tvSdStatus.getText());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        // The settings intent from the confirm round, carrying this app's package in its URI.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.them.ok.j9p"), settings.getData());
    }

    @Test
    public void grantedAtStartInstallsThenInstallButtonCopiesAgain() throws Exception {
        // Granted before setup, so no dialog shows and the copy installs itself when it ends.
        MainActivity activity = start(true);
        assertEquals("已开启", activity.tvSdStatus.getText());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertInstallerStarted(activity);
        // The game is not installed: the button deletes the copy, asks again, and copies anew.
        try (FileOutputStream out = new FileOutputStream(activity.apkFile)) {
            // Overwrites the copy with one byte, so the later content check passes only if a new
            // copy replaced it.
            out.write(1);
        }
        activity.tvInstall.performClick();
        finishCopy(activity);
        assertInstallerStarted(activity);
    }

    @Test
    public void installButtonAsksWhenGameInstalled() throws Exception {
        MainActivity activity = start(true);
        // Drops the start-up install intent, so the final null check counts only starts caused by
        // this test's clicks.
        shadowOf(activity).clearNextStartedActivities();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.sample.game";
        // Registers the game's package, so the install button sees the game as installed.
        shadowOf(activity.getPackageManager()).installPackage(game);
        // Cancel and close must not install; the third button, install, must start the installer
        // exactly once.
        for (int button : new int[]{R.id.tv_cancle, R.id.iv_close, R.id.tv_install}) {
            activity.tvInstall.performClick();
            Dialog dialog = activity.tipsDialog.dialog;
            assertTrue(dialog.isShowing());
            assertTrue(((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString().startsWith("您已经安装该游戏"));
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertInstallerStarted(activity);
        // No further starts: cancel and close launched nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
