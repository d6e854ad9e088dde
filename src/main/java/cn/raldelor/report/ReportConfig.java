/*
 * Immutable per-tag reporting settings, built through Builder and passed as a list to
 * ReportSdk.init. The tag selects the config, and server holds an uploader class name that
 * ReportDispatcher instantiates by reflection. limit sets the rows per batch upload, and trigger
 * holds flags that ReportSdk reads.
 */
package cn.raldelor.report;

public class ReportConfig {

    /**
     * 每次上报的条数
     */
    private int limit;
    /**
     * 上报实现类名
     */
    private String server;
    /**
     * 触发逻辑
     */
    private int trigger;
    /**
     * 标识
     */
    private String tag;

    public int getLimit() {
        return limit;
    }

    public String getServer() {
        return server;
    }

    /**
     * Bit 1 flushes on foreground and bit 2 on background, while the exact value 4 uploads each
     * report immediately. For example, 3 flushes on both transitions, and 5 flushes on foreground
     * but is not treated as immediate.
     */
    public int getTrigger() {
        return trigger;
    }

    public String getTag() {
        return tag;
    }

    private ReportConfig(Builder builder) {
        this.limit = builder.limit;
        this.server = builder.server;
        this.trigger = builder.trigger;
        this.tag = builder.tag;
    }

    public static class Builder {
        private int limit;
        private String server;
        /**
         * 触发逻辑
         */
        private int trigger;
        /**
         * 标识
         */
        private String tag;

        /**
         * Left at 0 when unset, which BatchSendHandler turns into 100.
         */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setTrigger(int trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * Stores the class name rather than the class so it can travel as an Intent string extra.
         * Class.newInstance then needs an accessible no-argument constructor.
         */
        public Builder setServer(Class<? extends ReportUploader> cls) {
            this.server = cls.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
