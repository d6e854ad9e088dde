package cn.raldelor.mwboss.app;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Entry points returning {@link GlideRequests} for a host.
 */
public final class GlideApps {

  /**
   * see {@code Glide.with(FragmentActivity)}
   */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    // The cast assumes the result of Glide.with is a GlideRequests; any other type throws
    // ClassCastException.
    return (GlideRequests) com.bumptech.glide.Glide.with(activity);
  }
  /**
   * see {@code Glide.with(Fragment)}
   */
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    // The same cast applies for a Fragment host.
    return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
  }
}
