/*
 * Builds Android color-matrix adjustments for hue, contrast, brightness and saturation. Each one
 * is appended to a caller-owned ColorMatrix with postConcat, so it acts on colors after whatever
 * the matrix already holds. Every setter clamps its input to a symmetric range and does nothing at
 * zero.
 */
package cn.raldelor.libspeech.ui;

import android.graphics.ColorMatrix;

public class ColorMatrixUtil {
  // Contrast factor for each whole percent from 0 to 100
  private static float[] CONTRAST_CURVE = new float[]{0f, .01f, .02f, .04f, .05f, .06f, .07f, .08f, .1f,
      .11f, .12f, .14f, .15f, .16f, .17f, .18f, .20f, .21f, .22f, .24f, .25f, .27f, .28f, .30f, .32f,
      .34f, .36f, .38f, .40f, .42f, .44f, .46f, .48f, .50f, .53f, .56f, .59f, .62f, .65f, .68f, .71f,
      .74f, .77f, .80f, .83f, .86f, .89f, .92f, .95f, .98f, 1f, 1.06f, 1.12f, 1.18f, 1.24f, 1.30f,
      1.36f, 1.42f, 1.48f, 1.54f, 1.60f, 1.66f, 1.72f, 1.78f, 1.84f, 1.90f, 1.96f, 2f, 2.12f, 2.25f,
      2.37f, 2.50f, 2.62f, 2.75f, 2.87f, 3f, 3.2f, 3.4f, 3.6f, 3.8f, 4f, 4.3f, 4.7f, 4.9f, 5f, 5.5f,
      6f, 6.5f, 6.8f, 7f, 7.3f, 7.5f, 7.8f, 8f, 8.4f, 8.7f, 9f, 9.4f, 9.6f, 9.8f, 10f};

  /**
   * Order matters: hue runs first and saturation last, because each postConcat stacks the new step
   * after the ones before it.
   */
  public static void applyAdjustments(ColorMatrix matrix, float brightness, float contrast, float saturation, float hue) {
    applyHue(matrix, hue);
    applyContrast(matrix, contrast);
    applyBrightness(matrix, brightness);
    applySaturation(matrix, saturation);
  }

  public static void applyContrast(ColorMatrix matrix, float percent) {
    percent = clamp(percent, 100);
    if (percent == 0.0F || Float.isNaN(percent)) {
      return;
    }
    float x;
    if (percent < 0.0F) {
      // Negative contrast is linear: -50 gives -0.5, which later becomes a channel scale of 0.5
      // and an offset of 31.75.
      x = percent / 100.0F;
    } else {
      float mod = percent % 1;
      if (mod == 0) {
        x = ColorMatrixUtil.CONTRAST_CURVE[((int) percent)];
      } else {
        // A fractional percent blends the two neighbouring entries, so 10.25 takes three quarters
        // of entry 10 and one quarter of entry 11. The upper index stays within the table because
        // percent is capped at 100, and a whole 100 takes the branch above.
        x = ColorMatrixUtil.CONTRAST_CURVE[((int) percent << 0)]
            * (1 - mod) + ColorMatrixUtil.CONTRAST_CURVE[(((int) percent << 0) + 1)] * mod;
      }
    }
    // With c as the curve value, each RGB row gets scale 1+c and offset -63.5c, while alpha passes
    // through unchanged.
    x = x * 127 + 127;
    float[] mat = new float[]{x / 127, 0, 0, 0, 0.5f * (127 - x), 0, x / 127, 0, 0, 0.5f * (127 - x), 0, 0, x / 127, 0, 0.5f * (127 - x),
        0, 0, 0, 1, 0, 0, 0, 0, 0, 1};
    matrix.postConcat(new ColorMatrix(mat));
  }

  public static void applyHue(ColorMatrix matrix, float degrees) {
    degrees = clamp(degrees, 180) / 180 * (float) Math.PI;
    if (degrees == 0.f) {
      return;
    }
    float cosVal = (float) Math.cos(degrees);
    float sinVal = (float) Math.sin(degrees);
    float lumR = 0.213f;
    float lumG = 0.715f;
    float lumB = 0.072f;
    float[] mat = new float[]{lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0, lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0, lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,};
    matrix.postConcat(new ColorMatrix(mat));
  }

  public static void applySaturation(ColorMatrix matrix, float percent) {
    percent = clamp(percent, 100);
    if (percent == 0.0F || Float.isNaN(percent)) {
      return;
    }

    // Positive percents are tripled, so 100 gives x = 4. At -100, x = 0 and every row collapses to
    // the luminance weights, which turns the output gray.
    float x = 1 + ((percent > 0 ? percent * 3 : percent) / 100);
    float lumR = 0.3086f;
    float lumG = 0.6094f;
    float lumB = 0.0820f;

    float[] mat = new float[]{lumR * (1 - x) + x, lumG * (1 - x), lumB * (1 - x), 0, 0, lumR * (1 - x), lumG * (1 - x) + x, lumB * (1 - x), 0, 0, lumR * (1 - x), lumG * (1 - x), lumB * (1 - x) + x, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,};
    matrix.postConcat(new ColorMatrix(mat));
  }

  public static void applyBrightness(ColorMatrix matrix, float percent) {
    percent = clamp(percent, 100);
    if (percent == 0.0F || Float.isNaN(percent)) {
      return;
    }
    // The percent is added unscaled to each RGB offset, so 100 adds 100 on the 0–255 channel
    // scale.
    float x = percent;
    ColorMatrix mat = new ColorMatrix(new float[]{1, 0, 0, 0, x, 0, 1, 0, 0, x, 0, 0, 1, 0, x, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1});
    matrix.postConcat(mat);
  }

  protected static float clamp(float value, float limit) {
    // NaN input comes back as NaN because Math.max and Math.min propagate it, which is why callers
    // also test isNaN.
    return Math.min(limit, Math.max(-limit, value));
  }
}
