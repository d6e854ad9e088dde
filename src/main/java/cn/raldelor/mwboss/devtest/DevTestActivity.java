/*
 * A developer settings screen. When the views are bound, it shows the UMENG_CHANNEL meta-data and
 * the current API host, and wires toggles for environment, HTTPS, a loading flag, Stetho and
 * Tinker developer mode. Every persisted toggle edits the one ConfigBean loaded in setupViews and
 * saves the whole bean back through ConfigHelper. Environment and scheme changes also pass the new
 * host to RetrofitProvider. The generated subclass DevTestActivity_ assigns the view fields and
 * then calls setupViews, which is why start launches that subclass rather than this class.
 */
package cn.raldelor.mwboss.devtest;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.activity.WebActivity;
import cn.raldelor.mwboss.base.SuperActivity;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.bean.ConfigBean;
import cn.raldelor.mwboss.push.PushToken;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.view.topnavbar.TopNavBar;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.tinker.TinkerManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dev_test_activity)
public class DevTestActivity extends SuperActivity {


    @ViewById
    TopNavBar topNavBar;
    @ViewById
    TextView channelText;
    @ViewById
    AppCompatRadioButton proRadio;
    @ViewById
    AppCompatRadioButton testRadio;
    @ViewById
    TextView apiHostText;
    @ViewById
    SwitchCompat httpsSwitch;
    @ViewById
    SwitchCompat loadingSwitch;
    @ViewById
    SwitchCompat stethoSwitch;
    @ViewById
    EditText urlInput;
    @ViewById
    SwitchCompat tinkerSwitch;
    @ViewById
    TextView baseTinkerIdText;
    @ViewById
    TextView patchTinkerIdText;
    TextView pushClientText;

    /**
     * Loaded once in setupViews and shared by all the listeners; each listener mutates this
     * instance and saves it whole, so a later save carries every earlier change.
     */
    private ConfigBean config;
    /**
     * Held only in memory: it starts true on every launch and is not written into the config.
     */
    private boolean loadingEnabled = true;

    @AfterViews
    void setupViews() {
        topNavBar.getTitleBar().setBackVisible(true);
        topNavBar.getTitleBar().setTopTitle("开发测试配置页面");
        channelText.setText("友盟渠道：" + DialogUtils.AppExit.getMetaData(this, "UMENG_CHANNEL"));
        config = ConfigHelper.getConfig(this);
        apiHostText.setText(config.getCurApi());

        // The two radios mirror one flag. Pro is checked exactly when the config is not in test
        // mode.
        proRadio.setChecked(!config.isTest());
        proRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted because this listener belongs to the pro radio: unchecking pro means
                // test. If both radios report a change, both write the same value and the config
                // is saved twice.
                config.setTest(!isChecked);
                // The flag is set first, so getCurApi already reflects the new environment when
                // the label and RetrofitProvider read it.
                apiHostText.setText(config.getCurApi());
                RetrofitProvider.setBaseUrl(config.getCurApi());
                ConfigHelper.saveConfig(activity, config);

            }
        });
        testRadio.setChecked(config.isTest());
        testRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                config.setTest(isChecked);
                apiHostText.setText(config.getCurApi());
                RetrofitProvider.setBaseUrl(config.getCurApi());
                ConfigHelper.saveConfig(activity, config);

            }
        });

        httpsSwitch.setChecked(config.isHttps());
        httpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shown host and Retrofit take the new scheme immediately, and the choice is
                // persisted with the config.
                config.setHttps(isChecked);
                apiHostText.setText(config.getCurApi());
                RetrofitProvider.setBaseUrl(config.getCurApi());
                ConfigHelper.saveConfig(activity, config);
            }
        });

        loadingSwitch.setChecked(loadingEnabled);
        loadingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loadingEnabled = isChecked;
            }
        });

        // The initial state comes from ConfigHelper.isStetho, while changes go through the bean's
        // setStetho and a full save.
        stethoSwitch.setChecked(ConfigHelper.isStetho(this));
        stethoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                config.setStetho(isChecked);
                ConfigHelper.saveConfig(activity, config);
            }
        });


        // The Tinker controls are only wired when the Tinker manager is installed. Otherwise the
        // switch has no listener and both id labels keep their layout text.
        if (TinkerManager.isTinkerManagerInstalled()) {

            boolean isTinkerEnable = ConfigHelper.isTinkerDev(this);
            tinkerSwitch.setChecked(isTinkerEnable);
            tinkerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //* 打开tinker开关
                    ConfigHelper.setTinkerDev(DevTestActivity.this, isChecked);
                    // The Tinker flag is stored through ConfigHelper.setTinkerDev, separately from
                    // the ConfigBean, and the same value is mirrored to Bugly's development-device
                    // flag.
                    Bugly.setIsDevelopmentDevice(DevTestActivity.this, isChecked);
                }
            });

            baseTinkerIdText.setText("基准包TinkerId: " + TinkerManager.getTinkerId());
            patchTinkerIdText.setText("补丁包TinkerId: " + TinkerManager.getNewTinkerId());

        }

        pushClientText = findViewById(R.id.gtPushClientTv);
        String pushToken = PushToken.get(this);
        pushClientText.setText(pushToken);
    }


    @Click
    void openNativeHybridTest() {
        // Opens a page bundled in the app's assets, so this check needs no network.
        WebActivity.launchWebPage(this, "file:///android_asset/hybrid/test.html", "HybridTest", "page_supercontroller");
    }

    @Click
    void openOnlineHybridTest() {
        String url = urlInput.getText().toString().trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebActivity.launchWebPage(this, url, "在线的hybird功能测试", "page_supercontroller");
        } else {
            showToastMessage("请填写有效的url");
        }
    }

    /**
     * Targets DevTestActivity_ because that subclass binds the views and then calls setupViews;
     * starting this class directly would leave every view field null.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DevTestActivity_.class));
    }

}
