package cn.raldelor.hybrid.core.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.raldelor.mwboss.R;

/**
 * Two-button message dialog. The title, message, button texts, listeners and gravity are set
 * through setters before it is shown, then copied into the inflated views in onViewCreated. A
 * setter called after that point does not update the visible view, because only onViewCreated
 * reads the fields. The left button reports BUTTON_NEGATIVE and the right button BUTTON_POSITIVE,
 * each with the fragment's Dialog as the interface argument. A click never dismisses the dialog by
 * itself; the listener has to do it.
 */
public class MessageDialogFragment extends DialogFragment {

    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;
    /**
     * The default keeps the message left-aligned and vertically centred. setGravity replaces the
     * whole value.
     */
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the layout's root is inflated without layout params from a
        // container. DialogFragment then uses the returned view as the dialog's content.
        return inflater.inflate(R.layout.base_dialog_layout, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.titleTv);
        titleView.setText(title);
        // A null or empty title hides the title row entirely instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView = view.findViewById(R.id.messageTv);
        messageView.setText(message);
        // The gravity applies to the message text only, not to the title.
        messageView.setGravity(gravity);
        leftButton = view.findViewById(R.id.leftBtn);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    // A button without a listener still shows its text but does nothing when
                    // clicked.
                    leftListener.onClick(MessageDialogFragment.this.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        rightButton = view.findViewById(R.id.rightBtn);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(MessageDialogFragment.this.getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's look comes from the Theme_Dialog style, not the default dialog theme.
        return new Dialog(getActivity(), R.style.Theme_Dialog);
    }

    /**
     * The listener receives BUTTON_POSITIVE.
     */
    public void setRightButton(String text, DialogInterface.OnClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * The listener receives BUTTON_NEGATIVE.
     */
    public void setLeftButton(String text, DialogInterface.OnClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
    }
}
