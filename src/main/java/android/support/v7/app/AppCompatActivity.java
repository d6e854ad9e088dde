package android.support.v7.app;

/**
 * Shim: rxlifecycle2's RxAppCompatActivity was built against the old support library; here its
 * base is the androidx AppCompatActivity.
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
