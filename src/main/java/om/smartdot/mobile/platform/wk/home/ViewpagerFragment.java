/*
 * Shows a list of service-number notices taken from a private instant-messaging conversation, and
 * opens a tapped notice as a web page. On data init, the message id from the fragment arguments
 * drives getMessage. getMessage loads recent history through RongIMClient, turns each rich-content
 * message into a ServerNo and hands the list to initAdapter. Sticky events later remove notices
 * from, or refresh, the shared mAdapter. A tap fills placeholders in the notice's Android URL with
 * tokens, then routes the link to the web-view activity; the token comes from the cache while the
 * stored expiry value is ahead of the clock, and from a refresh request otherwise.
 */
package om.smartdot.mobile.platform.wk.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.home.adapter.ViewpagerAdapter;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;
import om.smartdot.mobile.platform.wk.home.entry.ServerNo;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.ServiceScheduleNotice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewpagerFragment extends BaseFragment {

    /**
     * Looked up in initView; initAdapter later gives it its layout manager, divider and adapter.
     */
    RecyclerView mRecyclerView;
    /**
     * Null until the first successful history load reaches initAdapter; the 10011 event branch
     * reads it.
     */
    private ViewpagerAdapter mAdapter;
    /**
     * Conversation target id used for the history query, read from the MESSAGE_ID argument.
     */
    private String messageid;
    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    private int mPage;

    private Context context;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Log.i("1111111111", "initView: ");
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
    }

    /**
     * Runs on the main thread, because it touches the adapter and inflates views; being sticky, it
     * can also get an event posted before this fragment subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        // Code 10009 reloads the history, but only once messageid has been set, which initData
        // does; the id is then read again from the arguments.
        if (event.getCode() == 10009) {
            if (messageid != null) {
                messageid = getArguments().getString(MESSAGE_ID);
                getMessage(messageid);
            }

        } else if (event.getCode() == 10011) {
            //删除信息接收
            ServiceScheduleNotice entry = (ServiceScheduleNotice) event.getData();
            // Type "0" deletes the notice from the list; type "1" only redraws the current rows.
            if(entry.getMsg_schedule_type().equals("0")){
                List<ServerNo> data = mAdapter.getData();
                // Uses an explicit iterator so that items can be removed from the adapter's own
                // list while walking it; every item whose msg_only_id matches is removed, not just
                // the first.
                for (Iterator<ServerNo> iterator = data.iterator(); iterator.hasNext(); ) {
                    ServerNo member = iterator.next();
                    if (member.getMsg_only_id().equals(entry.getMsg_only_id())) {
                        iterator.remove();
                    }
                }
                // Hands the pruned list back so that the adapter redraws; when the list is now
                // empty, the placeholder view below is shown instead.
                mAdapter.replaceData(data);
                if (data.isEmpty() | data.size() == 0) {
                    // Inflated without a parent; the adapter shows it only while the data list is
                    // empty.
                    View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
                    TextView tv=emptyView.findViewById(R.id.tv_msg_l);
                    tv.setText("暂无数据...");
                    mAdapter.setEmptyView(emptyView);

                }
            }else if(entry.getMsg_schedule_type().equals("1")){
                //刷新
                mAdapter.notifyDataSetChanged();

            }


        }


    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ViewpagerFragment newInstance(int page) {
        Bundle args = new Bundle();
        // Stores only the page number under MERCHANT_DETAILS_PAGE; initData reads MESSAGE_ID,
        // which this factory leaves unset.
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        ViewpagerFragment fragment = new ViewpagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ViewpagerFragment newInstance(String msgid) {
        Bundle args = new Bundle();
        // The id stored here is what initData reads to choose the conversation to load.
        args.putString(MESSAGE_ID, msgid);
        ViewpagerFragment fragment = new ViewpagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getMessage(String targetid) {
        Log.i("1111111111", "getMessage: " + targetid);

        // Asks for up to 20 messages of the private conversation with targetid, with -1 as the
        // starting message id; the result arrives asynchronously in the callback.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetid, -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                //接收消息成功
                List<ServerNo> list = new ArrayList<>();

                // A null or empty result leaves the list empty, so initAdapter shows the
                // placeholder view.
                if (messages != null && messages.size() > 0) {
                    for (Message message : messages) {
                        // Only rich-content messages become rows; any other content type is
                        // skipped.
                        if (message.getContent() instanceof RichContentMessage) {

                            // The message's extra JSON supplies most ServerNo fields; title,
                            // message id and image URL are then overwritten from the message
                            // itself.
                            ServerNo serverNo =
                                    GsonUtils.fromJson(((RichContentMessage) message.getContent()).getExtra(), ServerNo.class);
                            serverNo.setTitle(((RichContentMessage) message.getContent()).getTitle());
                            serverNo.setMessageid(message.getMessageId());
                            serverNo.setImgurl(((RichContentMessage) message.getContent()).getImgUrl());
                            list.add(serverNo);
                        }
                    }
                }

                // The adapter is built only here, so each successful load replaces any earlier
                // adapter and its data.
                initAdapter(list);


            }

            // On failure the error is only logged; no adapter is created and the list stays as it
            // was.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                //下载历史消息失败
                Log.i("1111111111", "onError: " + e.getValue() + "----" + e.getMessage());

            }
        });


    }

    @Override
    protected void initData() {
        super.initData();
        // Expects arguments that carry MESSAGE_ID; the load starts as soon as the base data init
        // runs.
        messageid = getArguments().getString(MESSAGE_ID);
        getMessage(messageid);

    }

    private void initAdapter(List<ServerNo> list) {

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh adapter is built around the loaded list on every call, replacing the previous
        // one.
        mAdapter = new ViewpagerAdapter(R.layout.item_ification_class, list);
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);

        // Shows the placeholder text when no rich-content messages were found.
        if (list.isEmpty() | list.size() == 0) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
            TextView tv=view.findViewById(R.id.tv_msg_l);
            tv.setText("暂无数据...");
            mAdapter.setEmptyView(view);

        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped row from the adapter that delivered the click.
                ServerNo entry = (ServerNo) adapter.getData().get(position);
                // Wrapped in a one-element array so that the anonymous callbacks below can keep
                // reassigning the URL as placeholders are filled.
                final String[] url = {entry.getMsgAndroidUrl()};
                // A notice with no Android URL ignores the tap.
                if (url[0] == null) {
                    return;
                }


                // Access token is the cached token plus "###" plus the service number id, e.g.
                // "abc" and 7 give "abc###7"; a missing cached token yields "0###7".
                String finalTtoken =SPUtils.getInstance(Constans.SP_NAME)
                        .getString(Constans.Cache_Token, "0")+"###"+entry.getServiceNoId();
                // The stored "smartlastTime" value ahead of the current clock means the cached
                // token is used as is; otherwise a new token is requested first.
                if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",
                        0) > System.currentTimeMillis()) {
                    // Reports the service id and the cached token to the server as a
                    // fire-and-forget log.
                    mobileLog(entry.getServiceNoId() + "@@@" + SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0"));
                    //没过期
                    try {
                        // URL-encodes the combined token, so "abc###7" becomes "abc%23%23%237"; if
                        // encoding fails, the unencoded string is kept.
                        finalTtoken =
                                URLEncoder.encode(finalTtoken, "utf-8");
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();

                    }
                    // URLs with the %4A_token% placeholder need an extra asynchronous token before
                    // any navigation can happen.
                    if (url[0].contains("%4A_token%")) {
                        final String[] pctoken = {""};
                        // Copied into a variable that is never reassigned, so that the anonymous
                        // listener can capture it; finalTtoken itself is reassigned above.
                        String finalTtoken1 = finalTtoken;
                        // Navigation happens only inside onSuccess, after the SDK returns its
                        // token.
                        EpassWorkSDK.Builder().getAmToken(mActivity, "127.0.0.1", new RequestListener() {
                            @Override
                            public void onSuccess(Object result) {
                                // The SDK result is turned to text and URL-encoded; if encoding
                                // fails, the raw text is used.
                                pctoken[0] = result.toString();
                                try {
                                    pctoken[0] =
                                            URLEncoder.encode(pctoken[0], "utf-8");
                                } catch (UnsupportedEncodingException ex) {
                                    ex.printStackTrace();
                                    pctoken[0] = pctoken[0];
                                }
                                // Placeholders are filled in a fixed order: %4A_token%, then %ip%,
                                // then %access_token%, then %identity_secret%.
                                url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                if (url[0].contains("%ip%")) {
                                    url[0] = url[0].replace("%ip%", "127.0.0.1");
                                }

                                if (url[0].contains("%access_token%")) {

                                    url[0] = url[0].replace("%access_token%", finalTtoken1);
                                }
                                // The user record comes from the JSON cached under "user_info" in
                                // the same preferences file.
                                UserEntry user =
                                        GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);


                                if (url[0].contains("%identity_secret%")) {

                                    // The identity placeholder becomes the MD5 hex string of the
                                    // user's MId.
                                    url[0] =
                                            url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(user.getMId()));
                                }

                                if (url[0].contains("http://") || url[0].contains("https://")) {

                                    // Passes the notice's back-script, back flag and open-way
                                    // values to the web-view activity along with the filled URL.
                                    ARouter.getInstance().build("/work/WorkWebViewActivity").withString("webJs",
                                            entry.getMsg_system_back_js()).withString("isBack",
                                            entry.getMsg_system_back()).withString("url", url[0]).withString(
                                                    "maxCode", entry.getMsg_open_way()).navigation();

                                }

                            }

                            @Override
                            public void onCodeError(String code, String reason) {
                                // On an SDK error the token is cleared and no navigation takes
                                // place.
                                pctoken[0] = "";
                            }
                        });
                    } else {
                        // Without the %4A_token% placeholder the URL is filled at once; in this
                        // path %ip% is not replaced.
                        if (url[0].contains("%access_token%")) {

                            url[0] = url[0].replace("%access_token%", finalTtoken);
                        }
                        UserEntry user =
                                GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);


                        if (url[0].contains("%identity_secret%")) {

                            url[0] =
                                    url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(user.getMId()));
                        }

                        if (url[0].contains("http://") || url[0].contains("https://")) {

                            ARouter.getInstance().build("/work/WorkWebViewActivity").withString("webJs",
                                    entry.getMsg_system_back_js()).withString("isBack",
                                    entry.getMsg_system_back()).withString("url", url[0]).withString("maxCode",
                                    entry.getMsg_open_way()).navigation();

                        }
                    }



                } else {
                    // The token request is made with the combined, unencoded token string; its
                    // result decides whether the URL can be filled.
                    RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(finalTtoken).enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            // A response without a body shows a failure toast and stops; nothing
                            // is cached and no page opens.
                            if (response.body() == null) {
                                showtoast("token获取失败");
                                return;
                            }
                            // Logs the service id together with the newly issued access token.
                            mobileLog(entry.getServiceNoId() + "@@@" + response.body().getAccess_token());
                            //设置接收新的token

                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,
                                    response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime"
                                    , response.body().getExpires_in());
                            //用户新的token 请求url
                            String finalTtoken = response.body().getAccess_token()+"###"+entry.getServiceNoId();
                            try {
                                finalTtoken =
                                        URLEncoder.encode(finalTtoken, "utf-8");
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                                // On an encoding failure, falls back to the unencoded
                                // "token###serviceId" form.
                                finalTtoken = response.body().getAccess_token()+"###"+entry.getServiceNoId();
                            }
                            // Same placeholder-filling path as the cached-token branch, but it
                            // uses the freshly issued token.
                            if (url[0].contains("%4A_token%")) {
                                final String[] pctoken = {""};
                                String finalTtoken1 = finalTtoken;
                                EpassWorkSDK.Builder().getAmToken(mActivity, "127.0.0.1", new RequestListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        pctoken[0] = result.toString();
                                        try {
                                            pctoken[0] =
                                                    URLEncoder.encode(pctoken[0], "utf-8");
                                        } catch (UnsupportedEncodingException ex) {
                                            ex.printStackTrace();
                                            pctoken[0] = pctoken[0];
                                        }
                                        url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                        if (url[0].contains("%ip%")) {
                                            url[0] = url[0].replace("%ip%", "127.0.0.1");
                                        }

                                        if (url[0].contains("%access_token%")) {

                                            url[0] = url[0].replace("%access_token%", finalTtoken1);
                                        }
                                        UserEntry user =
                                                GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);


                                        if (url[0].contains("%identity_secret%")) {

                                            url[0] =
                                                    url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(user.getMId()));
                                        }

                                        if (url[0].contains("http://") || url[0].contains("https://")) {

                                            ARouter.getInstance().build("/work/WorkWebViewActivity").withString(
                                                    "webJs", entry.getMsg_system_back_js()).withString("isBack",
                                                    entry.getMsg_system_back()).withString("url", url[0]).withString(
                                                            "maxCode", entry.getMsg_open_way()).navigation();

                                        }

                                    }

                                    @Override
                                    public void onCodeError(String code, String reason) {
                                        pctoken[0] = "";
                                    }
                                });
                            } else {
                                // Fills the URL directly because the %4A_token% placeholder is
                                // absent; %ip% stays untouched.
                                if (url[0].contains("%access_token%")) {

                                    url[0] = url[0].replace("%access_token%", finalTtoken);
                                }
                                UserEntry user =
                                        GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);


                                if (url[0].contains("%identity_secret%")) {

                                    url[0] =
                                            url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(user.getMId()));
                                }

                                if (url[0].contains("http://") || url[0].contains("https://")) {

                                    ARouter.getInstance().build("/work/WorkWebViewActivity").withString("webJs",
                                            entry.getMsg_system_back_js()).withString("isBack",
                                            entry.getMsg_system_back()).withString("url", url[0]).withString(
                                                    "maxCode", entry.getMsg_open_way()).navigation();

                                }
                            }



                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            // A network failure shows the same toast; the cache is left unchanged.
                            showtoast("token获取失败");
                        }
                    });
                }

            }
        });



    }
    /**
     * Sends a log line to the server; both callbacks are empty, so the outcome is ignored.
     */
    private void mobileLog(String log){


        RetrofitManager.getInstance().createReq(HomeApi.class).mobileLog(log)
                .enqueue(new Callback<HomeEntry>() {
                    @Override
                    public void onResponse(Call<HomeEntry> call, Response<HomeEntry> response) {
                    }

                    @Override
                    public void onFailure(Call<HomeEntry> call, Throwable t) {
                    }
                });


    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all requests are made directly from the fragment.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_list_view_l;
    }
}
