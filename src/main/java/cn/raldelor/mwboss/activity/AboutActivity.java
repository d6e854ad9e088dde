/*
 * Shows the about page with the app version and hides a developer-test entry behind it. Five taps
 * on the version text reveal the build number and, for two seconds, enable a long press that opens
 * a code dialog. Entering the current hour stamp in that dialog starts the test activity. View
 * fields are injected before onViewsReady runs.
 */
package cn.raldelor.mwboss.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.base.SuperActivity;
import cn.raldelor.mwboss.devtest.DevTestActivity;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.ScreenUtil;
import cn.raldelor.mwboss.view.MessageDialog;
import cn.raldelor.mwboss.view.topnavbar.TopNavBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.about_activity)
public class AboutActivity extends SuperActivity {
  @ViewById
  TopNavBar topNavBar;
  @ViewById
  ImageView logoImage;
  @ViewById
  TextView versionText;

  private int clickCount;

  @AfterViews
  void onViewsReady() {
    initLogo();
    initVersionText();
  }

  private String getHourStamp() {
    long millis = System.currentTimeMillis();
    // Formats the current local hour as ten digits, so the accepted code changes every hour.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
    return sdf.format(new Date(millis));
  }

  /**
   * 输入的数字 为当前的年月日小时 如 2015013115
   */
  private void showDevTestDialog() {
    View numberView = View.inflate(this, R.layout.dev_test_dialog_layout, null);
    final EditText numberEt = numberView.findViewById(R.id.numberEt);
    numberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    numberEt.setFocusable(true);

    final MessageDialog dialog = DialogUtils.DialogUtil.showCustomViewDialog(this, numberView);
    dialog.setOnConfirmClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog closes on confirm whether or not the code matches; a wrong code does nothing
        // else.
        dialog.dismiss();
        DialogUtils.KeyboardUtil.hideKeyboard(numberEt);
        if (TextUtils.equals(numberEt.getText().toString().trim(), getHourStamp())) {
          DevTestActivity.start(AboutActivity.this);
        }
      }
    });
  }

  private void initVersionText() {
    topNavBar.getTitleBar().setTopTitle("软件关于");

    final String version = DialogUtils.AppExit.getVersionName(this);
    final int build = DialogUtils.AppExit.getVersionCode(this);
    versionText.setText("版本信息：示例应用V" + version);

    versionText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickCount < 5) {
          clickCount++;
        }
        // Taps made during the two-second window start a new count from zero, because the count is
        // reset right after this block schedules its restore.
        if (clickCount == 5) {
          versionText.setText("版本信息：示例应用V" + version + '-' + build);
          versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              showDevTestDialog();
              return true;
            }
          });
          versionText.postDelayed(new Runnable() {
            @Override
            public void run() {
              // Removing the listener ends the window, so a long press after two seconds no longer
              // opens the dialog.
              versionText.setOnLongClickListener(null);
              versionText.setText("版本信息：示例应用V" + version);
            }
          }, 2000);
          clickCount = 0;
        }
      }
    });
    // This runs after setTopTitle, so the page name is the title just set.
    setPageName(topNavBar.getTitleBar().getTopTitleTv().getText().toString());
  }

  private void initLogo() {
    topNavBar.getTitleBar().setBackVisible(true);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
    // The cast requires the logo's parent to be a RelativeLayout; the margin places the logo a
    // fifth of the screen height down.
    params.topMargin = ScreenUtil.getScreenHeight() / 5;
    logoImage.setLayoutParams(params);
  }
}
