/*
 * A Toast built on the application context, so it holds no reference to the calling activity.
 */
package cn.raldelor.mwboss.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast, shown with a custom view (see ToastUtil).
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context.getApplicationContext());
    }
}
