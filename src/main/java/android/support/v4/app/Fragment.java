package android.support.v4.app;

/**
 * Shim: rxlifecycle2's support RxFragment was built against the old support library; here its
 * base is the androidx Fragment.
 */
public class Fragment extends androidx.fragment.app.Fragment {
}
