/*
 * Stacks a RecyclerView, a 24dp index bar at the end edge and an optional centre overlay in one
 * FrameLayout. refresh() rebuilds everything. It concatenates the header sections' rows and the
 * adapter's rows into one list, puts each title row's index into the bar in order, and tells the
 * inner RowAdapter to redraw. RowAdapter serves that list to the RecyclerView and delegates view
 * creation and binding to the IndexableAdapter. Touching the bar maps the finger's height to an
 * index and scrolls the first title with that index to the top.
 */
package cn.raldelor.mwboss.view.indexable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with header sections and indexed entries, a bar of the section indexes on the right
 * (touch one to jump to it) and, with the centre overlay on, the touched index shown in the middle.
 */
public class IndexableLayout extends FrameLayout {
    /**
     * The adapter reads the compare mode only when setItems is next called; changing it does not
     * re-sort rows already built.
     */
    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private TextView overlay;
    int compareMode = MODE_FAST;
    /**
     * Raw types let the layout hold rows of any entry type; it casts only when binding.
     */
    private IndexableAdapter adapter;
    private final List<HotCitySection> headers = new ArrayList<>();
    /**
     * Rebuilt by refresh(). RowAdapter and the touch handler both read it, so positions in it are
     * RecyclerView positions.
     */
    private final List<IndexableItem> rows = new ArrayList<>();
    /**
     * Distinct title indexes in row order; entry i here is the i-th label on the bar.
     */
    private final List<String> indexes = new ArrayList<>();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        // Added after the RecyclerView, so it lies on top of the list at the end edge.
        addView(indexBar, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.END));
        indexBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onIndexTouched(event);
                // Consumes every event, including the initial down, so the bar keeps receiving the
                // move and up events of the gesture.
                return true;
            }
        });
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCompareMode(int mode) {
        this.compareMode = mode;
    }

    public void setOverlayStyle_Center() {
        // The overlay is created only once; later calls do nothing.
        if (overlay != null) return;
        overlay = new TextView(getContext());
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        overlay.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(dp(8));
        overlay.setBackground(bg);
        overlay.setVisibility(GONE);
        // Added last, so it is drawn above both the list and the bar.
        addView(overlay, new LayoutParams(dp(80), dp(80), Gravity.CENTER));
    }

    public <T extends Indexable> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        // The back-link lets a later setItems on the adapter refresh this layout.
        adapter.layout = this;
        // A layout manager that was set earlier is kept; only a missing one is replaced by a
        // vertical LinearLayoutManager.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // RowAdapter always reads the current adapter field, so a new one on each call sees the
        // latest adapter.
        recyclerView.setAdapter(new RowAdapter());
        refresh();
    }

    public <T extends Indexable> void addHeaderSection(HotCitySection<T> section) {
        headers.add(section);
        refresh();
    }

    void refresh() {
        rows.clear();
        indexes.clear();
        for (HotCitySection header : headers) {
            // Each header's rows() is called afresh, so headers come first in the order added,
            // followed by the adapter's sections.
            rows.addAll(header.rows());
        }
        if (adapter != null) rows.addAll(adapter.getRows());
        for (IndexableItem row : rows) {
            // A header that shares an index with a section gets one bar label, and touching it
            // jumps to the first match, which is the header.
            if (row.isTitle() && !indexes.contains(row.index)) indexes.add(row.index);
        }
        indexBar.removeAllViews();
        for (String index : indexes) {
            TextView tv = new TextView(getContext());
            // Longer indexes are cut to their first character, so a header index "HOT" shows "H";
            // the overlay and the jump still use the full index.
            tv.setText(index.length() > 1 ? index.substring(0, 1) : index);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setTextColor(0xFF666666);
            tv.setGravity(Gravity.CENTER);
            indexBar.addView(tv);
        }
        // Null until setAdapter has installed RowAdapter.
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onIndexTouched(MotionEvent event) {
        int action = event.getAction();
        // Lifting or cancelling the touch hides the overlay; an empty bar has nothing to jump to.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || indexes.isEmpty()) {
            if (overlay != null) overlay.setVisibility(GONE);
            return;
        }
        View first = indexBar.getChildAt(0);
        // Every label is taken to be as tall as the first; Math.max(1, ...) avoids division by
        // zero before layout.
        int itemHeight = first == null ? 1 : Math.max(1, first.getHeight());
        int top = first == null ? 0 : first.getTop();
        // For example, with 30px labels starting at top 100, a touch at y 175 gives (175 - 100) /
        // 30 = 2, the third index. Touches above or below the labels clamp to the first or last
        // index.
        int i = Math.max(0, Math.min(indexes.size() - 1, (int) (event.getY() - top) / itemHeight));
        String index = indexes.get(i);
        if (overlay != null) {
            overlay.setText(index);
            overlay.setVisibility(VISIBLE);
        }
        // A linear scan for the first title row with that index.
        for (int p = 0; p < rows.size(); p++) {
            if (rows.get(p).isTitle() && rows.get(p).index.equals(index)) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // scrollToPositionWithOffset puts the title at the very top, whereas plain
                // scrollToPosition only brings it into view.
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(p, 0);
                } else {
                    recyclerView.scrollToPosition(p);
                }
                break;
            }
        }
    }

    /**
     * View types come from whether a row is a title; the IndexableAdapter creates and binds the
     * holders for both kinds.
     */
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position).isTitle() ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_TITLE ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final IndexableItem row = rows.get(position);
            if (row.isTitle()) {
                adapter.onBindTitleViewHolder(holder, row.title);
                // Title rows do not react to clicks.
                holder.itemView.setOnClickListener(null);
                return;
            }
            adapter.onBindContentViewHolder(holder, (Indexable) row.data);
            // A new listener on each bind captures this row; getAdapterPosition gives the position
            // at click time, which can differ from the position at bind time.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.itemClickListener != null) {
                        // originalPosition is the index in the list given to setItems or to the
                        // header section; currentPosition counts all rows, titles and headers
                        // included.
                        adapter.itemClickListener.onItemClick(v, row.originalPosition, holder.getAdapterPosition(), row.data);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
