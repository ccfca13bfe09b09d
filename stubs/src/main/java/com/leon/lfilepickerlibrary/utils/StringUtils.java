// Stand-in for LFilePicker (com.leon.lfilepickerlibrary), which no registry serves: its string helper.
package com.leon.lfilepickerlibrary.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
