/*
 * Builds a centered dialog from a layout and sizes its inner content to 80% of the screen width.
 * The constructor caches the default display, buildView creates both the view and the dialog, and
 * setDismissListen works only after buildView has set dialog.
 */
package app.install;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.them.ok.j9p.R;

public class CenterDialogHelper {
    public Context context;
    public Display display;
    public Dialog dialog;

    public LinearLayout contentLayout;
    public CenterDialogHelper(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates layoutId with no parent, so the layout must contain ll_bg. On a display 1080 pixels
     * wide that view gets 864 pixels and wraps its height.
     */
    public View buildView(int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        contentLayout = view
                .findViewById(R.id.ll_bg);


        dialog = new Dialog(context, R.style.center_dialog);

        dialog.getWindow().setGravity(Gravity.CENTER);

         //设置宽度
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(view);
        return view;
    }

    public void setDismissListen(DialogInterface.OnDismissListener dismissListen) {
        dialog.setOnDismissListener(dismissListen);
    }
}
