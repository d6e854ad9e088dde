/*
 * Shows a centered CustomToast built from the toast_layout view, with the message in its
 * toastMsgTv text. Returns the toast so the caller can keep a handle on it; the two-argument form
 * uses Toast.LENGTH_SHORT.
 */
package cn.raldelor.mwboss.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.view.CustomToast;

public class ToastUtil {

    /**
     * 显示toast
     */
    public static CustomToast showToast(Context context, String msg) {
        return showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static CustomToast showToast(Context context, String msg, int duration) {
        CustomToast toast;
        toast = new CustomToast(context);
        View view = View.inflate(context, R.layout.toast_layout, null);
        TextView txt = view.findViewById(R.id.toastMsgTv);
        txt.setText(msg);

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);

        // show is called before returning, so callers receive a toast that has already been shown.
        toast.show();
        return toast;
    }
}
