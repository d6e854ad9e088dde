/*
 * Builds the country picker's rows in code: one TextView per section title and a horizontal row of
 * three TextViews per country. The bind methods cast back to those exact views, so the create and
 * bind steps must change together.
 */
package base.app.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.raldelor.mwboss.bean.CountryBean;
import cn.raldelor.mwboss.view.indexable.IndexableAdapter;

/**
 * Rows of the country picker: a grey section title, and per country its name, "+areaCode" and a
 * check mark when it is the selected one.
 */
public class CountryAdapter extends IndexableAdapter<CountryBean> {

    private final Context context;

    public CountryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel: 28 dp at density 2.625 is 73.5, and
     * adding 0.5 truncates to 74.
     */
    private int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        TextView title = new TextView(context);
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(28)));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setPadding(dp(16), 0, dp(16), 0);
        title.setBackgroundColor(0xFFF5F5F5);
        title.setTextColor(0xFF999999);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), 0, dp(32), 0);
        // Child order is fixed: 0 is the name, 1 the area code and 2 the check mark, and the bind
        // step reads them by these indexes.
        for (int i = 0; i < 3; i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(i == 0 ? 0xFF232323 : 0xFF288FFE);
            // The name gets width 0 with weight 1, so it fills the space left after the code and
            // the mark, which wrap their text.
            row.addView(tv, new LinearLayout.LayoutParams(i == 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 1 : 0));
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextView) holder.itemView).setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryBean entity) {
        // Unselected countries get "" for the mark, so a recycled row does not keep a previous
        // row's check.
        LinearLayout row = (LinearLayout) holder.itemView;
        ((TextView) row.getChildAt(0)).setText(entity.getName());
        ((TextView) row.getChildAt(1)).setText("+" + entity.getAreaCode());
        ((TextView) row.getChildAt(2)).setText(entity.isPitchOn() ? "  \u2713" : "");
    }
}
