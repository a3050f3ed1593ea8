/*
 * Builds a modal waiting box in code: a horizontal row with a spinner and a message, on a white
 * rounded background, inside a titleless Dialog. Because the dialog is not cancelable, the back
 * key and outside taps do not dismiss it. Callers show it with showDialog, hide it with
 * dismissDialog, and call destroy last. After destroy the dialog field is null, so both showDialog
 * and dismissDialog do nothing.
 */
package cn.selsatra.pay.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 不可取消的等待框：转圈加一行提示，在代码中构建。
 */
public class AlipayStyleDialog {
    private Activity activity;
    private Dialog dialog;

    public AlipayStyleDialog(Activity activity, String message) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // Padding and corner radius are given in dp and converted through Util.dip2px, so the box
        // keeps its size across densities; for example, 16dp becomes 32px at density 2.
        int pad = Util.dip2px(activity, 16);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(Util.dip2px(activity, 5));
        root.setBackgroundDrawable(bg);

        root.addView(new ProgressBar(activity));
        TextView textView = new TextView(activity);
        textView.setText(message);
        textView.setTextColor(Color.argb(255, 53, 61, 68));
        textView.setPadding(pad, 0, 0, 0);
        root.addView(textView);
        dialog.setContentView(root);
    }

    public void showDialog() {
        // Nothing is shown while the activity is finishing, and the dialog is never shown twice.
        if (dialog != null && !activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        dismissDialog();
        dialog = null;
    }
}
