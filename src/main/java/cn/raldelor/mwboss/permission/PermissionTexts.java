/*
 * Holds a two-row table: permission names in the first row and their explanation texts in the
 * second, paired by column index.
 */
package cn.raldelor.mwboss.permission;

import android.Manifest;

public class PermissionTexts {
    public static String[][] permissionTexts = new String[][] {
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            },
            {
                    "【读取手机状态权限】便于您日报的及时接收",
                    "【SD卡读写权限】用于图片缓存，便于图片流畅地显示"
            }
    };
    static {
        // The static block runs after the field initializer, so once the class is loaded the table
        // holds the location pair, not the phone-state and storage pair.
        permissionTexts = new String[][] {
                {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION

                },
                {
                        "【定位权限】获取当前位置信息",
                        "【定位权限】获取当前位置信息"
                }
        };
    }
}
