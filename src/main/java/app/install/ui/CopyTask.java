/*
 * Runs on a worker thread, sharing its results through public fields of the activity. The
 * constructor sets isRunning so the copy counts as busy before the thread starts, and run clears
 * it in finally. Handler messages 2, 1 and 3 are sent right after apkSize, sdUsedSize and
 * progressValues are set, in that order. The progress slots are updated in place while bytes are
 * copied. After the copy, the apk's package name is stored in packageName.
 */
package app.install.ui;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.yc.lele_installation.MainActivity;

import app.install.ConfigBean;
import app.install.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the apk and obb that config.json names out of the assets, reporting through the handler;
 * then installs the apk if storage is granted.
 */
public class CopyTask implements Runnable {
    public MainActivity activity;

    public CopyTask(MainActivity activity) {
        this.activity = activity;
        // Set here rather than in run, so isRunning is already true before the thread starts and
        // PermissionCallbackImpl won't start a second copy.
        activity.isRunning = true;
    }

    @Override
    public void run() {
        ConfigBean bean = activity.configBean;
        boolean hasObb = !TextUtils.isEmpty(bean.obb_name);
        try {
            InputStream apk = activity.getAssets().open(bean.apk_name);
            InputStream obb = hasObb ? activity.getAssets().open(bean.obb_name) : null;
            // available() gives the byte count the size texts use; message 2 follows once apkSize
            // is set.
            activity.apkSize = apk.available();
            activity.handler.sendEmptyMessage(2);
            // Disk use counts the obb only when config names one; message 1 is sent after.
            activity.sdUsedSize = activity.apkSize + (hasObb ? obb.available() : 0);
            activity.handler.sendEmptyMessage(1);

            // One slot per file, the apk at index 0 and the obb at 1, each a 0 to 100 percent that
            // copy updates in place.
            List<Long> progress = new ArrayList<>();
            progress.add(0L);
            if (hasObb) {
                progress.add(0L);
            }
            activity.progressValues = progress;
            activity.handler.sendEmptyMessage(3);

            // The apk goes to the app's own external files folder, while the obb goes under
            // external storage at obb_install_path.
            File apkFile = new File(activity.getExternalFilesDir(null), bean.apk_name);
            activity.apkFile = apkFile;
            copy(apk, apkFile, progress, 0);
            if (hasObb) {
                File obbDir = new File(Environment.getExternalStorageDirectory(), bean.obb_install_path);
                obbDir.mkdirs();
                copy(obb, new File(obbDir, bean.obb_name), progress, 1);
            }
            // Reads the package name from the copied archive; if it can't be parsed, packageName
            // keeps its earlier value.
            PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
            if (info != null) {
                activity.packageName = info.packageName;
            }
            LogUtil.log("---复制完成:" + activity.packageName);
        } catch (Exception e) {
            LogUtil.log("---复制失败:" + e);
            return;
        } finally {
            activity.isRunning = false;
        }
        // The install runs on the handler's thread, and only when storage was already granted;
        // otherwise onGranted installs later.
        if (activity.permissionGranted) {
            activity.handler.post(activity::installApk);
        }
    }

    /**
     * Streams in to file in 64 KB chunks, closing both streams, and records a percent at
     * progress[index].
     */
    private static void copy(InputStream in, File file, List<Long> progress, int index) throws Exception {
        long total = in.available();
        long written = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                // Integer percent, e.g. 98,304 of 131,072 bytes gives 75; a zero total reports
                // 100.
                progress.set(index, total > 0 ? written * 100 / total : 100);
            }
        }
        // Ensures 100 even when the loop never ran, as for an empty stream.
        progress.set(index, 100L);
    }
}
