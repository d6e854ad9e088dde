/*
 * Screen that binds a phone number to the account identified by an authCode extra, reusing the
 * login layout with its unrelated parts hidden. Callers start it through launchForResult, which
 * passes the authCode; initViews then creates the two-minute timer, configures the views, reads
 * the extra and registers with EventBus, so a CountryBean posted elsewhere updates the area code.
 * Text and focus callbacks recompute whether the code and confirm buttons are enabled and whether
 * the clear buttons show. requestCode asks for an SMS code and starts the countdown on success;
 * bindMobile sends authCode, mobile and code, caches the returned user and finishes with
 * RESULT_OK.
 */
package cn.raldelor.mwboss.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.SuperActivity;
import cn.raldelor.mwboss.bean.CountryBean;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.bean.UserBean2;
import cn.raldelor.mwboss.constant.ResponseStatus;
import cn.raldelor.mwboss.rest2.RestCallback;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.UserCache;
import cn.raldelor.mwboss.view.GrayDotSpan;
import cn.raldelor.mwboss.view.MessageDialog;
import cn.raldelor.mwboss.view.topnavbar.TopNavBar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.login_activity)
public class BindMobileActivity extends SuperActivity {
    @ViewById
    TopNavBar topNavBar;
    @ViewById
    EditText phoneInput;
    @ViewById
    EditText codeInput;
    @ViewById
    ImageButton phoneClearButton;
    @ViewById
    ImageButton codeClearButton;
    @ViewById
    TextView genCodeButton;
    @ViewById
    TextView loginButton;
    @ViewById
    TextView tipsText;
    @ViewById
    LinearLayout agreementLayout;
    @ViewById
    ImageView alipayLoginIcon;
    @ViewById
    LinearLayout alipayLoginLayout;
    @ViewById
    TextView chooseCountryText;
    @ViewById
    LinearLayout picCodeLayout;
    /**
     * Token read from the launching intent and sent unchanged as the authCode parameter of
     * bindMobile; it stays null if the extra is absent.
     */
    private String authCode;
    /**
     * Created in initViews and set to null in onDestroy; while it is null, updateGenCodeButton
     * keeps the code button disabled.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * Last CountryBean received from EventBus; it stays null until one arrives, and requestCode
     * then falls back to area code 86.
     */
    private CountryBean country;

    /**
     * Shows a cancellable dialog with a centered message and one confirm button that only
     * dismisses it; a null or empty message shows nothing at all.
     */
    private void showLoginError(String message) {
        if (TextUtils.isEmpty(message)) return;
        final MessageDialog dialog = DialogUtils.DialogUtil.create(activity, "登录失败", message);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.setMode(1);
        dialog.getConfirmButton().setText("我知道了");
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The code button is clickable only when the trimmed phone has at least 6 characters and no
     * countdown is running; 5 digits, or 11 digits during a countdown, leave it gray. Each timer
     * tick and onFinish call this again, so the button comes back once the counting flag clears.
     */
    private void updateGenCodeButton() {
        int phoneLength = phoneInput.getText().toString().trim().length();
        if (phoneLength >= 6 && null != countDownTimer && !countDownTimer.isCounting()) {
            genCodeButton.setClickable(true);
            genCodeButton.setTextColor(ContextCompat.getColor(this, R.color.black_232323));
        } else {
            genCodeButton.setClickable(false);
            genCodeButton.setTextColor(ContextCompat.getColor(this, R.color.gray_C5C5C5));
        }
    }

    /**
     * Confirm is enabled only for a trimmed phone of at least 6 characters and a code of exactly
     * 4; a 5-character code disables it again, so bindMobile is reachable only with input of that
     * shape.
     */
    private void updateLoginButton() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        if (phone.length() >= 6 && code.length() == 4) {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.drawable.shape_btn_blue_bg);
        } else {
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.drawable.shape_btn_gray_cccccc_bg);
        }
    }

    /**
     * Turns the shared login layout into the bind screen: relabels the confirm button, hides the
     * Alipay and picture-code parts, shows back and title, and strips the country row's drawables.
     * The two update calls set the initial button states before any text change, which needs
     * countDownTimer to exist already.
     */
    private void setupViews() {
        loginButton.setText("确定");
        alipayLoginIcon.setVisibility(View.GONE);
        alipayLoginLayout.setVisibility(View.GONE);
        topNavBar.getTitleBar().setBackVisible(true);
        topNavBar.getTitleBar().setTitleVisible(true);
        topNavBar.getTitleBar().setTopTitle("绑定手机号码");
        picCodeLayout.setVisibility(View.GONE);
        chooseCountryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        updateGenCodeButton();
        updateLoginButton();
        onPostBindHook();
        showTips();
    }

    /**
     * Shows the bind hint below the form and hides the agreement row in its place.
     */
    private void showTips() {
        SpannableString ss = new SpannableString("此此处绑定的手机号码可用于登录示例应用");
        // the first character is drawn as a gray dot
        ss.setSpan(new GrayDotSpan(activity, R.drawable.shape_gray_dot), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsText.setText(ss);
        tipsText.setVisibility(View.VISIBLE);
        agreementLayout.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @AfterViews
    void initViews() {
        // 120000 ms in 1000 ms steps gives a 120-second countdown; it must be created before
        // setupViews, because updateGenCodeButton treats a null timer as disabled.
        countDownTimer = new CodeCountDownTimer(60 * 2 * 1000, 1000);
        setupViews();
        readAuthCode(getIntent());
        // Paired with unregister in onDestroy; between the two calls onEventMainThread receives
        // country picks.
        EventBus.getDefault().register(this);
    }

    @Click
    void clearCode() {
        codeInput.setText("");
    }

    /**
     * Typing in the code field shows its clear button as if the field had focus, then rechecks the
     * confirm button.
     */
    @AfterTextChange(R.id.codeEt)
    void onCodeTextChanged() {
        updateCodeClear(true);
        updateLoginButton();
    }

    @Click
    void requestCode() {
        DialogUtils.KeyboardUtil.hideKeyboard(BindMobileActivity.this);
        String phone = phoneInput.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        if (country != null)
            params.put("areaCode", country.getAreaCode());
        else
            params.put("areaCode", "86");
        RetrofitProvider.getApi().sendCaptcha(params)
                .continueWith(new RestCallback(this) {
                    @Override
                    public void onFinished() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading("获取验证码中...");
                    }

                    @Override
                    public void onSuccess(Object bean, String msg) {
                        showToastMessage("验证码已发送");
                        countDownTimer.startCounting();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountryBean bean) {
        country = bean;
        chooseCountryText.setText(bean.getName() + " " + bean.getAreaCode());
    }

    @Click
    void bindMobile() {
        DialogUtils.KeyboardUtil.hideKeyboard(BindMobileActivity.this);
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        params.put("mobile", phone);
        params.put("code", code);
        RetrofitProvider.getApi().bindMobile(params)
                .continueWith(new RestCallback<UserBean2>(this) {
                    @Override
                    public void onSuccess(UserBean2 bean, String msg) {
                        // The returned user is saved to UserCache before the result is set and the
                        // activity closes.
                        UserCache.saveUser(activity, bean);
                        DialogUtils.KeyboardUtil.hideKeyboard(activity);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(Response rsp) {
                        // An already-bound number gets a fixed message dialog, UNBIND_SHOP shows
                        // the server's own message through showLoginError, and every other status
                        // falls through to the default RestCallback handling.
                        if (rsp.getStatus() == ResponseStatus.MOBILE_BINDING.getStatus()) {
                            MessageDialog dialog = MessageDialog.newInstance(BindMobileActivity.this);
                            dialog.setMessage("该手机号已被绑定，请更换其他未被绑定的手机号进行绑定");
                            dialog.setMode(1);
                            dialog.show();
                        } else if (rsp.getStatus() == ResponseStatus.UNBIND_SHOP.getStatus()) {
                            showLoginError(rsp.getMsg());
                        } else {
                            super.onFailed(rsp);
                        }
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showDefaultLoading();
                    }
                });
    }

    @Click
    void clearPhone() {
        phoneInput.setText("");
    }

    @AfterTextChange(R.id.phoneEt)
    void onPhoneTextChanged() {
        updatePhoneClear(true);
        updateGenCodeButton();
        updateLoginButton();
    }

    private void readAuthCode(Intent intent) {
        // A null intent leaves authCode unchanged.
        if (intent != null) {
            authCode = intent.getStringExtra("authCode");
        }
    }

    /**
     * Adds a counting flag to the platform timer so updateGenCodeButton can tell whether a
     * countdown is in progress.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        private boolean counting;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isCounting() {
            return counting;
        }

        public void startCounting() {
            // The flag is set before start, so the button already counts as busy when the first
            // tick arrives.
            counting = true;
            this.start();
        }

        @Override
        public void onFinish() {
            counting = false;
            genCodeButton.setText("获取验证码");
            updateGenCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left; integer division rounds down, so 119500 ms is shown as (
            // 119 s ).
            genCodeButton.setText(String.format("( %d s )", millisUntilFinished / 1000));
            updateGenCodeButton();
        }
    }

    @FocusChange(R.id.phoneEt)
    void onPhoneFocusChange(View focusView, boolean hasFocus) {
        updatePhoneClear(hasFocus);
    }

    private void updatePhoneClear(boolean hasFocus) {
        String phone = phoneInput.getText().toString().trim();

        // Fades the visibility change within the button's parent, which must be a ViewGroup or the
        // cast throws.
        TransitionManager.beginDelayedTransition((ViewGroup) phoneClearButton.getParent(), new Fade());
        if (phone.length() > 0 && hasFocus) {
            phoneClearButton.setVisibility(View.VISIBLE);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }
    }

    @FocusChange(R.id.codeEt)
    void onCodeFocusChange(View focusView, boolean hasFocus) {
        updateCodeClear(hasFocus);
    }

    private void updateCodeClear(boolean hasFocus) {
        String code = codeInput.getText().toString().trim();

        TransitionManager.beginDelayedTransition((ViewGroup) codeClearButton.getParent(), new Fade());
        if (code.length() > 0 && hasFocus) {
            codeClearButton.setVisibility(View.VISIBLE);
        } else {
            codeClearButton.setVisibility(View.GONE);
        }
    }

    public static void launchForResult(Activity activity, String authCode) {
        // Starts the annotated subclass for a result with request code 100, carrying authCode as
        // the extra that readAuthCode reads. With CLEAR_TOP and SINGLE_TOP, an instance already in
        // the task has the activities above it closed and is brought forward instead of a new one
        // being created.
        Intent intent = new Intent(activity, BindMobileActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("authCode", authCode);
        activity.startActivityForResult(intent, 100);
    }

    private void onPostBindHook() {
    }
}
