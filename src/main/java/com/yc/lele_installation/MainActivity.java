/*
 * Shows an install screen that reads assets/config.json, starts a background CopyTask when an apk
 * name is configured, and then asks for storage permission. The activity passes itself to CopyTask
 * and to each click listener, and keeps its state in public fields. The handler turns message
 * codes 1, 2 and 3 into storage, size and progress text. A refused permission opens a dialog.
 * checkInstalled either warns that the package is already installed or deletes the apk file and
 * starts the permission request again.
 */
package com.yc.lele_installation;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.install.ui.CloseClickListener;
import app.install.ui.CopyTask;
import app.install.ui.InstallClickListener;
import app.install.ui.SureClickListener;
import app.install.ui.TipsCancelClickListener;
import app.install.ui.TipsCloseClickListener;
import app.install.ui.TipsInstallClickListener;

import app.install.ConfigBean;
import app.install.ConfigManager;
import app.install.FileSizeUtil;
import app.install.LogUtil;
import app.install.CenterDialogHelper;
import app.install.PermissionHelper;

import com.them.ok.j9p.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public boolean isRunning;
    public boolean isInstalling;
    public long sdUsedSize;
    public long sdFreeSize;
    public ConfigBean configBean;
    public CenterDialogHelper permissionDialog, tipsDialog;
    public long apkSize;


    @BindView(R.id.iv_logo)
    public ImageView ivLogo;

    @BindView(R.id.tv_apkSize)
    public TextView tvApkSize;

    @BindView(R.id.tv_sdStatus)
    public TextView tvSdStatus;

    @BindView(R.id.tv_sdSize)
    public TextView tvSdSize;

    @BindView(R.id.tv_install)
    public TextView tvInstall;

    @BindView(R.id.tv_progress)
    public TextView tvProgress;


    public List<Long> progressValues;

    public PermissionHelper permissionHelper;
    public boolean permissionGranted;
    public String packageName;

    public File apkFile;
    /**
     * Message 1 shows used and free storage, message 2 the game version and apk size, and message
     * 3 the extraction progress. The handler is created during construction, so these all run on
     * the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvSdSize.setText(FileSizeUtil.formatSize(sdUsedSize) + "/剩余" + FileSizeUtil.formatSize(sdFreeSize));
                    break;
                case 2:
                    tvApkSize.setText(configBean.game_version + "/" + FileSizeUtil.formatSize(apkSize));
                    break;
                case 3:
                    // A null list returns without reposting, which ends the polling.
                    if (progressValues == null) {
                        return;
                    }
                    // Progress is the smallest value in progressValues, capped at 100. For values
                    // 40 and 75 the text shows 40%, and the message reposts itself every 500 ms
                    // until the minimum reaches 100.
                    long size = Collections.min(progressValues);
                    if (size >= 100) {
                        size = 100;
                    } else {
                        size = Collections.min(progressValues);
                    }
                    LogUtil.log("--getProgressSize:" + size);
                    tvProgress.setText("正在解压安装包，进度" + size + "%");

                    if (size < 100) {
                        handler.sendEmptyMessageDelayed(3, 500);
                    }


                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏颜色
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.black));
        }
        // 10 is the fallback radius if reading display metrics fails. Otherwise 60 dp is converted
        // to pixels with rounding: density 2.75 gives 165 + 0.5 = 165.5, cast to 165.
        int dp60 = 10;
        try {
            dp60 = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        } catch (Exception e) {
            //do nothing
        }
        Glide.with(this)
                .load(R.mipmap.ic_launcher)
                .apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(dp60, dp60, dp60, dp60)))
                .into(ivLogo);
        tvInstall.setOnClickListener(new InstallClickListener(MainActivity.this));
        ConfigManager.getInstance();

        // Read assets/config.json into one string
        String json = "";
        // Lines are joined without line breaks. If the asset cannot be read, json stays empty and
        // the parse below throws.
        try (InputStreamReader inputStreamReader = new InputStreamReader(getResources().getAssets().open("config.json"));
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String content = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content = content + line;
            }
            json = content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigBean bean = new ConfigBean();
        try {
            // All four keys are read before any field is set, so a missing key or an unparseable
            // string leaves the bean as the ConfigBean constructor made it.
            JSONObject jsonObject = new JSONObject(json);
            String apkName = jsonObject.getString("apk_name");
            String obbName = jsonObject.getString("obb_name");
            String obbInstallPath = jsonObject.getString("obb_install_path");
            String gameVersion = jsonObject.getString("game_version");
            bean.apk_name = apkName;
            bean.game_version = gameVersion;
            bean.obb_install_path = obbInstallPath;
            bean.obb_name = obbName;
            LogUtil.log("---解析成功configBeans--apk_name:" + apkName + "----abb_name：" + obbName
                    + "---obb_install_path：" + obbInstallPath + "---game_version：" + gameVersion);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log("---解析失败configBeans---configBeans" + e.getMessage());
        }
        configBean = bean;
        // The copy thread starts only for a non-null, non-empty apk_name.
        if (!TextUtils.isEmpty(configBean.apk_name)) {
            LogUtil.log("---configBeans有值");
            tvProgress.setVisibility(View.VISIBLE);
            tvProgress.setText("等待解压");

            File sdcardFile = Environment.getExternalStorageDirectory();

            //取得sdcard文件路径

            StatFs statFs = new StatFs(sdcardFile.getPath());

            long blockSize = statFs.getBlockSizeLong();

            // Free bytes are available blocks times block size: 1,000,000 blocks of 4096 bytes
            // give 4,096,000,000. That total feeds message 1.
            sdFreeSize = statFs.getAvailableBlocksLong() * blockSize;

            // CopyTask runs on a new thread, so it cannot touch views directly.
            new Thread(new CopyTask(MainActivity.this)).start();
        }

        // Permission is requested after the copy has started, whether or not config parsing
        // succeeded.
        requestStoragePermission();
    }


    /**
     * Each call replaces permissionHelper and its callback and clears permissionGranted. Before
     * Android M, or when the permissions are already held, onGranted runs synchronously. Otherwise
     * the answer arrives in onRequestPermissionsResult under request code 1024.
     */
    public final void requestStoragePermission() {
        permissionGranted = false;
        permissionHelper = new PermissionHelper();
        PermissionCallbackImpl callback = new PermissionCallbackImpl(MainActivity.this);
        permissionHelper.callback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
        } else if (permissionHelper.hasPermissions(this)) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissionHelper.permissions, 1024);
        }
    }

    /**
     * Grant state is rechecked through hasPermissions rather than read from grantResults. When a
     * callback is set, any other request code or a still-missing permission shows the permission
     * dialog, makes the install button visible and marks storage as not enabled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && permissionHelper.hasPermissions(this)) {
            if (permissionHelper.callback != null) {
                permissionHelper.callback.onGranted();
            }
        } else if (permissionHelper.callback != null) {
            // Permission refused: show the permission dialog
            View permissionView = (permissionDialog = new CenterDialogHelper(this)).buildView(R.layout.persion_dialog_layout);
            TextView tv_sure = permissionView.findViewById(R.id.tv_sure);
            ImageView ivClose = permissionView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new CloseClickListener(MainActivity.this));
            tv_sure.setOnClickListener(new SureClickListener(MainActivity.this));
            permissionDialog.dialog.show();
            tvInstall.setVisibility(View.VISIBLE);
            tvSdStatus.setText("未开启");
        }
    }


    /**
     * Hands the copied apk to the system installer, through this app's FileProvider.
     */
    public void installApk() {
        // The authority must match a provider declared as this package name plus ".fileprovider".
        // apkFile must be non-null and lie in a path that provider exposes, or getUriForFile
        // throws IllegalArgumentException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, which it could not otherwise
        // read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * With a non-empty packageName, the installed-package list is scanned for an exact match, and
     * a match opens the tips dialog. No match, or no packageName, deletes any existing apkFile and
     * calls requestStoragePermission again.
     */
    public void checkInstalled() {
        if (!TextUtils.isEmpty(packageName)) {
            boolean hasInstalled = false;
            PackageManager pm = MainActivity.this.getPackageManager();
            List<PackageInfo> list = pm.getInstalledPackages(0);
            if (list != null) {
                for (PackageInfo info : list) {
                    if (info.packageName.equals(packageName)) {
                        hasInstalled = true;
                        break;
                    }
                }
            }
            if (hasInstalled) {
                // Like the permission dialog, a fresh helper replaces tipsDialog on each call.
                View tipsView = (tipsDialog = new CenterDialogHelper(this)).buildView(R.layout.tips_dialog_layout);
                TextView tv_install = tipsView.findViewById(R.id.tv_install);
                TextView tv_cancel = tipsView.findViewById(R.id.tv_cancle);
                TextView tv_tips = tipsView.findViewById(R.id.tv_tips);
                ImageView imageView = tipsView.findViewById(R.id.iv_close);
                imageView.setOnClickListener(new TipsCloseClickListener(MainActivity.this));
                tv_tips.setText("您已经安装该游戏，若要保存游戏进度，可尝试覆盖安装，若覆盖安装失败，请选择卸载旧版本再安装新版(此方式将重置游戏进度)");
                tv_install.setOnClickListener(new TipsInstallClickListener(MainActivity.this));
                tv_cancel.setOnClickListener(new TipsCancelClickListener(MainActivity.this));
                tipsDialog.dialog.show();
            } else {
                if (apkFile != null && apkFile.exists()) {
                    apkFile.delete();
                }
                requestStoragePermission();
            }
        } else {
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
            requestStoragePermission();
        }
    }




}
