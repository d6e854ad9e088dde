package cn.raldelor.libspeech.ui;

public class ThemeUtil {

  // The top byte of the theme value marks the dark variant
  public static boolean isDarkTheme(int theme) {
    // Only a top byte of exactly 0x02 counts; the lower 24 bits are ignored.
    return ((theme & 0xFF000000) == 0x02000000);
  }
}
