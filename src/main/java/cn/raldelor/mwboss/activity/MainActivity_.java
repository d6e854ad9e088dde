/*
 * Binds MainActivity's tabHost field and runs its setUp whenever content is set. onCreate makes
 * this instance's notifier current while registering the activity as a listener, restores the
 * previous notifier, then sets the main layout. Each setContentView override notifies that
 * listener, which looks up tabHost and calls setUp, so setUp runs after every content change made
 * this way.
 */
package cn.raldelor.mwboss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.raldelor.mwboss.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapped in so the registration in initInjection lands on this instance's notifier; restored
    // right after super.onCreate.
    OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    initInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousValue);
    setContentView(R.layout.activity_main);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injectionHelper.notifyViewChanged(this);
  }

  private void initInjection(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tabHost = hasViews.internalFindViewById(R.id.tabHost);
    // setUp runs only after tabHost is assigned, because it relies on that field.
    setUp();
  }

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
