/*
 * Shows a bottom popup that lists phone numbers as buttons and opens the system dialer for the one
 * tapped. Callers build it with create, then call setTitle, setPhoneNumbers and setCallback, and
 * finally call show with an anchor view. While the popup is visible, a translucent mask view sits
 * on the activity's decor view. The dismiss listener removes the mask and tells the callback
 * whether a number was tapped, using the numberClicked flag that the number buttons set.
 */
package cn.raldelor.hybrid.api.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.res.id.ViewIds;
import cn.raldelor.mwboss.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneCallPopup {


    private PopupWindow popupWindow;
    private TextView titleView;
    private LinearLayout buttonContainer;
    private Button cancelButton;

    private DialCallback callback;
    /**
     * Set by a number button; the dismiss listener reads it and then resets it to false.
     */
    private boolean numberClicked;
    private Activity activity;

    /**
     * Private: instances come from create, and the view tree is built immediately.
     */
    private PhoneCallPopup(Activity activity) {
        this.activity = activity;
        initView();
    }

    private View maskView;

    private void ensureMaskView() {
        if (maskView == null) {
            maskView = new View(activity);
            maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Semi-transparent black that dims the activity behind the popup.
            maskView.setBackgroundColor(0X55000000);
        }
    }

    private void initView() {
        numberClicked = false;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_call_popupwindow, null);
        titleView = contentView.findViewById(ViewIds.tv_title);
        buttonContainer = contentView.findViewById(ViewIds.btn_container);
        cancelButton = contentView.findViewById(ViewIds.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // A background drawable is what lets PopupWindow close on outside touches and the back key
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focus routes key events such as back to the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {


                // Removes the mask only if it is attached, then drops it so that the next show
                // builds a fresh one.
                if (maskView != null && maskView.getParent() != null && activity != null) {
                    ViewGroup mViewGroup = (ViewGroup) activity.getWindow().getDecorView();
                    mViewGroup.removeView(maskView);
                    maskView = null;
                }

                // Reports true when the popup closed after a number tap, and false after cancel,
                // back or an outside touch.
                if (callback != null) {
                    callback.onDismissed(numberClicked);
                    numberClicked = false;
                }
            }
        });

        popupWindow.setAnimationStyle(R.style.CallPopupwindow);
        ensureMaskView();

    }


    public static PhoneCallPopup create(Activity activity) {
        return new PhoneCallPopup(activity);
    }


    /**
     * Each number adds a button followed by a 1-pixel light gray divider. index is the number's
     * position in the list passed to setPhoneNumbers.
     */
    private void addPhoneButton(final String number, final int index) {
        final Button button = (Button) LayoutInflater.from(activity).inflate(R.layout.view_phone_number, null);
        button.setText(number);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberClicked = true;
                dial(number, index);
            }
        });
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        buttonContainer.addView(button);
        View lineView = new View(activity);
        lineView.setLayoutParams(params);
        lineView.setBackgroundColor(0XFFDCDCDC);
        buttonContainer.addView(lineView);
    }


    public PhoneCallPopup setTitle(String title) {
        // A null or empty title keeps whatever text the layout provides.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        return this;
    }


    public PhoneCallPopup setPhoneNumbers(List<String> phoneNumbers) {

        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            // Clears earlier buttons and dividers before adding new ones; a null or empty list
            // leaves the container unchanged.
            buttonContainer.removeAllViews();
            for (int i = 0; i < phoneNumbers.size(); i++) {
                addPhoneButton(phoneNumbers.get(i), i);
            }
        }

        return this;
    }


    public PhoneCallPopup setCallback(DialCallback dialCallback) {
        callback = dialCallback;
        return this;
    }


    public PhoneCallPopup show(View parent) {
        // Skipped while the popup is already showing, because adding the same mask view to the
        // decor view twice would throw.
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (maskView == null) {
                ensureMaskView();
            }

            ViewGroup mViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            // Attached to the decor view so the mask covers the whole window.
            mViewGroup.addView(maskView);

            // Anchored to the bottom edge of the parent's window with no offset.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }

        return this;
    }

    /**
     * Removes a leading "!" marker, keeping the digits. Returns null for null or empty input and
     * when the regex step throws.
     */
    private String stripNumberPrefix(String number) {
        // Only a single leading "!" is removed; for example, "!123456" becomes "123456", and text
        // without the marker comes back unchanged.
        if (!TextUtils.isEmpty(number)) {
            try {
                Pattern pattern = Pattern.compile("^!");
                Matcher matcher = pattern.matcher(number);
                return matcher.replaceAll("");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Acts only while the popup is showing; the dismiss listener then removes the mask and
     * notifies the callback.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * A number that is empty after stripping, such as "!", opens no dialer, but the popup is still
     * dismissed.
     */
    private void dial(String number, int index) {
        String dialNumber = stripNumberPrefix(number);
        if (!TextUtils.isEmpty(dialNumber)) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber));
            activity.startActivity(intent);

            if (callback != null) {
                // The callback gets the number as listed, marker included, not the stripped form.
                callback.onNumberClicked(number, index);
            }
        }

        dismiss();
    }


    /**
     * onDismissed must be implemented; onNumberClicked is optional and does nothing by default.
     */
    public abstract static class DialCallback {


        protected abstract void onDismissed(boolean success);


        protected void onNumberClicked(String number, int index) {}
    }
}
