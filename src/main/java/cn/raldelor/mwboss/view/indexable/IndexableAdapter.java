/*
 * setItems turns the entries into the rows the layout shows. For each entry it computes the
 * uppercase pinyin of its trimmed index field and takes the first letter as its section. It then
 * sorts the entries by section and inserts a title row at the start of each section. The layout
 * reads the result through getRows and is refreshed when one is attached; subclasses only create
 * and bind the title and content views.
 */
package cn.raldelor.mwboss.view.indexable;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Supplies the entries of an {@link IndexableLayout} and draws its rows. The entries are sorted by
 * the pinyin of their index field and grouped under their first letter ("#" for the rest).
 */
public abstract class IndexableAdapter<T extends Indexable> {

    public interface OnSectionsLoadedListener<T> {
        void onSectionsLoaded(List<IndexableItem<T>> items);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    /**
     * Replaced as a whole on each setItems call, never changed in place.
     */
    private List<IndexableItem<T>> rows = new ArrayList<>();
    OnItemClickListener<T> itemClickListener;
    /**
     * Set by IndexableLayout.setAdapter. Until then it is null, so setItems sorts in fast mode and
     * refreshes nothing.
     */
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<T> items, OnSectionsLoadedListener<T> listener) {
        // In fast mode, entries within a section keep their input order because Collections.sort
        // is stable; otherwise they are ordered by their full pinyin.
        final boolean fast = layout == null || layout.compareMode == IndexableLayout.MODE_FAST;
        List<IndexableItem<T>> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            String field = item.getFieldIndexBy() == null ? "" : item.getFieldIndexBy().trim();
            String pinyin = Pinyin.toPinyin(field, "").toUpperCase();
            item.setFieldPinyinIndexBy(pinyin);
            char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            // Only A to Z become a section; a field that is empty or starts with a digit or other
            // symbol goes under "#". For example, "3..." goes under "#".
            String index = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            entries.add(new IndexableItem<>(index, index, pinyin, item, i));
        }
        Collections.sort(entries, new Comparator<IndexableItem<T>>() {
            @Override
            public int compare(IndexableItem<T> a, IndexableItem<T> b) {
                // "#" always sorts after every letter section; the letter sections sort
                // alphabetically.
                if (!a.index.equals(b.index)) {
                    if (a.index.equals("#")) return 1;
                    if (b.index.equals("#")) return -1;
                    return a.index.compareTo(b.index);
                }
                return fast ? 0 : a.pinyin.compareTo(b.pinyin);
            }
        });
        // For example, sorted entries with indexes A, A, B become the rows: title A, entry, entry,
        // title B, entry.
        List<IndexableItem<T>> result = new ArrayList<>();
        String current = null;
        for (IndexableItem<T> entry : entries) {
            if (!entry.index.equals(current)) {
                current = entry.index;
                // A title row carries the index as both index and title, with null data and -1 as
                // its position.
                result.add(new IndexableItem<T>(current, current, null, null, -1));
            }
            result.add(entry);
        }
        rows = result;
        if (layout != null) layout.refresh();
        // The listener gets the same list the layout now shows, title rows included, after the
        // refresh.
        if (listener != null) listener.onSectionsLoaded(result);
    }

    List<IndexableItem<T>> getRows() {
        return rows;
    }
}
