/*
 * Binds HomeFragment's views and click handlers from an inflated layout, and undoes that binding.
 * The constructor looks up each view by id and assigns it to the fragment's field. For eight
 * clickable views it also keeps a reference and attaches a debounced listener that calls one of
 * four fragment handlers. Image and text views are paired on the same handler, so either one
 * triggers the same action. unbind clears every field and listener and may run only once per
 * binding.
 */
package om.smartdot.mobile.platform.wk.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.home.view.SmartDotTabLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null there is what marks the binding as cleared.
   */
  private HomeFragment target;

  /**
   * These references are kept only so that unbind can detach the click listeners after the
   * fragment's own fields have been nulled.
   */
  private View imageViewRef;
  private View text1Ref;
  private View imageView1Ref;
  private View textRef;
  private View imageView3Ref;
  private View text3Ref;
  private View imageView5Ref;
  private View text5Ref;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. A layout
    // change that drops or retypes any of these ids therefore fails here at bind time rather than
    // later.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SmartDotTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home_l, "field 'mRecyclerView'", RecyclerView.class);
    target.mBgaBanner = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'mBgaBanner'", BGABanner.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srf, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The view is looked up untyped first so it can be both stored as a field and given a
    // listener; castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'mImageView' and method 'onRenClick'");
    target.mImageView = Utils.castView(view, R.id.imageView, "field 'mImageView'", ImageView.class);
    imageViewRef = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself on the main
    // thread, so a burst of rapid taps reaches onRenClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenClick();
      }
    });
    // text1 and imageView1 both call onTangClick, so the text and its icon act as one tap target.
    // The same pairing holds for text with imageView (onRenClick), text3 with imageView3
    // (onYunClick) and text5 with imageView5 (onItClick).
    view = Utils.findRequiredView(source, R.id.text1, "field 'textView1' and method 'onTangClick'");
    target.textView1 = Utils.castView(view, R.id.text1, "field 'textView1'", TextView.class);
    text1Ref = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTangClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView1, "field 'mImageView1' and method 'onTangClick'");
    target.mImageView1 = Utils.castView(view, R.id.imageView1, "field 'mImageView1'", ImageView.class);
    imageView1Ref = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTangClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text, "field 'textView' and method 'onRenClick'");
    target.textView = Utils.castView(view, R.id.text, "field 'textView'", TextView.class);
    textRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView3, "field 'mImageView3' and method 'onYunClick'");
    target.mImageView3 = Utils.castView(view, R.id.imageView3, "field 'mImageView3'", ImageView.class);
    imageView3Ref = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYunClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text3, "field 'textView3' and method 'onYunClick'");
    target.textView3 = Utils.castView(view, R.id.text3, "field 'textView3'", TextView.class);
    text3Ref = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYunClick();
      }
    });
    // tv_desc_l is bound without a listener, so it has no stored reference and unbind only nulls
    // its field.
    target.tv_desc_l = Utils.findRequiredViewAsType(source, R.id.tv_desc_l, "field 'tv_desc_l'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageView5, "field 'mImageView5' and method 'onItClick'");
    target.mImageView5 = Utils.castView(view, R.id.imageView5, "field 'mImageView5'", ImageView.class);
    imageView5Ref = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text5, "field 'textView5' and method 'onItClick'");
    target.textView5 = Utils.castView(view, R.id.text5, "field 'textView5'", TextView.class);
    text5Ref = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItClick();
      }
    });
    target.topicBar_layout = Utils.findRequiredViewAsType(source, R.id.topicBar_layout, "field 'topicBar_layout'", ConstraintLayout.class);
    target.topicBarRecycleView = Utils.findRequiredViewAsType(source, R.id.topBarRecyclerview, "field 'topicBarRecycleView'", RecyclerView.class);
    target.ll_status_bar_location = Utils.findRequiredViewAsType(source, R.id.ll_status_bar_location, "field 'll_status_bar_location'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind call fails here rather than reaching the view references below, which the
    // first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.tabLayout = null;
    target.viewpager = null;
    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mBgaBanner = null;
    target.smartRefreshLayout = null;
    target.mImageView = null;
    target.textView1 = null;
    target.mImageView1 = null;
    target.textView = null;
    target.mImageView3 = null;
    target.textView3 = null;
    target.tv_desc_l = null;
    target.mImageView5 = null;
    target.textView5 = null;
    target.topicBar_layout = null;
    target.topicBarRecycleView = null;
    target.ll_status_bar_location = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // the fragment, so leaving them on the views would keep the fragment reachable from the view
    // tree.
    imageViewRef.setOnClickListener(null);
    imageViewRef = null;
    text1Ref.setOnClickListener(null);
    text1Ref = null;
    imageView1Ref.setOnClickListener(null);
    imageView1Ref = null;
    textRef.setOnClickListener(null);
    textRef = null;
    imageView3Ref.setOnClickListener(null);
    imageView3Ref = null;
    text3Ref.setOnClickListener(null);
    text3Ref = null;
    imageView5Ref.setOnClickListener(null);
    imageView5Ref = null;
    text5Ref.setOnClickListener(null);
    text5Ref = null;
  }
}
