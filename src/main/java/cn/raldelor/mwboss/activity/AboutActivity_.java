/*
 * Subclass that binds AboutActivity's view fields. onCreate registers the instance with a
 * notifier, and each setContentView call fires onViewChanged, which looks up the views by id and
 * then runs onViewsReady.
 */
package cn.raldelor.mwboss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.raldelor.mwboss.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap routes the registration in init_ to this instance's viewHelper. The previous
    // notifier is restored before content is set.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    // Setting the layout here triggers the first binding, after super.onCreate has finished.
    setContentView(R.layout.about_activity);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView variant notifies, so replacing the content rebinds the fields and runs
    // onViewsReady again.
    viewHelper.notifyViewChanged(this);
  }

  private void init_(Bundle savedInstanceState) {
    // It only registers this activity as the listener.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // The fields are set before onViewsReady, which dereferences them; versionText is looked up
    // under the versionTv id.
    topNavBar = finder.internalFindViewById(R.id.topNavBar);
    logoImage = finder.internalFindViewById(R.id.logoImage);
    versionText = finder.internalFindViewById(R.id.versionTv);
    onViewsReady();
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewHelper.notifyViewChanged(this);
  }
}
