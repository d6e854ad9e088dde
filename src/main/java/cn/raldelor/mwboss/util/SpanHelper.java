/*
 * Builds a styled SpannableStringBuilder by appending text and then marking substrings with span
 * objects. A SpanBuilder starts empty, and append adds text. setSpan marks only the first match of
 * a string, while setSpanFromFactory marks every non-overlapping match with a fresh span from a
 * SpanFactory. build returns the same builder, not a copy.
 */
package cn.raldelor.mwboss.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class SpanHelper {

    public static SpanBuilder create() {
        return new SpanBuilder();
    }

    public enum Which {
        FIRST, LAST, ALL
    }

    /**
     * A new object is needed for each match because one span object can cover only one range in a
     * Spanned.
     */
    public interface SpanFactory {
        Object create(String text);
    }

    public static class SpanBuilder {

        private SpannableStringBuilder builder;

        /**
         * 仅仅设置第一个为span
         */
        public SpanBuilder setSpanWithFlags(String targetText, Object flags, int type) {
            // Only the current text is searched; on "ab ab" the target "ab" marks 0 to 2 only.
            String text = builder.toString();
            int start = text.indexOf(targetText);
            int end = start + targetText.length();
            builder.setSpan(flags, start, end, type);
            return this;
        }

        public SpanBuilder setSpan(String targetText, Object span) {
            return setSpanWithFlags(targetText, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public SpanBuilder setSpanFromFactoryWithFlags(String targetText, SpanFactory factory, int type) {
            String text = builder.toString();
            int index = 0;
            while (true) {
                // Resuming at end keeps matches from overlapping: in "aaa" the target "aa" matches
                // at 0 only.
                int start = text.indexOf(targetText, index);
                if (start < 0) {
                    break;
                }
                int end = start + targetText.length();
                Object span = factory.create(targetText);
                builder.setSpan(span, start, end, type);

                index = end;
            }

            return this;
        }

        public SpanBuilder setSpanFromFactory(String targetText, SpanFactory factory) {
            return setSpanFromFactoryWithFlags(targetText,
                    factory, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * 默认
         */
        public SpanBuilder() {
            builder = new SpannableStringBuilder("");
        }

        /**
         * Text appended after a setSpan call is not searched by that call.
         */
        public SpanBuilder append(CharSequence text) {
            builder.append(text);
            return this;
        }

        public SpannableStringBuilder build() {
            return builder;
        }

    }
}
