/*
 * Holds two values, DARK and LIGHT, for the colour of status bar icons.
 */
package cn.raldelor.mwboss.util;

public enum StatusBarIconColor {DARK, LIGHT} //状态栏文字颜色枚举类型
