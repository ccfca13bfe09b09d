/*
 * Holds the label text and drawable icon of one small menu item; the constructor sets both, and
 * the setters can replace either later.
 */
package om.smartdot.mobile.platform.wk.chat.menu;

import android.graphics.drawable.Drawable;

public class SmallMenu {
    private String Text;

    public String getText() {
        return Text;
    }

    public void setText(String name) {
        this.Text = name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    private Drawable drawable;

    public SmallMenu(String name, Drawable drawable){
        this.Text=name;
        this.drawable=drawable;
    }
}
