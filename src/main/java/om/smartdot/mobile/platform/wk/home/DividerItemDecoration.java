/*
 * Draws a divider drawable between RecyclerView items and reserves room for it. The constructor
 * reads the theme's listDivider drawable and checks the orientation. getItemOffsets adds the
 * divider's intrinsic size after each item, and onDraw paints the divider into that gap: below
 * each child for vertical lists, or to its right for horizontal ones. Both paths rely on
 * mOrientation holding one of the two LinearLayoutManager constants.
 */
package om.smartdot.mobile.platform.wk.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 画分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds a single attribute, so index 0 of the TypedArray read in the constructor is
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider};
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;  //水平列表样式
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL; //垂直列表样式
    private Drawable mDivider;  //分割线图片
    private int mOrientation;  //列表样式

    /**
     * 自定义分割线
     */
    public DividerItemDecoration(Context context, int orientation) {
        // 获取系统属性的分割线
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled as soon as the drawable has been read, and it is not used
        // after this.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * @param orientation 需要改变的样式
     *                    设置列表的样式
     */
    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants is rejected here, so onDraw
        // and getItemOffsets only ever see one of those two.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Every non-vertical value takes the horizontal path, and setOrientation limits that case
        // to HORIZONTAL_LIST.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    // 绘制垂直列表样式
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft(); //获取左侧边距
        final int right = parent.getWidth() - parent.getPaddingRight();  //获取右侧边距
        final int childCount = parent.getChildCount();  //获取子控件的数量
        for (int i = 0; i < childCount; i++) {  //依次绘制分割线
            final View child = parent.getChildAt(i);  //获取子控件
            new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts just past the child's bottom margin. For example, a child bottom
            // of 200, a bottomMargin of 10 and an intrinsic height of 2 give bounds from top 210
            // to bottom 212, spanning the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    // 绘制水平列表样式
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Mirrors the vertical case along the x axis: the divider sits right of the child's
            // right margin and spans the padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Space is reserved only on the bottom edge (vertical) or the right edge (horizontal),
            // matching where the draw methods place the divider.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
