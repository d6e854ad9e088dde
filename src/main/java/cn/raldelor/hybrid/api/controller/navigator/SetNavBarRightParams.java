/*
 * Describes the right-hand navigation bar buttons: each ButtonBean has an int tag, a name and a
 * txtColor string. SetNavBarRightResult, which reports a click, carries the same int tag field.
 */
package cn.raldelor.hybrid.api.controller.navigator;

import java.io.Serializable;
import java.util.List;

//导航栏右侧按钮参数
public class SetNavBarRightParams implements Serializable {

    public static class ButtonBean implements Serializable {

        private int tag;
        private String name;
        private String txtColor;

        public int getTag() {
            return tag;
        }

        public String getName() {
            return name;
        }

        public String getTxtColor() {
            return txtColor;
        }
    }

    private List<ButtonBean> buttons;

    public List<ButtonBean> getButtons() {
        return buttons;
    }
}
