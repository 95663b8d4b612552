/*
 * String helpers for escaping and unescaping, whitespace cleanup, digit extraction, random ids and
 * a first-letter index for Chinese text. The cleanup methods return null for null, while
 * getPinyinInitial maps null or empty input to "#". getPinyinInitial finds the letter by placing
 * the GB2312 code of the first character among a sorted table of range starts.
 */
package com.bratelor.dls.marble.basesdk.utils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 字符串处理；各清理方法对 null 返回 null
 */
public class StringUtils {

    /**
     * GB2312 一级汉字按拼音排序，各首字母的起始区位码（末项为一级汉字的结束）
     */
    private static final int[] GB_LETTER_START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * There are 23 letters and 24 table entries. Letter i covers codes from entry i up to, but not
     * including, entry i+1, so the last entry only closes the final range.
     */
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public static String get32UUID() {
        // The 36-character UUID text minus its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 转义为可放入双引号 JSON/JS 字符串中的文本
     */
    public static String escapeJSON(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * 去掉首尾的空白与换行
     */
    public static String trimLine(String s) {
        // Java's \s matches only ASCII whitespace, so a no-break or full-width space at either end
        // stays.
        return s == null ? null : s.replaceAll("^\\s+|\\s+$", "");
    }

    /**
     * 去掉所有换行
     */
    public static String trimAllLine(String s) {
        return s == null ? null : s.replaceAll("[\\r\\n]", "");
    }

    /**
     * 含换行的空白段合为一个空格，得到单行文本
     */
    public static String trimToSingleLine(String s) {
        // Only whitespace runs that contain a line break collapse: "a  \n\n  b" gives "a b", while
        // "a  b" is left as it is.
        return s == null ? null : s.replaceAll("[ \\t]*[\\r\\n]+\\s*", " ");
    }

    /**
     * 还原 Java/JSON 字符串中的转义（\" \\ \n \t \r \b \f \/ \\uXXXX）
     */
    public static String unescapeJavaTag(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i == s.length() - 1) {
                sb.append(c);
                continue;
            }
            // Escapes without their own case fall to default, which drops the backslash: \" gives
            // ", \\ gives \ and \/ gives /.
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    sb.append('\\').append(n);
                    break;
                default: sb.append(n);
            }
        }
        return sb.toString();
    }

    /**
     * 还原常用的 HTML 实体
     */
    public static String unescapeHtmlTag_normal(String s) {
        if (s == null) return null;
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /**
     * 还原常用的 HTML 实体并删除所有标签
     */
    public static String unescapeAndDelHTMLTag_normal(String s) {
        // Entities are decoded before tags are removed, so text written as &lt;b&gt; is removed as
        // a tag too. The pattern removes one bracket pair at a time and does not handle nesting.
        return s == null ? null : unescapeHtmlTag_normal(s).replaceAll("<[^<>]*>", "");
    }

    /**
     * 取出所有数字
     */
    public static String getAllDigit(String s) {
        // \D matches any non-digit, so "a1-b2" gives "12".
        return s == null ? null : s.replaceAll("\\D", "");
    }

    /**
     * 首字符的拼音首字母（大写）；英文字母原样大写，其他字符返回 "#"
     */
    public static String getPinyinInitial(String s) {
        if (s == null || s.isEmpty()) return "#";
        char c = s.charAt(0);
        if (c < 0x80) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        // A character GB2312 cannot encode comes out as a single replacement byte, so the length
        // check sends it to "#".
        byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (gb.length != 2) return "#";
        // Joins the two unsigned bytes into one code: bytes 0xC4 and 0xE3 give 0xC4E3.
        int code = (gb[0] & 0xFF) << 8 | (gb[1] & 0xFF);
        // A code outside every range gives "#".
        for (int i = 0; i < GB_LETTERS.length(); i++) {
            if (code >= GB_LETTER_START[i] && code < GB_LETTER_START[i + 1]) {
                return String.valueOf(GB_LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
