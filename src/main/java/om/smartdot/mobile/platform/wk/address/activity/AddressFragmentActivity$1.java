/*
 * Handles the title bar taps of AddressFragmentActivity, holding the outer activity in this$0 and
 * reading its fields and views directly. The left button finishes the activity. The right button
 * opens a search fragment chosen by the activity's type and hides the title bar, the crumbs and
 * both top layouts. A lifecycle observer on that fragment brings the title bar and crumbs back
 * when the fragment is destroyed.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.hjq.bar.OnTitleBarListener;

import om.smartdot.mobile.platform.wk.address.fragment.AddressBookSearchCheckFragment;
import om.smartdot.mobile.platform.wk.address.fragment.AddressBookSearchFragment;
import om.smartdot.mobile.platform.wk.chat.flowcamera.util.LogUtil;

class AddressFragmentActivity$1 implements OnTitleBarListener {
    final /* synthetic */ AddressFragmentActivity this$0;

    @Override
    public void onLeftClick(View v) {
        this.this$0.finish();
    }

    public void onTitleClick(View v) {
    }

    public void onRightClick(View v) {
        LogUtil.i("AddressFragmentActivity", "onRightClick......type:" + this.this$0.type);
        // Show the title bar and crumbs again once the search fragment is destroyed
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                this.this$0.mTitleBar.setVisibility(View.VISIBLE);
                this.this$0.mRecyclerView1.setVisibility(View.VISIBLE);
            }
        };

        // Types 3 and 7 get the selection fragment with the check counter text, the check layout
        // and addressBookChecked; type 9 adds nickname, targetId and chattype; type 1 gets the
        // plain search fragment with messageContentList; any other value, say 2, gets the plain
        // search fragment with only the type.
        if (this.this$0.type == 3 | this.this$0.type == 7) {
            AddressBookSearchCheckFragment fragment = new AddressBookSearchCheckFragment(this.this$0.mTextView, this.this$0.mRelativeLayout1, this.this$0.type, this.this$0.addressBookChecked);
            fragment.getLifecycle().addObserver(observer);
            this.this$0.addFragment((Fragment) fragment);
        } else if (this.this$0.type == 1) {
            AddressBookSearchFragment fragment = new AddressBookSearchFragment(this.this$0.type, this.this$0.messageContentList);
            fragment.getLifecycle().addObserver(observer);
            this.this$0.addFragment((Fragment) fragment);
        } else if (this.this$0.type == 9) {
            AddressBookSearchCheckFragment fragment = new AddressBookSearchCheckFragment(this.this$0.mTextView, this.this$0.mRelativeLayout1, this.this$0.type, this.this$0.addressBookChecked, this.this$0.nickname, this.this$0.targetId, this.this$0.chattype);
            fragment.getLifecycle().addObserver(observer);
            this.this$0.addFragment((Fragment) fragment);
        } else {
            AddressBookSearchFragment fragment = new AddressBookSearchFragment(this.this$0.type);
            fragment.getLifecycle().addObserver(observer);
            this.this$0.addFragment(fragment);
        }

        // Hiding runs in the same click after the fragment is added, whichever branch was taken.
        this.this$0.mRelativeLayout.setVisibility(View.GONE);
        this.this$0.mTitleBar.setVisibility(View.GONE);
        this.this$0.mRecyclerView1.setVisibility(View.GONE);
        this.this$0.mRelativeLayout1.setVisibility(View.GONE);

    }

    AddressFragmentActivity$1(AddressFragmentActivity this$0) {
        this.this$0 = this$0;
    }
}
