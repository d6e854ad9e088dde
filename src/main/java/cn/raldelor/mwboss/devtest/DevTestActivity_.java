/*
 * Generated view binding for DevTestActivity. onCreate registers the instance with its own
 * OnViewChangedNotifier, then setContentView inflates the layout and notifies. The notification
 * runs onViewChanged, which looks up every view field, attaches the two button click handlers and
 * finally calls setupViews. Because every setContentView overload notifies, any of them triggers a
 * rebind.
 */
package cn.raldelor.mwboss.devtest;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.raldelor.mwboss.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DevTestActivity_ extends DevTestActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Private to this instance, so only this activity's onViewChanged is registered with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in registerListeners lands on it.
        // The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the overridden setContentView then notifies
        // onViewChangedNotifier_ directly.
        setContentView(R.layout.dev_test_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call reruns onViewChanged. A second setContentView therefore reassigns the fields
        // and calls setupViews again, which attaches fresh listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids map to fields by layout id, not by field name, for example umengChannelTv to
        // channelText and urlEt to urlInput.
        topNavBar = hasViews.internalFindViewById(R.id.topNavBar);
        channelText = hasViews.internalFindViewById(R.id.umengChannelTv);
        proRadio = hasViews.internalFindViewById(R.id.proRadioButton);
        testRadio = hasViews.internalFindViewById(R.id.testRadioButton);
        apiHostText = hasViews.internalFindViewById(R.id.apiHostTv);
        httpsSwitch = hasViews.internalFindViewById(R.id.httpsSwitch);
        loadingSwitch = hasViews.internalFindViewById(R.id.loadingSwitch);
        stethoSwitch = hasViews.internalFindViewById(R.id.stethoSwitch);
        urlInput = hasViews.internalFindViewById(R.id.urlEt);
        tinkerSwitch = hasViews.internalFindViewById(R.id.tinkerSwitch);
        baseTinkerIdText = hasViews.internalFindViewById(R.id.baseTinkerIdTv);
        patchTinkerIdText = hasViews.internalFindViewById(R.id.patchTinkerIdTv);
        {
            View view = hasViews.internalFindViewById(R.id.nativeHybridTestBtn);
            // A button missing from the layout is skipped rather than failing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DevTestActivity_.this.openNativeHybridTest();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.onLineHybridTestBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DevTestActivity_.this.openOnlineHybridTest();
                    }

                }
                );
            }
        }

        // Runs last, so every field above is assigned before setupViews reads it.
        setupViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic type is unchecked. A view of the wrong type surfaces as a ClassCastException
        // at the field assignment in onViewChanged.
        return findViewById(id);
    }

}
