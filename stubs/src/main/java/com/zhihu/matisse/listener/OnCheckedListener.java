// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: told when the user switches "original
// picture" on or off.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
