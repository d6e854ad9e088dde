/*
 * Encodes a byte array as standard Base64 text from the 64-character table, padding with '=' so
 * the output length is always a multiple of four. The loop turns each full group of three bytes
 * into four characters, and the tail step handles the one or two bytes left over.
 */
package cn.raldelor.hybrid.core.protocol;

/**
 * 使用java实现的base64编码
 */
public class Base64Encoder {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] in) {
        int iLen = in.length;
        StringBuffer out = new StringBuffer(iLen * 3 / 2);

        int ip = 0;
        // iEnd is the last index where a full three-byte group still starts. For a 2-byte input it
        // is -1, so the loop is skipped.
        int iEnd = iLen - 3;
        int i = 0, op = 0;
        while (ip <= iEnd) {
            // The 0xff masks stop negative bytes from sign-extending. The three bytes then fill
            // the low 24 bits of i, which are cut into four 6-bit table indexes.
            i = ((in[ip++] & 0xff) << 16) |
                    ((in[ip++] & 0xff) << 8) |
                    (in[ip++] & 0xff);
            out.append(ALPHABET[(i >> 18) & 0x3f]);
            out.append(ALPHABET[(i >> 12) & 0x3f]);
            out.append(ALPHABET[(i >> 6) & 0x3f]);
            out.append(ALPHABET[i & 0x3f]);
            if (op++ >= 14) {
                out.append("");
                op = 0;
            }
        }

        // With two bytes left, the output is three characters and "=". For example, "Ma" (0x4D,
        // 0x61) packs to 0x4D6100, giving indexes 19, 22 and 4, so "TWE=". With one byte left, the
        // output is two characters and "==". Empty input matches neither case and yields "".
        if (ip == iEnd + 1) {
            i = ((in[ip++] & 0xff) << 16) | ((in[ip++] & 0xff) << 8);
            out.append(ALPHABET[(i >> 18) & 0x3f]);
            out.append(ALPHABET[(i >> 12) & 0x3f]);
            out.append(ALPHABET[(i >> 6) & 0x3f]);
            out.append("=");
        } else if (ip == iEnd + 2) {
            i = (in[ip++] & 0xff) << 16;
            out.append(ALPHABET[(i >> 18) & 0x3f]);
            out.append(ALPHABET[(i >> 12) & 0x3f]);
            out.append("==");
        }

        return out.toString();
    }
}
