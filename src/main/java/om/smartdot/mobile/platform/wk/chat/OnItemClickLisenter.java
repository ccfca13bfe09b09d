/*
 * Callback that receives the position of a clicked item.
 */
package om.smartdot.mobile.platform.wk.chat;

public interface OnItemClickLisenter {
    void onItemClick(int position);
}
