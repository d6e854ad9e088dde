/*
 * Subclass that connects BindMobileActivity's annotated fields and handlers to the login layout.
 * onCreate registers this object with its own notifier around the base onCreate, then sets the
 * layout; every setContentView overload notifies that notifier, which calls onViewChanged.
 * onViewChanged looks up each view by id, attaches click, focus and text-change listeners that
 * forward to the parent class's methods, and calls initViews last, so initViews sees every field
 * already assigned.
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

public final class BindMobileActivity_ extends BindMobileActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The view type is unchecked. The field type assigned to must match the real view, or a
        // ClassCastException is thrown.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making helper the current notifier lets init_ register this activity with it. The
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousEaHelper = OnViewChangedNotifier.replaceNotifier(helper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousEaHelper);
        // The layout is set only after super.onCreate, so SuperActivity's onCreate runs before any
        // view exists and before initViews.
        setContentView(R.layout.login_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids differ from field names: phoneInput is phoneEt, codeInput is codeEt, and the
        // annotated text and focus handlers name the same two ids.
        topNavBar = hasViews.internalFindViewById(R.id.topNavBar);
        phoneInput = hasViews.internalFindViewById(R.id.phoneEt);
        codeInput = hasViews.internalFindViewById(R.id.codeEt);
        phoneClearButton = hasViews.internalFindViewById(R.id.phoneClearBtn);
        codeClearButton = hasViews.internalFindViewById(R.id.codeClearBtn);
        genCodeButton = hasViews.internalFindViewById(R.id.genCodeBtn);
        loginButton = hasViews.internalFindViewById(R.id.loginBtn);
        tipsText = hasViews.internalFindViewById(R.id.tipsTv);
        agreementLayout = hasViews.internalFindViewById(R.id.agreementLayout);
        alipayLoginIcon = hasViews.internalFindViewById(R.id.loginAlipayBtn);
        alipayLoginLayout = hasViews.internalFindViewById(R.id.linearAlipayLogin);
        chooseCountryText = hasViews.internalFindViewById(R.id.chooseCountry);
        picCodeLayout = hasViews.internalFindViewById(R.id.picCodeLayout);
        if (genCodeButton != null) {
            genCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindMobileActivity_.this.requestCode();
                }
            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindMobileActivity_.this.bindMobile();
                }
            });
        }
        if (phoneClearButton != null) {
            phoneClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindMobileActivity_.this.clearPhone();
                }
            });
        }
        if (codeClearButton != null) {
            codeClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindMobileActivity_.this.clearCode();
                }
            });
        }
        if (phoneInput != null) {
            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    BindMobileActivity_.this.onPhoneFocusChange(view, hasFocus);
                }
            });
        }
        if (codeInput != null) {
            codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    BindMobileActivity_.this.onCodeFocusChange(view, hasFocus);
                }
            });
        }
        // The phone field is looked up again for its text watcher; afterTextChanged fires after
        // every edit, including setText from the clear buttons, so clearing also refreshes the
        // button states.
        View view = hasViews.internalFindViewById(R.id.phoneEt);
        if (view != null) {
            ((TextView) view).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    BindMobileActivity_.this.onPhoneTextChanged();
                }
            });
        }
        view = hasViews.internalFindViewById(R.id.codeEt);
        if (view != null) {
            ((TextView) view).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    BindMobileActivity_.this.onCodeTextChanged();
                }
            });
        }
        // Called last, once every field and listener is in place, because initViews reads the
        // views at once.
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }
}
