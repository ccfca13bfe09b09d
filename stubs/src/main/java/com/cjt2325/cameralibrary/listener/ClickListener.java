// Stand-in for cameralibrary (com.cjt2325.cameralibrary), which no registry serves: told when the camera screen's back button is
// tapped.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
