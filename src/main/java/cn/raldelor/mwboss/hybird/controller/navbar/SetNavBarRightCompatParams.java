/*
 * Parameters of set_nav_bar_right: a list of button descriptions that ExtNavBarController turns
 * into right-hand title bar views in list order.
 */
package cn.raldelor.mwboss.hybird.controller.navbar;

import java.io.Serializable;
import java.util.List;

public class SetNavBarRightCompatParams implements Serializable {

        /**
         * buttons : [{"read":0,"tag":1}]
         */


        private List<ButtonBean> buttons;

        public List<ButtonBean> getButtons() {
            return buttons;
        }

        public void setButtons(List<ButtonBean> buttons) {
            this.buttons = buttons;
        }

        /**
         * Each entry becomes at most one view; name supplies the text when the tag maps to no
         * icon, and txtColor overrides the theme text color.
         */
        public static class ButtonBean implements Serializable{
            /**
             * read : 0
             * tag : 1
             */

            private String name;
            /**
             * Only read for tag 3: 0 selects the dotted message background, any other value the
             * plain one.
             */
            private int read;
            /**
             * Looked up in the toolbar theme for an icon and echoed back in the tap reply so the
             * page knows which button was hit; tags 3 and 11 get special handling.
             */
            private int tag;
            //用于接收文字颜色
            private String txtColor;

            public String getName() {
                return name;
            }

            public int getRead() {
                return read;
            }

            public int getTag() {
                return tag;
            }

            public String getTxtColor() {
                return txtColor;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRead(int read) {
                this.read = read;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public void setTxtColor(String txtColor) {
                this.txtColor = txtColor;
            }

        }
}
