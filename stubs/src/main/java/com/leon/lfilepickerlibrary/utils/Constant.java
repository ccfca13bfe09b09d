// Stand-in for LFilePicker (com.leon.lfilepickerlibrary), which no registry serves: the names of the picker's
// extras.
package com.leon.lfilepickerlibrary.utils;

public final class Constant {
    /** The result: the chosen paths (ArrayList<String>). */
    public static final String RESULT_INFO = "paths";

    private Constant() {
    }
}
