/*
 * Describes an image preview as a list of ImageBean entries, each with an imgUrl and a name, plus
 * an int index. Nothing here checks that index against the list's size.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import java.io.Serializable;
import java.util.List;

//图片预览参数
public class ImagePreviewParams implements Serializable {

    public static class ImageBean implements Serializable {

        private String imgUrl;
        private String name;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }
    }

    private List<ImageBean> imgs;
    private int index;

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public int getIndex() {
        return index;
    }
}
