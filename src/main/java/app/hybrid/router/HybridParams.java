/*
 * Immutable set of options for opening one hybrid page: URL, title, top bar, loading, back button
 * and login flags, share data, a tag and a referrer. Values are gathered in the nested Builder,
 * which can only be obtained through builder(), and build() copies them into a new instance that
 * has no setters. HybridRouter.toBundle later writes every field into a Bundle under its own key.
 */
package app.hybrid.router;

import cn.raldelor.hybrid.core.client.social.ShareBean;

public class HybridParams {

    private String url;

    //顶部栏是否显示
    private boolean topBarVisible;

    private boolean showLoading;

    private String referrer;

    //登录设置
    private boolean login;

    //标题
    private String title;

    private boolean showBack;

    //分享参数
    private ShareBean shareParams;

    //外部标签
    private String tag;

    public static Builder builder() {
        return new Builder();
    }

    public String getReferrer() {
        return referrer;
    }

    public ShareBean getShareParams() {
        return shareParams;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isTopBarVisible() {
        return topBarVisible;
    }

    /**
     * Copies each builder field once and keeps no link to the builder, so later builder changes do
     * not reach this instance; shareParams is the same object reference, though.
     */
    private HybridParams(Builder builder) {
        this.title = builder.title;
    	this.url = builder.url;
        this.showLoading = builder.showLoading;
        this.topBarVisible = builder.topBarVisible;
        this.login = builder.login;
        this.showBack = builder.showBack;
        this.shareParams = builder.shareParams;
        this.tag = builder.tag;
        this.referrer = builder.referrer;
    }

    /**
     * Unset fields keep Java defaults: every flag false, and every string and shareParams null, so
     * a page built without setTopBarVisible(true) has the top bar flag off.
     */
    public static class Builder {

        private String url;

        private String title;

        //顶部栏是否显示
        private boolean topBarVisible;

        private boolean showLoading;


        //登录设置
        private boolean login;


        private boolean showBack;

        //分享参数
        private ShareBean shareParams;

        //外部标签
        private String tag;
        private String referrer;

        /**
         * Private, so builder() is the only way to obtain one.
         */
        private Builder() {
        }

        /**
         * 是否登录
         */
        public Builder setLogin(boolean login) {
            this.login = login;
            return this;
        }

        public Builder setShowBack(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setShareParams(ShareBean shareParams) {
            this.shareParams = shareParams;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder setTopBarVisible(boolean topBarVisible) {
            this.topBarVisible = topBarVisible;
            return this;
        }

        public Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        /**
         * May be called repeatedly; each call returns a separate HybridParams holding the
         * builder's values at that moment.
         */
        public HybridParams build() {
            return new HybridParams(this);
        }
    }

}
