/*
 * Lists one side of a group message's read receipt by member name. newInstance stores whether this
 * page shows readers, and initView builds a plain RecyclerView of TextViews over names. initData
 * reads the receipt and target id from the host, which must be a GroupReceiptInfoActivity or the
 * cast throws. It fetches a token, then the group's members, off the main thread. Back on the main
 * thread it keeps members whose responded state matches the page and who are not the current user,
 * then refreshes the list. onDestroyView disposes the pending request.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ReadReceiptInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

/**
 * 群消息回执的一页：已读页列出回执里回应过的成员，未读页列出其余成员（不含自己）
 */
public class GroupReceiptUsersFragment extends BaseFragment<BasePresenter> {
    /**
     * Argument key for the page flag. When arguments are absent, the page reads as the unread
     * side.
     */
    private static final String KEY_READ = "read";
    /**
     * Shared between the adapter and the request callback. It is replaced wholesale on each load,
     * so repeated loads do not pile up duplicates.
     */
    private final List<String> names = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private Disposable request;

    static GroupReceiptUsersFragment newInstance(boolean read) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_READ, read);
        GroupReceiptUsersFragment fragment = new GroupReceiptUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return new RecyclerView(inflater.getContext());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) view;
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Padding is in raw pixels, so rows look tighter on denser screens.
                row.setPadding(32, 28, 32, 28);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(names.get(position));
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        GroupReceiptInfoActivity host = (GroupReceiptInfoActivity) mActivity;
        boolean read = getArguments() != null && getArguments().getBoolean(KEY_READ);
        ReadReceiptInfo receipt = host.getReadReceiptInfo();
        // The map's keys are the ids of members who responded. With no receipt every member counts
        // as unread, so the read page stays empty and the unread page lists everyone but the
        // current user.
        Map<String, Long> responded = receipt == null ? null : receipt.getRespondUserIdList();
        String me = RongIMClient.getInstance().getCurrentUserId();
        TokenUtil.getToken((success, token) -> request = RetrofitManager.getInstance().createReq(ChatApi.class)
                .getGroupInfos(host.getTargetId(), token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    names.clear();
                    if (info.getGroupUsers() != null) {
                        for (GroupUserInfo user : info.getGroupUsers()) {
                            // A member is kept when their state equals the page flag. For example,
                            // a member in responded is kept on the read page (true == true) and
                            // left off the unread page.
                            boolean hasRead = responded != null && responded.containsKey(user.getUserId());
                            if (hasRead == read && !user.getUserId().equals(me)) {
                                names.add(user.getTrueName());
                            }
                        }
                    }
                    // The whole list is redrawn because names was rebuilt from scratch.
                    adapter.notifyDataSetChanged();
                }, error -> showError(error.getMessage())));
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            // Disposing stops a late response from writing to names and the adapter after the view
            // is gone.
            request.dispose();
        }
        super.onDestroyView();
    }
}
