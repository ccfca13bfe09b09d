/*
 * Case-insensitive substring search that folds only ASCII letters A–Z and a–z; every other
 * character must match exactly.
 */
package om.smartdot.mobile.platform.wk.base;

public class StringUtils {
    /**
     * 查询字符串第一次出现的位置,忽略大小写
     *
     * @param srcStr 被查找的字符串
     * @param tarStr 要查找的字符串
     * @return 返回字符串第一次出现位置
     */
    public static int indexOfIgnoreCase(String srcStr, String tarStr) {
        if (srcStr == null || tarStr == null) {
            return -1;
        }

        // Exact matches are returned first without any case folding. An empty target always gets 0
        // from here.
        int indexOf = srcStr.indexOf(tarStr);
        if (indexOf >= 0) {
            return indexOf;
        }

        int sourceCount = srcStr.length();
        int targetCount = tarStr.length();

        if (sourceCount <= 0) {
            return targetCount == 0 ? sourceCount : -1;
        }
        if (targetCount == 0) {
            return 0;
        }

        char first = tarStr.charAt(0);

        char upperCharToLower = switchUpperLower(first);

        // max is the last start index where the target still fits. If the target is longer than
        // the source, max is negative, the loop never runs and the result is -1.
        int max = (sourceCount - targetCount);


        for (int i = 0; i <= max; i++) {
            if (srcStr.charAt(i) != first && srcStr.charAt(i) != upperCharToLower) {
                // Skips ahead to the next character equal to the target's first letter in either
                // case.
                while (++i <= max && srcStr.charAt(i) != first && srcStr.charAt(i) != upperCharToLower) {
                }
            }

            if (i <= max) {
                int j = i + 1;
                int end = j + targetCount - 1;
                // Compares the remaining target characters with case folding. Example:
                // "HelloWorld" with "WORLD" fails the exact search, matches 'W' at 5, then o/O,
                // r/R, l/L, d/D, so 5 is returned.
                for (int k = 1; j < end && (srcStr.charAt(j) == tarStr.charAt(k) || srcStr.charAt(j) == switchUpperLower(tarStr.charAt(k))); j++, k++) {
                }

                if (j == end) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static char switchUpperLower(char ch) {
        if (isEnglishLowerChar(ch)) {
            ch = Character.toUpperCase(ch);
        } else if (isEnglishUpperChar(ch)) {
            ch = Character.toLowerCase(ch);
        }
        return ch;
    }

    private static boolean isEnglishLowerChar(char ch) {
        return ch >= 'a' && ch <= 'z';
    }

    private static boolean isEnglishUpperChar(char ch) {
        return ch >= 'A' && ch <= 'Z';
    }
}
