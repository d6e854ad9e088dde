/*
 * A modal dialog that asks the user to accept the user agreement and the privacy policy.
 * showIfNeeded checks a stored agree timestamp, where zero means the user never agreed. It either
 * shows the dialog or calls the callback at once. The dialog opens on an agreement page with two
 * clickable policy links; "disagree" rewrites the same views into a second page whose left button
 * exits the app. Agreeing on either page stores the current time, dismisses the dialog and calls
 * the callback. Back press, outside touch and cancel are disabled, so the user must press a
 * button.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.activity.ProtocolActivity;
import cn.raldelor.mwboss.app.BossApplication;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.util.ScreenUtil;
import cn.raldelor.mwboss.util.SpanHelper;
import cn.raldelor.mwboss.util.DialogUtils.AppExit;
import cn.raldelor.mwboss.util.DialogUtils.SharedPrefs;
import cn.raldelor.mwboss.view.MaxHeightNestScrollView;

public class PrivacyProtocolFragment extends DialogFragment {
    // title text view
    private TextView titleText;

    // message content text view
    private MaxHeightNestScrollView contentScroll;
    private TextView messageText;

    // left and right buttons
    private LinearLayout buttonLayout;
    private Button disagreeButton;
    private Button agreeButton;

    /**
     * Assigned only in showIfNeeded. Both agree buttons call it, so it must be set before the user
     * presses one.
     */
    private AgreeCallback callback;

    /**
     * Screen width minus a 25 dp margin on each side. Example: a 1080 px screen at density 3 gives
     * 1080 - 75*2 = 930.
     */
    private int dialogWidth = (int) (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(25.0F) * 2);
    /**
     * Keeps a 650:944 width-to-height ratio, using integer division. For width 930 this is
     * 930*944/650 = 1350.
     */
    private int dialogHeight = (dialogWidth * 944) / 650;

    private LinkSpanFactory spanFactory = new LinkSpanFactory();

    /**
     * True when no agree time is stored; the default 0 stands for "never agreed".
     */
    public static boolean isAgreementNeeded() {
        return SharedPrefs
                .get(BossApplication.getApp().getApplicationContext(), "protocol_dialog.sp")
                .getLong("protocol_last_agree_time.key", 0) == 0;
    }

    private void adjustContentHeight() {
        // measure(0, 0) passes UNSPECIFIED specs, so the title and the button row report their
        // natural heights.
        getView().measure(0, 0);

        // The scroll area gets the dialog height minus four 20 dp gaps, two 25 dp paddings, the
        // title and the button row. At density 3: 1350 - 240 - 150 - title - buttons.
        contentScroll.setMaxHeight(
                (int) (dialogHeight - ScreenUtil.dpToPx(20.0F) * 4 - ScreenUtil.dpToPx(25.0F) * 2
                        - titleText.getMeasuredHeight() - buttonLayout.getMeasuredHeight()));
        // Shows the top of the text again after the content or the height changes.
        contentScroll.scrollTo(0, 0);
    }

    private static void saveAgreeTime() {
        // commit writes synchronously, so the agree time is stored before the callback runs and
        // isAgreementNeeded already returns false.
        SharedPrefs
                .get(BossApplication.getApp().getApplicationContext(), "protocol_dialog.sp")
                .edit().putLong("protocol_last_agree_time.key", System.currentTimeMillis())
                .commit();
    }

    private void setupAgreementView() {
        titleText.setText("商家隐私保护指引");
        SpanHelper.SpanBuilder builder = SpanHelper.create();
        builder.append("亲爱的用户，感谢您信任并使用星河助手！\n" +
                        "我们依据相关法律法规要求制定了《星河助手用户协议》和《星河助手隐私政策》，请您在点击同意前仔细阅读并充分理解相关条款，尤其是以颜色或加粗进行标识的重要条款。\n" +
                        "为便于您理解《星河助手隐私政策》，特向您说明如下：\n\n" +
                        "1、为向您提供相关基本业务功能，我们会收集、处理您必要的个人信息；\n" +
                        "2、为了向您提供更契合您需求的页面展示、产品及/或服务以及安全风控所必需，我们会申请必要的系统权限，您有权拒绝或撤回授权；\n" +
                        "3、我们会采取业界先进的安全措施保护您的信息安全；\n" +
                        "4、未经您授权，我们不会与第三方共享或对外提供您的信息；\n" +
                        "5、您可以查询、更正、删除您的个人信息或注销您的账号。\n\n" +
                        "如您对以上协议有任何疑问，您可以通过以上协议中披露的联系方式与我们取得联系。如您同意以上协议内容，请点击“同意”并开始使用我们的产品和服务！");
        // Each title in book-title marks becomes a link through spanFactory. The same strings are
        // the keys that LinkSpanFactory switches on, so the text and the keys must match.
        builder.setSpanFromFactory("《星河助手用户协议》", spanFactory);
        builder.setSpanFromFactory("《星河助手隐私政策》", spanFactory);
        SpannableStringBuilder ssb = builder.build();
        messageText.setText(ssb);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        disagreeButton.setText("不同意");
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the second page in place; no new dialog is shown.
                setupDisagreeView();
            }
        });

        agreeButton.setText("同意");
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the time is saved and the dialog dismissed before the callback
                // continues the app.
                saveAgreeTime();
                dismiss();
                callback.onAgreed();
            }
        });
    }

    private void setupDisagreeView() {
        SpanHelper.SpanBuilder builder = SpanHelper.create();
        builder.append("您需要同意《星河助手用户协议》和《星河助手隐私政策》才能继续进入星河助手应用");
        builder.setSpanFromFactory("《星河助手用户协议》", spanFactory);
        builder.setSpanFromFactory("《星河助手隐私政策》", spanFactory);
        SpannableStringBuilder ssb = builder.build();
        // On the second page the title holds the linked sentence, so it needs the movement method
        // too.
        titleText.setText(ssb);
        titleText.setMovementMethod(LinkMovementMethod.getInstance());

        messageText.setText("若您不同意，很遗憾无法为您提供后续服务");

        disagreeButton.setText("退出应用");
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses first, then leaves the app without calling the callback.
                AppExit.exitApp();
            }
        });

        agreeButton.setText("同意");
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAgreeTime();
                dismiss();
                callback.onAgreed();
            }
        });

        // The title text is now longer, so the scroll area's maximum height is recomputed.
        adjustContentHeight();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the root layout params of protocol_fragment are not applied;
        // onResume sizes the window instead.
        return inflater.inflate(R.layout.protocol_fragment, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is fixed to dialogWidth and height wraps the content, bounded by the scroll
        // maximum set next.
        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        adjustContentHeight();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = view.findViewById(R.id.titleTv);
        contentScroll = view.findViewById(R.id.scrollView);
        messageText = view.findViewById(R.id.msgTv);
        buttonLayout = view.findViewById(R.id.btnLayout);
        disagreeButton = view.findViewById(R.id.leftBtn);
        agreeButton = view.findViewById(R.id.rightBtn);

        // All six views must be found first, since setupAgreementView uses them.
        setupAgreementView();
    }

    public static void showIfNeeded(FragmentManager manager, AgreeCallback callback) {
        if (isAgreementNeeded()) {
            // A dialog restored with its screen (rotation, process restore) is kept and only takes
            // the new callback.
            PrivacyProtocolFragment fragment = (PrivacyProtocolFragment) manager.findFragmentByTag(PrivacyProtocolFragment.class.getName());
            if (fragment == null) {
                fragment = new PrivacyProtocolFragment();
                fragment.show(manager, PrivacyProtocolFragment.class.getName());
            }
            // Set on both the new and the restored fragment, so the latest caller is the one
            // notified.
            fragment.callback = callback;
        } else {
            // Already agreed earlier: the callback runs synchronously inside this call.
            callback.onAgreed();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProtocolDialog dialog = new ProtocolDialog(getContext());
        // setCancelable(false) already stops back from cancelling. blockBackPress also skips
        // Dialog's default onBackPressed entirely.
        dialog.setBlockBackPress(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    public static class ProtocolDialog extends Dialog {
        private boolean blockBackPress;

        public ProtocolDialog(@NonNull Context context) {
            super(context);
        }

        public void setBlockBackPress(boolean blockBackPress) {
            this.blockBackPress = blockBackPress;
        }

        @Override
        public void onBackPressed() {
            if (blockBackPress) {
                return;
            }
            super.onBackPressed();
        }
    }

    class LinkSpanFactory implements SpanHelper.SpanFactory {
        /**
         * Any key other than the two titles gets a link that looks the same but does nothing when
         * clicked.
         */
        private ClickableSpan createSpan(String key) {
            switch (key) {
                case "《星河助手用户协议》":
                    return new LinkSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // Opens ProtocolActivity on the user agreement URL from ConfigHelper;
                            // the privacy case below uses getAgreementUrl.
                            ProtocolActivity.launch(getActivity(), ConfigHelper.getUaAgreementUrl());
                        }
                    };
                case "《星河助手隐私政策》":
                    return new LinkSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            ProtocolActivity.launch(getActivity(), ConfigHelper.getAgreementUrl());
                        }
                    };
            }
            return new LinkSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                }
            };
        }

        @Override
        public Object create(String key) {
            return createSpan(key);
        }

    }

    /**
     * Shared look for every link in the dialog: one fixed opaque colour and no underline.
     */
    abstract static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(0xFF2D91FA);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Called once the user agrees, or directly by showIfNeeded when an agree time is already
     * stored.
     */
    public interface AgreeCallback {
        void onAgreed();
    }
}
