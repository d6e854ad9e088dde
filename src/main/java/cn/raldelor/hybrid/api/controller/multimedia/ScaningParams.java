/*
 * Describes a scan feature list as a serializable bean: a list of Item entries, each holding an
 * icon string and a title, plus a dismiss flag.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类ScaningParams用于描述扫码功能列表的自定义实体类.
 */

public class ScaningParams implements Serializable {

    public List<Item> getItems() {
        return items;
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    /**
     * This setter is the only way the flag leaves its default of true.
     */
    public void setDismiss(boolean dismiss) {
        isDismiss = dismiss;
    }

    /**
     * Sets items.
     *
     * @param items the items
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * 扫码功能列表的单个项数据模型，封装了小图标和标题.
     */
    public static class Item implements Serializable {

        /**
         * Both fields stay null until their setters run.
         */
        private String icon;
        private String title;

        public String getIcon() {
            return icon;
        }

        /**
         * Gets title.
         *
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * Sets icon.
         *
         * @param icon the icon
         */
        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Sets title.
         *
         * @param title the title
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Starts as an empty ArrayList, so getItems returns a non-null list until setItems replaces it
     * with whatever list it is given.
     */
    private List<Item> items = new ArrayList<Item>();
    /**
     * Defaults to true when setDismiss is never called.
     */
    private boolean isDismiss = true;
}
