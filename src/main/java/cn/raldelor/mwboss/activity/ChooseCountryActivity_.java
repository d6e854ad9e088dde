/*
 * Subclass that binds ChooseCountryActivity's two annotated views and then runs initViews.
 * onCreate registers this object with its own notifier around the base onCreate and then sets the
 * pick-city layout; each setContentView overload notifies that notifier, which triggers
 * onViewChanged. That looks up topNavBar and indexableLayout by id before calling initViews, so
 * the country request starts only once both fields are assigned.
 */
package cn.raldelor.mwboss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.raldelor.mwboss.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseCountryActivity_ extends ChooseCountryActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousEaHelper = OnViewChangedNotifier.replaceNotifier(helper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousEaHelper);
        setContentView(R.layout.activity_pick_city);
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
        topNavBar = hasViews.internalFindViewById(R.id.topNavBar);
        indexableLayout = hasViews.internalFindViewById(R.id.indexableLayout);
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
