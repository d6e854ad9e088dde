// Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.Pinyin (not served). It hands on to
// pinyin4j: words of the configured lexicons first, otherwise each Chinese character gets
// pinyin4j's first reading in upper case, without tone; other characters stay as they are.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;

public final class Pinyin {

    private static final List<PinyinDict> dicts = new ArrayList<>();
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static final class Config {
        private final List<PinyinDict> dicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null) dicts.add(dict);
            return this;
        }
    }

    public static Config newConfig() {
        return new Config();
    }

    public static synchronized void init(Config config) {
        dicts.clear();
        if (config != null) dicts.addAll(config.dicts);
    }

    public static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // This takes the first of pinyin4j's readings, so a character with several readings
            // may get a different one than TinyPinyin's own table gives.
            if (readings != null && readings.length > 0) return readings[0];
        } catch (Exception ignored) {
        }
        return String.valueOf(c);
    }

    public static synchronized String toPinyin(String str, String separator) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] word = null;
            int len = 0;
            for (PinyinDict dict : dicts) {
                for (String w : dict.words()) {
                    if (w.length() > len && str.startsWith(w, i)) {
                        len = w.length();
                        word = dict.toPinyin(w);
                    }
                }
            }
            if (word != null) {
                for (String p : word) {
                    if (sb.length() > 0) sb.append(separator);
                    sb.append(p);
                }
                i += len;
            } else {
                if (sb.length() > 0) sb.append(separator);
                sb.append(toPinyin(str.charAt(i)));
                i++;
            }
        }
        return sb.toString();
    }
}
