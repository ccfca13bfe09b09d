/*
 * Generic holder that attaches public list-state fields to one data item; the constructor sets
 * only data.
 */
package om.smartdot.mobile.platform.wk.model;

public class ModelWrapper<T> {
    public int arg1;
    public int arg2;
    public T data;
    public boolean checked;

    public int type;

    public String tag;

    public boolean checkable;//是否可以选中
    public boolean selected;//是否已选中

    public ModelWrapper(T data) {
        this.data = data;
    }

}
