/*
 * Runs a merchant sign-in screen with two routes: a phone number plus SMS captcha, or an
 * authorization code obtained through AuthHelper. Text and focus changes re-run the update
 * helpers, which decide when the captcha and login buttons are enabled. When the server asks for
 * it, a picture code step is shown and checked before the SMS or login request. A 120-second
 * CaptchaTimer limits how often a new SMS code can be requested. After a successful login the
 * activity saves the user and finishes. A LoginCallback registered through start() then sees the
 * finishing flag on pause and reports either success with the stored token or a cancel.
 */
package cn.raldelor.mwboss.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.app.GlideApps;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.base.SuperActivity;
import cn.raldelor.mwboss.bean.AuthVo;
import cn.raldelor.mwboss.bean.CountryBean;
import cn.raldelor.mwboss.bean.PictureCodeBean;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.bean.UserBean;
import cn.raldelor.mwboss.bean.UserBean2;
import cn.raldelor.mwboss.constant.ResponseStatus;
import cn.raldelor.mwboss.push.PushHelper;
import cn.raldelor.mwboss.push.PushToken;
import cn.raldelor.mwboss.rest2.RestCallback;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.util.CountryCache;
import cn.raldelor.mwboss.util.DeviceIdUtil;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.SpanHelper;
import cn.raldelor.mwboss.util.ToastUtil;
import cn.raldelor.mwboss.util.UserCache;
import cn.raldelor.mwboss.view.MessageDialog;
import cn.raldelor.mwboss.view.topnavbar.TopNavBar;

import app.res.id.auth.AuthHelper;
import app.res.id.auth.AuthListener;
import app.hybrid.util.ActivityLifecycleListener;
import app.sdk.monitor.lifecycle.ActivityLifecycleHelper;
import app.event.RefreshEvent;

import com.bumptech.glide.request.target.ImageViewTarget;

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
public class LoginActivity extends SuperActivity {

	@ViewById
	TopNavBar topNavBar;

	@ViewById
	EditText phoneEdit;
	@ViewById
	EditText captchaEdit;

	@ViewById
	ImageButton clearPhoneButton;
	@ViewById
	ImageButton clearCaptchaButton;

	@ViewById
	TextView captchaButton;
	@ViewById
	TextView loginButton;

	@ViewById
	TextView hintText;
	@ViewById
	LinearLayout agreementLayout;
	@ViewById
	ImageView alipayLoginIcon;

	@ViewById
	LinearLayout pictureCodeLayout;
	@ViewById
	EditText pictureCodeEdit;
	@ViewById
	ImageButton clearPictureCodeButton;
	@ViewById
	AppCompatImageView pictureCodeImage;

	@ViewById
	TextView countryText;

	@ViewById
	CheckBox agreeCheckBox;
	@ViewById
	TextView protocolText;

	/**
	 * Created once in init() and set to null in onDestroy(). updateCaptchaButton keeps the captcha
	 * button disabled while this field is null or the timer is running.
	 */
	private CaptchaTimer captchaTimer;
	/**
	 * Area code source for sendSmsCode. It is restored from CountryCache and replaced whenever a
	 * CountryBean event arrives, and it stays null until one of those supplies a value.
	 */
	private CountryBean selectedCountry;

	/**
	 * Set only in finish(). LoginCallback.onActivityPaused reads it to tell a real exit from an
	 * ordinary pause.
	 */
	private boolean finishing;

	@AfterViews
	void init() {
		// The timer must exist before initViews() runs, because updateCaptchaButton treats a null
		// timer as "not allowed" and would leave the button gray. The values give 120 s in total,
		// with one tick per second.
		captchaTimer = new CaptchaTimer(120000, 1000);
		initViews();

		// Registration lets the country picker's CountryBean post reach onEventMainThread, and
		// onDestroy removes it.
		EventBus.getDefault().register(this);
	}

	@Click
	void chooseCountry() {
		ChooseCountryActivity.launch(this);
	}

	@Click
	void clearCaptchaInput() {
		captchaEdit.setText("");
	}

	@AfterTextChange(R.id.codeEt)
	void onCaptchaTextChanged() {
		updateClearCaptchaButton(true);
		updateLoginButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 100 closes this screen. Every other result leaves the
		// login form open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Cancelling stops pending onTick and onFinish calls, so they no longer write to
		// captchaButton after the activity is gone.
		if (captchaTimer != null) {
			captchaTimer.cancel();
			captchaTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * The flag is set before super.finish() so that it is already true during the pause that
	 * finishing causes.
	 */
	@Override
	public void finish() {
		finishing = true;
		super.finish();
	}

	/**
	 * Delivery happens on the main thread, so the TextView can be updated directly. The label is
	 * the name, a space and the area code, as in "China 86".
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CountryBean countryBean) {
		selectedCountry = countryBean;
		countryText.setText(countryBean.getName() + " " + countryBean.getAreaCode());
	}

	/**
	 * The picture code row starts hidden, so isPictureCodeValid returns true until the server
	 * demands a picture code.
	 */
	private void initViews() {
		topNavBar.getTitleBar().setBackVisible(true);
		topNavBar.getTitleBar().setLineVisible(true);
		topNavBar.getTitleBar().setTopTitle("示例商家登录");
		// The page name is read back from the title view after it has been set, so it always
		// matches the displayed title.
		setPageName(topNavBar.getTitleBar().getTopTitleTv().getText().toString());
		pictureCodeLayout.setVisibility(View.GONE);
		loadSavedUser();
		updateCaptchaButton();
		updateLoginButton();

		hintText.setVisibility(View.GONE);
		agreementLayout.setVisibility(View.VISIBLE);
		protocolText.setText(buildProtocolText());
		// LinkMovementMethod is what lets the ClickableSpans from buildProtocolText receive taps,
		// and without it the agreement links would not respond.
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Restores the last chosen country and the last saved mobile. The cursor is moved to the end
	 * of the restored number so the user can keep typing.
	 */
	private void loadSavedUser() {
		selectedCountry = CountryCache.loadCountry(activity);
		if (selectedCountry != null) {
			countryText.setText(selectedCountry.getName() + " " + selectedCountry.getAreaCode());
		}

		UserBean userBean = UserCache.loadUser(activity);
		if (userBean != null && !TextUtils.isEmpty(userBean.getMobile())) {
			phoneEdit.setText(userBean.getMobile());
			phoneEdit.setSelection(userBean.getMobile().length());
		}
	}

	/**
	 * Enables the SMS button only when the trimmed phone has at least 6 characters, no countdown
	 * is running and any visible picture code is filled in. For example, "12345" (5 chars) keeps
	 * it gray.
	 */
	private void updateCaptchaButton() {
		boolean phoneValid = phoneEdit.getText().toString().trim().length() >= 6;
		if (phoneValid && captchaTimer != null && !captchaTimer.isRunning() && isPictureCodeValid()) {
			captchaButton.setClickable(true);
			captchaButton.setTextColor(ContextCompat.getColor(this, R.color.black_232323));
		} else {
			captchaButton.setClickable(false);
			captchaButton.setTextColor(ContextCompat.getColor(this, R.color.gray_C5C5C5));
		}
	}

	/**
	 * Login needs a trimmed phone of at least 6 characters, a captcha of exactly 4 characters and
	 * a valid picture code. A captcha "123" or "12345" keeps the button gray.
	 */
	private void updateLoginButton() {
		String phone = phoneEdit.getText().toString().trim();
		String captcha = captchaEdit.getText().toString().trim();
		if (phone.length() >= 6 && captcha.length() == 4 && isPictureCodeValid()) {
			loginButton.setClickable(true);
			loginButton.setBackgroundResource(R.drawable.shape_btn_blue_bg);
		} else {
			loginButton.setClickable(false);
			loginButton.setBackgroundResource(R.drawable.shape_btn_gray_cccccc_bg);
		}
	}

	/**
	 * Returns true whenever the picture code row is hidden. When the row is shown, at least one
	 * non-space character is required.
	 */
	private boolean isPictureCodeValid() {
		String pictureCode = pictureCodeEdit.getText().toString().trim();
		return pictureCodeLayout.getVisibility() != View.VISIBLE || pictureCode.length() > 0;
	}

	/**
	 * Both entry points check the agreement box first and only show a toast when it is unchecked.
	 */
	@Click
	void onAuthClick() {
		if (!agreeCheckBox.isChecked()) {
			Toast.makeText(this, "请勾选并阅读同意《示例用户协议》《示例隐私权政策》", Toast.LENGTH_SHORT).show();
			return;
		}
		authorize();
	}

	@Click
	void onLoginClick() {
		if (!agreeCheckBox.isChecked()) {
			Toast.makeText(this, "请勾选并阅读同意《示例用户协议》《示例隐私权政策》", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtils.KeyboardUtil.hideActivityKeyboard(this);
		final String phone = phoneEdit.getText().toString().trim();
		final String captcha = captchaEdit.getText().toString().trim();
		String pictureCode = pictureCodeEdit.getText().toString().trim();
		// When a picture code is required, it is verified first, and login runs only from the
		// success callback.
		if (pictureCodeLayout.getVisibility() == View.VISIBLE) {
			checkPictureCode(pictureCode, "登录中...", new Callback() {
				@Override
				public void onResult(Object result) {
					// Passing null leaves the loading view that checkPictureCode already showed in
					// place. login's onFinished then hides it.
					login(phone, captcha, null);
				}
			});
		} else {
			login(phone, captcha, "登录中...");
		}
	}

	/**
	 * Fetches the parameter string from the server and hands it to AuthHelper.start. A returned
	 * auth code continues in loginWithAuthCode, and a failure only shows a toast.
	 */
	private void authorize() {
		RetrofitProvider.getApi().getAliLoginParam().continueWith(new RestCallback<AuthVo>(this) {
			@Override
			public void onSuccess(AuthVo obj, String msg) {
				Log.i("authInfo", "onSuccess: " + obj.getInfoStr());
				new AuthHelper(LoginActivity.this, new AuthListener() {
					@Override
					public void onAuthCode(String authCode) {
						LoginActivity.this.loginWithAuthCode(authCode);
					}

					@Override
					public void onAuthFailed() {
						ToastUtil.showToast(LoginActivity.this, "授权失败");
					}
				}).start(obj.getInfoStr());
			}
		});
	}

	private void loginWithAuthCode(final String authCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("authCode", authCode);
		params.put("scope", 0);
		params.put("device_token", "");
		RetrofitProvider.getApi().getInfoByAuthCode(params).continueWith(new RestCallback<UserBean2>(this) {
			@Override
			public void onSuccess(UserBean2 userBean, String msg) {
				// A null user or a user with no mobile goes to BindMobileActivity with the same
				// authCode. Otherwise the user is saved, the push token is reported and the screen
				// finishes.
				if (userBean == null || TextUtils.isEmpty(userBean.getMobile())) {
					BindMobileActivity.launchForResult(LoginActivity.this, authCode);
				} else {
					UserCache.saveUser(LoginActivity.this.activity, userBean);
					PushHelper.reportPushDeviceToken(LoginActivity.this.activity);
					LoginActivity.this.finish();
				}
			}

			@Override
			public void onFailed(Response response) {
				// The UNBIND_SHOP status shows the server message in a dialog. All other failures
				// use RestCallback's default handling.
				if (response.getStatus() == ResponseStatus.UNBIND_SHOP.getStatus()) {
					LoginActivity.this.showUnbindDialog(response.getMsg());
				} else {
					super.onFailed(response);
				}
			}
		});
	}

	private void showUnbindDialog(String content) {
		// An empty message means no dialog is shown at all.
		if (TextUtils.isEmpty(content)) {
			return;
		}

		final MessageDialog messageDialog = DialogUtils.DialogUtil.showDialog(activity, "登录失败", content);
		messageDialog.setCanceledOnTouchOutside(true);
		messageDialog.setCancelable(true);
		messageDialog.getMessageView().setGravity(Gravity.CENTER);
		messageDialog.setMode(1);
		messageDialog.getConfirmButton().setText("我知道了");
		messageDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();

	}

	@Click
	void clearPhoneInput() {
		phoneEdit.setText("");
	}

	/**
	 * Typing counts as having focus, so the clear button follows the text length. Both action
	 * buttons are re-evaluated because the phone length gates each of them.
	 */
	@AfterTextChange(R.id.phoneEt)
	void onPhoneTextChanged() {
		updateClearPhoneButton(true);
		updateCaptchaButton();
		updateLoginButton();
	}

	@Click
	void clearPictureCodeInput() {
		pictureCodeEdit.setText("");
	}

	/**
	 * A change in the picture code can unlock or lock both buttons while the picture code row is
	 * visible.
	 */
	@AfterTextChange(R.id.picCodeEt)
	void onPictureCodeTextChanged() {
		updateCaptchaButton();
		updateLoginButton();
		updateClearPictureCodeButton(true);
	}

	@Click
	void refreshPictureCode() {
		loadPictureCode();
	}

	@Click
	void onCaptchaButtonClick() {
		DialogUtils.KeyboardUtil.hideActivityKeyboard(this);

		final String mobile = phoneEdit.getText().toString().trim();
		String pictureCode = pictureCodeEdit.getText().toString().trim();
		// This mirrors onLoginClick. The picture code is verified first, and sendSmsCode gets a
		// null message so the loading view is not shown twice.
		if (pictureCodeLayout.getVisibility() == View.VISIBLE) {
			checkPictureCode(pictureCode, "验证码获取中...", new Callback() {
				@Override
				public void onResult(Object result) {
					sendSmsCode(mobile, null);
				}
			});
		} else {
			sendSmsCode(mobile, "验证码获取中...");
		}
	}

	@Click
	void openUserProtocol() {
		ProtocolActivity.launch(this, ConfigHelper.getUaAgreementUrl());
	}

	@Click
	void openPrivacyPolicy() {
		ProtocolActivity.launch(this, ConfigHelper.getAgreementUrl());
	}

	/**
	 * Glide decodes the URL to a Bitmap, and setResource wraps it in a rounded drawable with a
	 * 1-pixel corner radius before it is shown.
	 */
	private void loadPictureImage(String url) {
		GlideApps.with(LoginActivity.this)
				.asBitmap()
				.load(url)
				.into(new ImageViewTarget<Bitmap>(pictureCodeImage) {
					@Override
					protected void setResource(@Nullable Bitmap bitmap) {
						RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(LoginActivity.this.getResources(), bitmap);
						drawable.setCornerRadius(1f);
						LoginActivity.this.pictureCodeImage.setImageDrawable(drawable);
					}
				});
	}

	private void loadPictureCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The device id is the uid here and again when the code is checked in
		// checkPictureCode, so both requests carry the same value.
		params.put("uid", DeviceIdUtil.getDeviceId(this));
		// A success only swaps in the new image. An error or a failed status both just ask the
		// user to tap refresh again.
		RetrofitProvider.getApi().getPictureCode(params).continueWith(new RestCallback<PictureCodeBean>(this) {

			@Override
			public void onSuccess(PictureCodeBean obj, String msg) {
				LoginActivity.this.loadPictureImage(obj.getPictureUrl());
			}

			@Override
			public void onError(Exception e) {
				LoginActivity.this.showToast("请刷新图片验证码!");
			}

			@Override
			public void onFailed(Response response) {
				LoginActivity.this.showToast("请刷新图片验证码!");
			}
		});
	}

	/**
	 * The three focus handlers and the three text handlers share the same rule: a clear button is
	 * shown only while its field has focus and holds non-space text.
	 */
	@FocusChange(R.id.phoneEt)
	void onPhoneFocusChange(View view, boolean hasFocus) {
		updateClearPhoneButton(hasFocus);
	}

	@FocusChange(R.id.picCodeEt)
	void onPictureCodeFocusChange(View view, boolean hasFocus) {
		updateClearPictureCodeButton(hasFocus);
	}

	@FocusChange(R.id.codeEt)
	void onCaptchaFocusChange(View view, boolean hasFocus) {
		updateClearCaptchaButton(hasFocus);
	}

	private void updateClearPhoneButton(boolean hasFocus) {
		String text = phoneEdit.getText().toString().trim();
		// The Fade transition is started before the visibility change, so the change that follows
		// is animated inside the button's parent.
		TransitionManager.beginDelayedTransition((ViewGroup) clearPhoneButton.getParent(), new Fade());
		if (text.length() > 0 && hasFocus) {
			clearPhoneButton.setVisibility(View.VISIBLE);
		} else {
			clearPhoneButton.setVisibility(View.GONE);
		}
	}

	private void updateClearPictureCodeButton(boolean hasFocus) {
		String text = pictureCodeEdit.getText().toString().trim();
		TransitionManager.beginDelayedTransition((ViewGroup) clearPictureCodeButton.getParent(), new Fade());
		if (text.length() > 0 && hasFocus) {
			clearPictureCodeButton.setVisibility(View.VISIBLE);
		} else {
			clearPictureCodeButton.setVisibility(View.GONE);
		}
	}

	private void updateClearCaptchaButton(boolean hasFocus) {
		String text = captchaEdit.getText().toString().trim();
		TransitionManager.beginDelayedTransition((ViewGroup) clearCaptchaButton.getParent(), new Fade());
		if (text.length() > 0 && hasFocus) {
			clearCaptchaButton.setVisibility(View.VISIBLE);
		} else {
			clearCaptchaButton.setVisibility(View.GONE);
		}
	}

	/**
	 * On success nothing is closed here, since the chained SMS or login request hides the loading
	 * view in its own onFinished. On error or failure the chain stops, so hideLoading() is called
	 * here instead.
	 */
	private void checkPictureCode(String pictureCode, final String loadingMessage, final Callback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", DeviceIdUtil.getDeviceId(this));
		params.put("code", pictureCode);
		RetrofitProvider.getApi().checkPictureCode(params).continueWith(new RestCallback<PictureCodeBean>() {
			@Override
			public void onStart() {
				super.onStart();
				LoginActivity.this.showLoading(loadingMessage);
			}

			@Override
			public void onSuccess(PictureCodeBean obj, String msg) {
				callback.onResult(null);
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
				LoginActivity.this.hideLoading();
			}

			@Override
			public void onFailed(Response response) {
				// On a wrong picture code the server may send a fresh picture, which replaces the
				// old one. The toast is shown whether or not a fresh picture came back.
				if (response.getStatus() == ResponseStatus.CHECK_PICTURE_CODE_FAILED.getStatus()) {
					Object data = response.getData();
					if (data != null && data instanceof PictureCodeBean) {
						PictureCodeBean bean = (PictureCodeBean) data;
						LoginActivity.this.loadPictureImage(bean.getPictureUrl());
					}
					LoginActivity.this.showToast("请输入正确的图形验证码");
				} else {
					super.onFailed(response);
				}

				// Every failure path ends the chain here, so the loading view is closed whatever
				// status arrived.
				LoginActivity.this.hideLoading();
			}
		});
	}

	private void sendSmsCode(String mobile, final String loadingMessage) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// If no country has been chosen or restored, the request falls back to area code "86".
		if (selectedCountry != null) {
			params.put("areaCode", selectedCountry.getAreaCode());
		} else {
			params.put("areaCode", "86");
		}
		RetrofitProvider.getApi().sendCaptcha(params).continueWith(new RestCallback(this) {
			@Override
			public void onStart() {
				// A null or empty message means a loading view is already shown by
				// checkPictureCode, so nothing is added here.
				if (!TextUtils.isEmpty(loadingMessage)) {

					LoginActivity.this.showLoading(loadingMessage);
				}
			}

			@Override
			public void onSuccess(Object obj, String msg) {
				LoginActivity.this.showToastMessage("验证码已发送");
				// The countdown starts only after the server accepts the request, so a failed send
				// leaves the button available.
				LoginActivity.this.captchaTimer.startTimer();
			}

			@Override
			public void onFinished() {
				LoginActivity.this.hideLoading();
			}
		});
	}

	private void login(String mobile, String captcha, final String loadingMessage) {
		String deviceToken = PushToken.get(activity);
		// The type is the device model, a space and the OS release, for example "Pixel 7 14".
		String type = Build.MODEL + " " + Build.VERSION.RELEASE;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("captcha", captcha);
		params.put("device_token", deviceToken);
		params.put("platform", "android");
		params.put("type", type);
		RetrofitProvider.getApi().login(params).continueWith(new RestCallback<UserBean2>(this) {
			@Override
			public void onStart() {
				if (!TextUtils.isEmpty(loadingMessage)) {
					LoginActivity.this.showLoading(loadingMessage);
				}
			}

			@Override
			public void onSuccess(UserBean2 user, String msg) {
				UserCache.saveUser(LoginActivity.this.activity, user);
				PushHelper.reportPushDeviceToken(LoginActivity.this.activity);
				DialogUtils.KeyboardUtil.hideActivityKeyboard(LoginActivity.this.activity);
				LoginActivity.this.finish();
			}

			@Override
			public void onFailed(Response response) {
				// When the server demands a picture code and sends a UserBean2, the hidden row
				// slides in. Both codes are cleared so the user re-enters them with the new
				// picture, and the buttons are re-evaluated, which leaves them disabled until the
				// fields are filled.
				if (response.getStatus() == ResponseStatus.NEED_PICTURE_CODE.getStatus()) {
					Object data = response.getData();
					if (data != null && data instanceof UserBean2) {
						UserBean2 bean = (UserBean2) data;
						TransitionManager.beginDelayedTransition((ViewGroup) pictureCodeLayout.getParent(), new ChangeBounds());
						pictureCodeLayout.setVisibility(View.VISIBLE);
						pictureCodeEdit.setText("");
						captchaEdit.setText("");
						loadPictureImage(bean.getPictureUrl());
						updateLoginButton();
						updateCaptchaButton();
					}
				} else if (response.getStatus() == ResponseStatus.UNBIND_SHOP.getStatus()) {
					LoginActivity.this.showUnbindDialog(response.getMsg());
				} else {
					super.onFailed(response);
				}
			}

			@Override
			public void onFinished() {
				LoginActivity.this.hideLoading();
			}
		});
	}

	/**
	 * Drives the SMS button label and state. The running flag exists because CountDownTimer offers
	 * no way to ask whether it is active.
	 */
	private class CaptchaTimer extends CountDownTimer {
		private boolean running;

		public CaptchaTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public boolean isRunning() {
			return running;
		}

		/**
		 * The flag is set before start() so the first onTick already sees the timer as running and
		 * keeps the button disabled.
		 */
		public void startTimer() {
			running = true;
			start();
		}

		@Override
		public void onFinish() {
			// The flag is cleared before updateCaptchaButton so the button can be enabled again if
			// the phone is still valid.
			running = false;
			LoginActivity.this.captchaButton.setText("获取验证码");
			LoginActivity.this.updateCaptchaButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds, so 119500 ms remaining shows as "( 119 s )".
			LoginActivity.this.captchaButton.setText(String.format("( %d s )", millisUntilFinished / 1000));
			LoginActivity.this.updateCaptchaButton();
		}
	}

	/**
	 * Subclasses receive exactly one outcome per login screen. The first pause of a LoginActivity
	 * whose finishing flag is set reports it and unregisters, and a destroy also unregisters.
	 */
	public abstract static class LoginCallback extends ActivityLifecycleListener {

		@Override
		public final void onActivityDestroyed(Activity activity) {
			if (activity instanceof LoginActivity) {
				ActivityLifecycleHelper.unregister(activity.getApplication(), this);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// The outcome is read from UserCache. A logged-in state reports the token and posts a
			// RefreshEvent, while anything else counts as a cancel.
			if (activity instanceof LoginActivity && ((LoginActivity) activity).finishing) {
				if (UserCache.isLoggedIn(activity)) {
					onLoginSuccess(UserCache.getToken(activity));
					EventBus.getDefault().post(new RefreshEvent());
				} else {
					onLoginCancelled();
				}
				ActivityLifecycleHelper.unregister(activity.getApplication(), this);
			}
		}

		public abstract void onLoginCancelled();

		public abstract void onLoginSuccess(String token);
	}

	/**
	 * Both methods are empty, so a caller with no callback still gets registered and unregistered
	 * without any reaction.
	 */
	private static LoginCallback createEmptyLoginCallback() {
		return new LoginCallback() {
			@Override
			public void onLoginCancelled() {

			}

			@Override
			public void onLoginSuccess(String token) {

			}
		};
	}

	/**
	 * Opens the login screen, then registers the callback on the caller's Application so it sees
	 * LoginActivity's lifecycle events.
	 */
	public static void start(Activity activity, LoginCallback callback) {
		Intent intent = new Intent(activity, LoginActivity_.class);
		// CLEAR_TOP together with SINGLE_TOP reuses a LoginActivity already on the stack instead
		// of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		if (callback == null) {
			callback = createEmptyLoginCallback();
		}
		ActivityLifecycleHelper.register(activity.getApplication(), callback);
	}

	/**
	 * Each span is attached to its bracketed title inside the sentence, and tapping it opens the
	 * same URL as openUserProtocol or openPrivacyPolicy.
	 */
	private SpannableStringBuilder buildProtocolText() {
		SpanHelper.SpanBuilder spanBuilder = SpanHelper.create();
		spanBuilder.append("我已阅读并同意《示例商家用户协议》《示例商家隐私权政策》");
		spanBuilder.setSpan("《示例商家用户协议》", new NoUnderlineClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				ProtocolActivity.launch(LoginActivity.this, ConfigHelper.getUaAgreementUrl());
			}
		});
		spanBuilder.setSpan("《示例商家隐私权政策》", new NoUnderlineClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				ProtocolActivity.launch(LoginActivity.this, ConfigHelper.getAgreementUrl());
			}
		});
		return spanBuilder.build();
	}

	/**
	 * Replaces the default link look with a fixed opaque ARGB color and no underline.
	 */
	abstract static class NoUnderlineClickableSpan extends ClickableSpan {
		@Override
		public void updateDrawState(@NonNull TextPaint ds) {
			ds.setColor(0xFF2D91FA);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Used in raw form by the picture code chain, where onResult always receives null and only
	 * signals that the check passed.
	 */
	public interface Callback<TResult> {

		void onResult(TResult result);
	}
}
