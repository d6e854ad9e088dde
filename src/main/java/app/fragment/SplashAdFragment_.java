/*
 * Subclass of SplashAdFragment that supplies its view wiring. It inflates welcomead_fragment when
 * the base returns no view, binds adContainer, adImage and skipText after onViewCreated, hooks
 * clicks to onAdClick and onSkipClick, then calls setupViews. Binding goes through an
 * OnViewChangedNotifier: init_ registers this fragment during onCreate, and onViewCreated fires
 * it. preloadImage is moved onto BackgroundExecutor, so the base download runs on a worker thread.
 * View fields are cleared in onDestroyView.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.mwboss.bean.ScreenAdBean;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashAdFragment_ extends SplashAdFragment implements HasViews, OnViewChangedListener {
  private View rootView;
  /**
   * This fragment's own listener list: filled once in onCreate and fired every time a view is
   * created.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only while init_ runs, so this fragment registers with its own
    // notifier. The previous one is restored afterwards, so later registrations go elsewhere.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // If the superclass supplies no view, inflate welcomead_fragment. attachToRoot is false
    // because the fragment machinery attaches the returned view to container.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(cn.raldelor.mwboss.R.layout.welcomead_fragment, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drop every view reference after super so the destroyed hierarchy is not held while the
    // fragment instance stays alive.
    rootView = null;
    adContainer = null;
    adImage = null;
    skipText = null;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must wait until rootView is set: onViewChanged looks views up through
    // internalFindViewById, which reads rootView.
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  

  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    // Returns null before onCreateView and after onDestroyView, so lookups then yield null views.
    return (rootView==null)?null:(T) rootView.findViewById(viewId);
  }
  
    /**
     * Registers with whichever notifier is current, which during onCreate is
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A missing id leaves the field null and its click listener unset. setupViews runs only after
    // all three fields are bound.
    adContainer = (RelativeLayout) hasViews.internalFindViewById(cn.raldelor.mwboss.R.id.adLayout);
    adImage = (ImageView) hasViews.internalFindViewById(cn.raldelor.mwboss.R.id.imageView);
    skipText = (TextView) hasViews.internalFindViewById(cn.raldelor.mwboss.R.id.skipBtn);
  
    if (adImage != null) {
      adImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SplashAdFragment_.this.onAdClick();
        }
      });
    }
  
    if (skipText != null) {
      skipText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SplashAdFragment_.this.onSkipClick();
        }
      });
    }
  
    // Runs on every view creation, so a recreated view is set up again with freshly bound fields.
    setupViews();
  }

  @Override
  void preloadImage(final ScreenAdBean bean) {
    // The task is only queued, so preloadImage returns at once, and callers cannot assume the
    // image is loaded when it returns.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("SplashAdFragment.download_img", 0L, "") {
      @Override
      public void execute() {
        try {
          // SplashAdFragment_.super runs the base download rather than this override, which would
          // just queue itself again. Any Throwable goes to the default handler instead of dying
          // inside the executor.
          SplashAdFragment_.super.preloadImage(bean);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
