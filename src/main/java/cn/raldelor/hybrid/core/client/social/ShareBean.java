/*
 * Holds one share request and validates it before use. checkArgs checks the basic card fields
 * (title, description, img, url), checkParams checks the fields each share type needs according to
 * type, and checkScenes checks the target scenes. Each check returns the first error message it
 * finds, or null when everything passes. Scene codes 0 to 2 are the ones getSharePlatformType maps
 * to platforms. The bean travels as a Parcelable, so writeToParcel and the Parcel constructor must
 * handle the same fields in the same order.
 */
package cn.raldelor.hybrid.core.client.social;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class ShareBean implements Serializable, Parcelable {

    /**
     * Fixed so that Java serialization stays compatible when fields are added.
     */
    private static final long serialVersionUID = 1L;

    public static final int TYPE_WEB = 0;
    public static final int TYPE_IMG = 1;

    /**
     * Values checkParams accepts for type; it rejects any other value.
     */
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_MUSIC = 3;
    public static final int SHARE_TYPE_VIDEO = 4;
    public static final int SHARE_TYPE_WEB = 5;
    public static final int SHARE_TYPE_MINI_APP = 6;

    private String title;
    private String description;
    private String img;
    private String url;
    /**
     * Defaults to 0, which is not one of the SHARE_TYPE values, so checkParams fails until setType
     * is called with a value from 1 to 6.
     */
    private int type = 0;
    /**
     * Scene codes, each expected to be 0, 1 or 2; may be null.
     */
    private int[] scenes;
    /**
     * writeToParcel overwrites this with the real scenes length, and the Parcel constructor reads
     * it first to size the array.
     */
    private int scenesLength;

    //公用参数
    private String text;// 文字分享文案,文字分享标题;
    private String thumbImageUrl;//网络图片缩略图;
    private String imageUrl;//分享图片地址;
    private String musicUrl;//音乐分享的地址
    private String musicDataUrl;//音乐数据地址
    private String videoUrl;//视频分享地址
    private String webpageUrl;//网页分享地址，小程序网页地址
    private String userName;//小程序ID
    private String path;//小程序页面路径；
    private String thumbDataUrl;//小程序节点高清大图地址
    private boolean isWxShare;
    /**
     * Raw 1 or 0 flag read from a Parcel; isWxShare is derived from it.
     */
    private int isWxShareIndex;

    /**
     * Image sources are not written to the Parcel, so a bean rebuilt from one has both set to
     * null.
     */
    private ImageDataSource imageTarget;
    private ImageDataSource iconTarget;

    /**
     * Maps a scene code to a platform: 0 is friend, 1 is circle and 2 is favorite. Any other code,
     * such as 7, falls back to WX_FRIEND.
     */
    public PlatformType getSharePlatformType(int value) {
        switch (value) {
            case 0:
                return PlatformType.WX_FRIEND;
            case 1:
                return PlatformType.WX_CILCLE;
            case 2:
                return PlatformType.WX_FAVORITE;
            default:
                return PlatformType.WX_FRIEND;
        }
    }


    /**
     * Rules are checked in order and the first failure's message is returned. Null means title,
     * description and url are present, and img, if given, has a scheme.
     */
    public String checkArgs() {
        if (TextUtils.isEmpty(title)) {
            return "缺少分享标题";
        }

        if (TextUtils.isEmpty(description)) {
            return "缺少分享描述信息";
        }

        if (!TextUtils.isEmpty(img)) {
            final Uri uri = Uri.parse(img);
            if (uri != null && TextUtils.isEmpty(uri.getScheme())) {
                return "分享图片链接有误";
            }
        }

        if (TextUtils.isEmpty(url)) {
            return "缺少分享的web链接";
        }

        return null;
    }

    /**
     * Checks only the fields the current type needs; for example, a text share needs just text,
     * and other fields may stay empty.
     */
    public String checkParams() {
        switch (type) {
            case SHARE_TYPE_TEXT: {// 文字
                if (TextUtils.isEmpty(text)) {
                    return "文字分享缺少文案";
                }
                break;
            }
            case SHARE_TYPE_IMAGE: {// 图片类型
                if (TextUtils.isEmpty(imageUrl)) {
                    return "图片分享缺少地址";
                }
                break;
            }
            // Music, video, web and mini-program shares all require title and description first,
            // then their own addresses.
            case SHARE_TYPE_MUSIC: {// 音乐
                if (TextUtils.isEmpty(title)) {
                    return "音乐分享缺少title";
                }
                if (TextUtils.isEmpty(description)) {
                    return "音乐分享缺少描述";
                }
                if (TextUtils.isEmpty(musicUrl)) {
                    return "音乐分享缺少音乐地址";
                }
                if (TextUtils.isEmpty(musicDataUrl)) {
                    return "音乐分享缺少音乐数据地址";
                }
                break;
            }
            case SHARE_TYPE_VIDEO: {// 视频
                if (TextUtils.isEmpty(title)) {
                    return "视频分享缺少title";
                }
                if (TextUtils.isEmpty(description)) {
                    return "视频分享缺少描述";
                }
                if (TextUtils.isEmpty(videoUrl)) {
                    return "视频分享缺少视频地址";
                }
                break;
            }
            case SHARE_TYPE_WEB: {// web
                if (TextUtils.isEmpty(title)) {
                    return "web分享缺少title";
                }
                if (TextUtils.isEmpty(description)) {
                    return "web分享缺少描述";
                }
                if (TextUtils.isEmpty(webpageUrl)) {
                    return "web分享缺少网页地址";
                }
                break;
            }
            // Mini-program shares reuse webpageUrl as the page address and also need userName,
            // path and thumbDataUrl.
            case SHARE_TYPE_MINI_APP: {// 小程序
                if (TextUtils.isEmpty(title)) {
                    return "小程序分享缺少title";
                }
                if (TextUtils.isEmpty(description)) {
                    return "小程序分享缺少描述";
                }
                if (TextUtils.isEmpty(webpageUrl)) {
                    return "小程序分享缺少小程序网页地址";
                }
                if (TextUtils.isEmpty(userName)) {
                    return "小程序分享缺少小程序id";
                }
                if (TextUtils.isEmpty(path)) {
                    return "小程序分享缺少小程序页面路径";
                }
                if (TextUtils.isEmpty(thumbDataUrl)) {
                    return "小程序分享缺少小程序节点 高清大图 图片地址";
                }
                break;
            }
            default:
                // Reached for any unknown type, including the default 0, which yields "无此分享类型0".
                return "无此分享类型" + type;
        }

        return null;
    }

    /**
     * A null or empty array passes. Otherwise the first code outside 0..2 is reported; for
     * example, {0, 3} gives "场景类型错误: 3".
     */
    public String checkScenes() {
        if (scenes == null || scenes.length <= 0) {
            return null;
        }
        for (int i = 0; i < scenes.length; i++) {
            switch (scenes[i]) {
                case 0:
                case 1:
                case 2:
                    break;
                default:
                    return "场景类型错误: " + scenes[i];
            }
        }
        return null;
    }



    public String getDescription() {
        return description;
    }

    public ImageDataSource getIconTarget() {
        return iconTarget;
    }

    public ImageDataSource getImageTarget() {
        return imageTarget;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImg() {
        return img;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getPath() {
        return path;
    }

    public int[] getScenes() {
        return scenes;
    }

    public int getScenesLength() {
        return scenesLength;
    }

    public String getText() {
        return text;
    }

    public String getThumbDataUrl() {
        return thumbDataUrl;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }



    public String getUserName() {
        return userName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public boolean isWxShare() {
        return isWxShare;
    }


    public void setDescription(String description) {
        this.description = description;
    }



    public void setIconTarget(ImageDataSource iconTarget) {
        this.iconTarget = iconTarget;
    }


    public void setImageTarget(ImageDataSource imageTarget) {
        this.imageTarget = imageTarget;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public void setImg(String img) {
        this.img = img;
    }


    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }


    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public void setScenes(int[] scenes) {
        this.scenes = scenes;
    }


    public void setScenesLength(int scenesLength) {
        this.scenesLength = scenesLength;
    }


    public void setText(String text) {
        this.text = text;
    }


    public void setThumbDataUrl(String thumbDataUrl) {
        this.thumbDataUrl = thumbDataUrl;
    }


    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setType(int type) {
        this.type = type;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }


    public void setWxShare(boolean isWxShare) {
        this.isWxShare = isWxShare;
    }



    /**
     * The field order here is the wire format; the Parcel constructor reads fields in exactly this
     * order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(description);
        out.writeString(img);
        out.writeString(url);
        out.writeInt(type);
        // Recomputed from the array so the written count matches it. For example, scenes {0, 2}
        // writes 2 and then the array, and a null array writes 0.
        scenesLength = scenes == null || scenes.length == 0 ? 0 : scenes.length;
        out.writeInt(scenesLength);
        // The array is written only when non-empty, which matches the constructor reading it only
        // for a positive count.
        if (scenesLength > 0) {
            out.writeIntArray(scenes);
        }
        out.writeString(text);
        out.writeString(thumbImageUrl);
        out.writeString(imageUrl);
        out.writeString(musicUrl);
        out.writeString(musicDataUrl);
        out.writeString(videoUrl);
        out.writeString(webpageUrl);
        out.writeString(userName);
        out.writeString(path);
        out.writeString(thumbDataUrl);
        // The flag travels as the int 1 or 0.
        out.writeInt(isWxShare ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Required by Parcelable; rebuilds beans through the Parcel constructor.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {

        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    /**
     * Creates an empty bean that is filled through the setters.
     */
    public ShareBean() {

    }

    public ShareBean(Parcel in) {
        title = in.readString();
        description = in.readString();
        img = in.readString();
        url = in.readString();
        type = in.readInt();
        scenesLength = in.readInt();
        // With a count of 0, scenes stays null, so an empty array comes back as null after
        // parcelling.
        if (scenesLength > 0) {
            scenes = new int[scenesLength];
            // writeIntArray stores its own length before the elements, and readIntArray checks
            // that length against the array allocated here.
            in.readIntArray(scenes);
        }
        text = in.readString();
        thumbImageUrl = in.readString();
        imageUrl = in.readString();
        musicUrl = in.readString();
        musicDataUrl = in.readString();
        videoUrl = in.readString();
        webpageUrl = in.readString();
        userName = in.readString();
        path = in.readString();
        thumbDataUrl = in.readString();
        isWxShareIndex = in.readInt();
        // Only 1 means true; any other int reads as false.
        isWxShare = isWxShareIndex == 1;
    }
}
