package om.smartdot.mobile.platform.wk.base;

/**
 * 点了文字里的链接；返回 true 表示已处理
 */
public interface ILinkClickListener {
    boolean onLinkClick(String url);
}
