// Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.PinyinDict (not served): a lexicon of
// words with their readings.
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {
    Set<String> words();

    String[] toPinyin(String word);
}
