/*
 * Immutable row shared by the adapter, the header sections and the layout; null data is what marks
 * a row as a title.
 */
package cn.raldelor.mwboss.view.indexable;

/**
 * One row of an indexed list: a section title (data is null) or an entry of a section.
 */
public class IndexableItem<T> {
    final String index;
    final String title;
    final String pinyin;
    final T data;
    /**
     * Position in the list given to setItems or to the header section, or -1 for a title row.
     */
    final int originalPosition;

    IndexableItem(String index, String title, String pinyin, T data, int originalPosition) {
        this.index = index;
        this.title = title;
        this.pinyin = pinyin;
        this.data = data;
        this.originalPosition = originalPosition;
    }

    public boolean isTitle() {
        return data == null;
    }

    public String getIndex() {
        return index;
    }

    public String getIndexTitle() {
        return title;
    }

    public String getPinyin() {
        return pinyin;
    }

    public T getData() {
        return data;
    }
}
