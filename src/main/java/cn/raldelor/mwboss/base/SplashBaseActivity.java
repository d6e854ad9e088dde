/*
 * Splash activity base that replaces SuperActivity's slide exit animation with a fade when it
 * finishes.
 */
package cn.raldelor.mwboss.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.raldelor.mwboss.R;

public class SplashBaseActivity extends SuperActivity {


    @Override
    protected void applyExitTransition() {
        overridePendingTransition(R.anim.fade_enter, R.anim.fade_exit);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
