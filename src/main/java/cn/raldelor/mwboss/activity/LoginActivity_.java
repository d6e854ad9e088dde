/*
 * Wires the login screen's views and input handlers onto the inherited LoginActivity fields by way
 * of the AndroidAnnotations view-change notifier. onCreate registers this activity as a listener
 * on its own notifier, then sets the login layout, and every setContentView override reports the
 * new content back to that notifier. The report reaches onViewChanged, which looks up each view by
 * id, fills the inherited fields, attaches click, focus and text listeners that forward to the
 * parent's handler methods, and finally calls init. View lookups only succeed once a content view
 * is set, so the order of these calls matters.
 */
package cn.raldelor.mwboss.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raldelor.mwboss.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; listeners registered while it is the current notifier are told about
     * every content change made through the setContentView overrides below.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Lets the notifier query views without knowing the activity type; it searches the current
     * content view, so it returns null before any content is set.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so that the registration in
        // initInjection attaches to injectionHelper and not to whatever notifier was current
        // before.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps the swap scoped to this onCreate, so other
        // components registering later do not end up on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Set after super.onCreate, so the parent's onCreate runs before any view field is bound;
        // this call is what triggers onViewChanged.
        setContentView(R.layout.login_activity);
    }

    /**
     * Each setContentView variant passes through to the platform and then notifies, so any content
     * replacement rebinds every field and listener against the new views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    private void initInjection(Bundle savedInstanceState) {
        // Runs while injectionHelper is the current notifier, which is why onCreate must call it
        // between the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the id is absent from the current layout; the field
        // then stays null and the guards below skip attaching its listener.
        topNavBar = hasViews.internalFindViewById(R.id.topNavBar);
        phoneEdit = hasViews.internalFindViewById(R.id.phoneEt);
        captchaEdit = hasViews.internalFindViewById(R.id.codeEt);
        clearPhoneButton = hasViews.internalFindViewById(R.id.phoneClearBtn);
        clearCaptchaButton = hasViews.internalFindViewById(R.id.codeClearBtn);
        captchaButton = hasViews.internalFindViewById(R.id.genCodeBtn);
        loginButton = hasViews.internalFindViewById(R.id.loginBtn);
        hintText = hasViews.internalFindViewById(R.id.tipsTv);
        agreementLayout = hasViews.internalFindViewById(R.id.agreementLayout);
        alipayLoginIcon = hasViews.internalFindViewById(R.id.loginAlipayBtn);
        pictureCodeLayout = hasViews.internalFindViewById(R.id.picCodeLayout);
        pictureCodeEdit = hasViews.internalFindViewById(R.id.picCodeEt);
        clearPictureCodeButton = hasViews.internalFindViewById(R.id.picCodeClearBtn);
        pictureCodeImage = hasViews.internalFindViewById(R.id.picCodeImg);
        countryText = hasViews.internalFindViewById(R.id.chooseCountry);
        agreeCheckBox = hasViews.internalFindViewById(R.id.protocolCheckBox);
        protocolText = hasViews.internalFindViewById(R.id.protocolTv);
        // These two views are only needed for click handling, so they are held in locals and not
        // in fields.
        View view_userProtocolTv = hasViews.internalFindViewById(R.id.userProtocolTv);
        View view_privacyPolicyTv = hasViews.internalFindViewById(R.id.privacyPolicyTv);

        // Each click listener forwards with no arguments to the matching parent method, so the
        // handler reads any state it needs from the bound fields.
        if (countryText != null) {
            countryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.chooseCountry();
                }
            });
        }
        if (captchaButton != null) {
            captchaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onCaptchaButtonClick();
                }
            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onLoginClick();
                }
            });
        }
        if (pictureCodeImage != null) {
            pictureCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.refreshPictureCode();
                }
            });
        }
        if (alipayLoginIcon != null) {
            alipayLoginIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onAuthClick();
                }
            });
        }
        if (view_userProtocolTv != null) {
            view_userProtocolTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openUserProtocol();
                }
            });
        }
        if (view_privacyPolicyTv != null) {
            view_privacyPolicyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openPrivacyPolicy();
                }
            });
        }
        if (clearPhoneButton != null) {
            clearPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.clearPhoneInput();
                }
            });
        }
        if (clearCaptchaButton != null) {
            clearCaptchaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.clearCaptchaInput();
                }
            });
        }
        if (clearPictureCodeButton != null) {
            clearPictureCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.clearPictureCodeInput();
                }
            });
        }
        // Focus listeners pass both the view and the new focus state through, so one parent
        // handler can react to gaining as well as losing focus.
        if (phoneEdit != null) {
            phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LoginActivity_.this.onPhoneFocusChange(view, hasFocus);
                }
            });
        }
        if (pictureCodeEdit != null) {
            pictureCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LoginActivity_.this.onPictureCodeFocusChange(view, hasFocus);
                }
            });
        }
        if (captchaEdit != null) {
            captchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LoginActivity_.this.onCaptchaFocusChange(view, hasFocus);
                }
            });
        }
        // The same three input ids are looked up again as TextView to attach watchers; only
        // afterTextChanged forwards, so each handler sees the text after the edit has been
        // applied.
        TextView view_phoneEt = hasViews.internalFindViewById(R.id.phoneEt);
        if (view_phoneEt != null) {
            view_phoneEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    LoginActivity_.this.onPhoneTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        TextView view_picCodeEt = hasViews.internalFindViewById(R.id.picCodeEt);
        if (view_picCodeEt != null) {
            view_picCodeEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    LoginActivity_.this.onPictureCodeTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        TextView view_codeEt = hasViews.internalFindViewById(R.id.codeEt);
        if (view_codeEt != null) {
            view_codeEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    LoginActivity_.this.onCaptchaTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        // Called last, after every field is assigned and every listener attached, so init can rely
        // on bound views; it also runs again on every later content change.
        init();
    }

    /**
     * Same notify-after-set rule as the layout-id variant, for content supplied as a view with
     * layout parameters.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

}
