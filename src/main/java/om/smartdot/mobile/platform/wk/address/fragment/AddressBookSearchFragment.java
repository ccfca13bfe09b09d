/*
 * Shows an address book search screen. A keyword, either passed in or submitted from the text
 * field, goes to AddressBookSearchPresenter, which calls back onGetDateSuccess with rows that
 * replace the adapter's list. Tapping a row opens a detail or chat page. When type equals
 * Constans.ADDRESS_TYPE_RESENT_MSG, a tap on a user or group instead forwards the held message
 * list to it and closes the host activity with RESULT_OK. The mode, keyword and message list are
 * set by the constructors and written to the saved-state bundle, so they survive re-creation
 * through the empty constructor.
 */
package om.smartdot.mobile.platform.wk.address.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.address.adapter.AddressBookSearchAdapter;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookSearchEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.presenter.AddressBookSearchPresenter;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RongIMForward;
import om.smartdot.mobile.platform.wk.databinding.FrgSearchLBinding;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

/**
 * 通讯录搜索
 */

public class AddressBookSearchFragment extends BaseFragment<AddressBookSearchPresenter> {



    /**
     * Mode flag, only ever compared with Constans.ADDRESS_TYPE_RESENT_MSG; it switches taps from
     * opening pages to forwarding messages and is also passed to the presenter with every search.
     */
    private int type;
    private String keyword;
    private AddressBookSearchAdapter searchAdapter;
    /**
     * Messages to forward in forwarding mode; while it is null, user and group taps in that mode
     * send nothing.
     */
    private ArrayList<MessageContent> messageContentList;

    private FrgSearchLBinding contentBinding;


    /**
     * The empty constructor is the one used when the fragment is re-created; fields are then
     * refilled from the saved bundle in initView.
     */
    public AddressBookSearchFragment() {
    }

    @SuppressLint("ValidFragment")
    public AddressBookSearchFragment(int type) {
        this.type = type;
    }

    @SuppressLint("ValidFragment")
    public AddressBookSearchFragment(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    /**
     * Opens the screen with the messages that a tap on a user or group will forward.
     */
    @SuppressLint("ValidFragment")
    public AddressBookSearchFragment(int type, ArrayList<MessageContent> messageContentList) {
        this.type = type;
        this.messageContentList = messageContentList;
    }

    @Override
    protected AddressBookSearchPresenter createPresenter() {
        return new AddressBookSearchPresenter(this);
    }

    @Override
    protected void initView(View rootview, Bundle savedInstanceState) {
        // Saved values override whatever the constructor set; missing keys read back as 0 and
        // null.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            keyword = savedInstanceState.getString("keyword");
            messageContentList = savedInstanceState.getParcelableArrayList("messageContentList");
        }
        // Relies on contentBinding created in onCreateContentView, so that must run first. With a
        // preset keyword, the search starts at once and the keyboard is hidden; with none, the
        // field takes focus and the keyboard is opened instead.
        if (!TextUtils.isEmpty(keyword)) {
            contentBinding.etMsg.setText(keyword);
            presenter.getData(keyword , type);
            KeyboardUtils.hideSoftInput(contentBinding.etMsg);
        } else {
            contentBinding.etMsg.setFocusable(true);
            contentBinding.etMsg.requestFocus();
            // Opening the keyboard is posted to the field with a 100 ms delay rather than done
            // inside this call.
            contentBinding.etMsg.postDelayed(() -> KeyboardUtils.showSoftInput(contentBinding.etMsg), 100);
        }

        contentBinding.rvAddressL.setLayoutManager(new LinearLayoutManager(context));
        // The callbacks read type and messageContentList when a tap happens, so values restored
        // from the bundle are the ones used.
        searchAdapter = new AddressBookSearchAdapter(new AddressBookSearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onUserItemClicked(UserEntry item) {
                // In forwarding mode the screen stays open when the list is null or sending fails;
                // only a successful send shows the toast and finishes the activity with RESULT_OK.
                if (type == Constans.ADDRESS_TYPE_RESENT_MSG) {
                    boolean res = false;
                    if (messageContentList != null) {
                        // Sends to a private conversation keyed by the user's id; the returned
                        // boolean decides whether the screen closes.
                        res =  RongIMForward.getInstance().sendMessages(messageContentList, Conversation.ConversationType.PRIVATE, item.getMId());
                        if (res) {
                            ToastUtil.showToast("已发送");
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }
                    }
                } else {
                    // The tapped user is handed to the detail page as a Gson JSON string under the
                    // key userEntry.
                    Gson gson = new Gson();
                    ARouter.getInstance().build("/address/AddressPersonMsgActivity")
                            .withString("userEntry", gson.toJson(item))
                            .navigation();
                }
            }



            @Override
            public void onGroupItemClicked(AddressBookSearchEntry.GroupSearchedInfo item) {
                // Unlike the user branch, the host activity is closed with RESULT_OK whether or
                // not anything was sent; only the toast depends on the send result.
                if (type == Constans.ADDRESS_TYPE_RESENT_MSG) {
                    boolean res = false;
                    if (messageContentList != null) {
                        res = RongIMForward.getInstance().sendMessages(messageContentList, Conversation.ConversationType.GROUP, item.groupId);
                        if (res) {
                            ToastUtil.showToast("已发送");
                        }
                    }
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else {
                    // Outside forwarding mode, a group tap opens the group chat by its id.
                    ARouter.getInstance().build("/chat/ChatActivity")
                            .withString("target_id", item.groupId)
                            .withString("target_type", Constans.CHAT_GROUP)
                            .navigation();
                }
            }

            @Override
            public void onPublicNumberItemClicked(AddressBookSearchEntry.ServiceNumberInfo item) {
                // Started with a request code, so the host activity receives a result from the
                // detail page.
                ARouter.getInstance().build("/chat/PublicServiceDetailActivity").withString("public_service_id", item.id).navigation(getActivity(),Constans.REQUEST_CODE_REFREASH_LIST);
            }

            @Override
            public void onMoreClicked(int moreType) {
                // The presenter lifts the cap for the category named by moreType and rebuilds the
                // rows from its stored reply.
                presenter.unfoldList(moreType);
            }

        });
        contentBinding.rvAddressL.setAdapter(searchAdapter);

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentBinding = FrgSearchLBinding.inflate(inflater, container, false);
        contentBinding.setOwner(this);

        // Any editor action searches the current text with the current mode. Returning false
        // leaves the event unconsumed. The keyword field is not updated, so saved state keeps only
        // the initial keyword.
        contentBinding.etMsg.setOnEditorActionListener((v, actionId, event) -> {
            presenter.getData(v.getText().toString(),type);
            KeyboardUtils.hideSoftInput(contentBinding.etMsg);
            return false;
        });

        return contentBinding.getRoot();
    }

    @Override
    protected void onViewClicked(View view) {
        super.onViewClicked(view);
        // The keyboard is hidden before the fragment is removed.
        if (view == contentBinding.tvCancel) {
            KeyboardUtils.hideSoftInput(mActivity);
            removeFragment();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("keyword", keyword);
        outState.putParcelableArrayList("messageContentList", messageContentList);
    }

    /**
     * Called by the presenter with the full row list, which replaces the adapter's data;
     * searchAdapter is created in initView, so results must arrive after that.
     */
    public void onGetDateSuccess(List<ModelWrapper<Object>> data) {
        searchAdapter.setNewData(data);
    }

}
