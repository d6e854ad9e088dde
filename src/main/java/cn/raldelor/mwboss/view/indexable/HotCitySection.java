/*
 * Holds a fixed list of entries shown ahead of the indexed list. IndexableLayout calls rows() on
 * every refresh, producing a title row followed by one row per entry, all under this section's
 * index and in the given order, without sorting.
 */
package cn.raldelor.mwboss.view.indexable;

import java.util.ArrayList;
import java.util.List;

/**
 * A section shown above the indexed entries (e.g. the hot ones), drawn by the list's adapter,
 * under its own index and title.
 */
public class HotCitySection<T extends Indexable> {
    final IndexableAdapter<T> adapter;
    final String index;
    final String title;
    /**
     * Held by reference, so changes to this list appear after the next refresh.
     */
    final List<T> items;

    public HotCitySection(IndexableAdapter<T> adapter, String index, String title, List<T> items) {
        this.adapter = adapter;
        this.index = index;
        this.title = title;
        this.items = items;
    }

    List<IndexableItem<T>> rows() {
        List<IndexableItem<T>> rows = new ArrayList<>();
        // A null or empty list gives no rows at all, not even a title, so its index stays off the
        // bar.
        if (items == null || items.isEmpty()) return rows;
        rows.add(new IndexableItem<T>(index, title, null, null, -1));
        for (int i = 0; i < items.size(); i++) {
            // i is the position in items, which click listeners receive as the original position.
            rows.add(new IndexableItem<>(index, title, null, items.get(i), i));
        }
        return rows;
    }
}
