/*
 * Builds the speech screen's views in code and maps the base class's display calls onto them. The
 * two buttons route to stopListening and cancelListening, so all session control stays in the base
 * class.
 */
package cn.raldelor.libspeech.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Speech dialog: status line, recognised text, a volume bar and the "说完了" / "取消" buttons. The
 * views are built in code, so the screen needs no layout resource.
 */
public class BaiduASRDigitalDialog extends BaiduASRDialog {
    private TextView statusTv;
    private TextView textTv;
    private SDKProgressBar volumeBar;

    @Override
    protected void initViews() {
        // 16 dp converted to pixels and truncated; at density 2.0 this is 32 px, and at 1.5 it is
        // 24 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        statusTv = new TextView(this);
        statusTv.setGravity(Gravity.CENTER);
        root.addView(statusTv);
        textTv = new TextView(this);
        textTv.setGravity(Gravity.CENTER);
        textTv.setPadding(0, pad, 0, pad);
        root.addView(textTv);
        volumeBar = new SDKProgressBar(this);
        volumeBar.setTheme(0);
        root.addView(volumeBar);

        LinearLayout buttons = new LinearLayout(this);
        Button doneBtn = new Button(this);
        doneBtn.setText("说完了");
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopListening();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(doneBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button cancelBtn = new Button(this);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListening();
            }
        });
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // A touch outside the window does not finish the activity, so a stray tap cannot end the
        // session.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void showStatus(String status) {
        // The views exist only after initViews, which onCreate runs before recognition starts.
        statusTv.setText(status);
    }

    @Override
    protected void showText(String text) {
        textTv.setText(text);
    }

    /** The bar has 80 steps, so 50% volume lights 40 of them. */
    @Override
    protected void showVolume(int volumePercent) {
        // Integer math truncates: 99% gives 7920 / 100 = 79 steps, and 1% gives 0.
        volumeBar.setProgress(volumePercent * 80 / 100);
    }
}
