/*
 * String helpers: a check that treats null, "" and the text "null" as empty, truncation with an
 * ellipsis, and HTML stripping done by three regex passes followed by whitespace removal.
 */
package cn.solvelia.tyjy.pub.util.manager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    // 判断输入参数是否为空
    public static boolean isNotNull(String vals) {
        boolean result = false;
        if (vals != null) {
            // The "null" check ignores case, so "NULL" counts as empty. A string of only spaces,
            // such as " ", counts as not null.
            if (!vals.equals("") && !vals.toLowerCase().equals("null")) {
                result = true;
            }
        }

        return result;
    }

    // 截取
    public static String FormateToDot(String s, int numb) {
        // The input s must not be null. For example, "abcdef" with numb 3 becomes "abc...", and
        // strings no longer than numb come back unchanged.
        if (s.length() > numb) {
            s = s.substring(0, numb) + "...";
        }
        return s;
    }

    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        // Script and style blocks are removed with their contents before the generic tag pass. The
        // tag pass alone would drop only the tags and leave the code text behind.
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        // This removes all whitespace, including spaces between words, so "<p>a b</p>" becomes
        // "ab".
        htmlStr = htmlStr.replaceAll("\\s*|\t|\r|\n", "").trim();// 消除字符串中所有空格符以首尾空格

        return htmlStr.trim(); // 返回文本字符串
    }
}
