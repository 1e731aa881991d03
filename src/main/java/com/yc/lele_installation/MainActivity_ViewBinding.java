/*
 * Binds MainActivity's view fields from an inflated view and clears them again. The constructor
 * looks up each view by id and throws if one is missing or of the wrong type. unbind may run once,
 * nulling the six fields, and a second call throws IllegalStateException.
 */
package com.yc.lele_installation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.them.ok.j9p.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception message raised by a failed lookup.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    // Looked up only so a missing view fails here
    TextView tvApkName = Utils.findRequiredViewAsType(source, R.id.tv_apkName, "field 'tvApkName'", TextView.class);
    target.tvApkSize = Utils.findRequiredViewAsType(source, R.id.tv_apkSize, "field 'tvApkSize'", TextView.class);
    target.tvSdStatus = Utils.findRequiredViewAsType(source, R.id.tv_sdStatus, "field 'tvSdStatus'", TextView.class);
    target.tvSdSize = Utils.findRequiredViewAsType(source, R.id.tv_sdSize, "field 'tvSdSize'", TextView.class);
    target.tvInstall = Utils.findRequiredViewAsType(source, R.id.tv_install, "field 'tvInstall'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above catches any later call.
    this.target = null;

    target.ivLogo = null;
    target.tvApkSize = null;
    target.tvSdStatus = null;
    target.tvSdSize = null;
    target.tvInstall = null;
    target.tvProgress = null;
  }
}
