/*
 * Checks whether every storage permission in the array is already granted to the app, and carries
 * the callback object that runs once they are.
 */
package app.install;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yc.lele_installation.PermissionCallbackImpl;

/**
 * The storage permissions that the install needs. `callback` holds what MainActivity runs once
 * they are granted.
 */
public class PermissionHelper {
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public PermissionCallbackImpl callback;

    /**
     * Returns false at the first permission not granted; an empty array would count as granted.
     */
    public boolean hasPermissions(Context context) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
