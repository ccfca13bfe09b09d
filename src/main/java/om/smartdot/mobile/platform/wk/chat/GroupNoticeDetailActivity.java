/*
 * Shows one group's notice and lets a group manager edit and publish it. initData sets up the
 * title bar and picks one of three layouts: read-only for ordinary members, an empty editable
 * field for a manager with no notice, or the current notice with its author and time for a
 * manager. Publishing goes through a confirm popup to GroupNoticeDetaiPresenter. On success,
 * publishSuccess posts the notice into the group chat mentioning everyone, returns the new text
 * and time in the result Intent and closes. The author avatar is a text avatar, overlaid by an
 * image loaded with the cached or refreshed access token.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.RongIMSend;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 群公告
 */
@Route(path = "/chat/GroupNoticeDetailActivity")
public class GroupNoticeDetailActivity extends BaseActivity<GroupNoticeDetaiPresenter> implements GroupNoticeDetailView {
    /**
     * Prefix for the author's avatar download; dealShowManagerAvatar appends the manager id, then
     * "&version=" and upVersion.
     */
    private static final String SMARTMOBILE_HEAD_URL = BuildConfig.api + "api/org/orguser_userhead_download?mid=";

    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.manager_avatar_x)
    AvatarImageView avatarImageView;
    @BindView(R.id.group_manager_name_x)
    TextView groupManagerNameX;
    @BindView(R.id.group_notice_time_x)
    TextView groupNoticeTimeX;
    @BindView(R.id.edit_area)
    EditText editArea;
    @BindView(R.id.tv_only_group_manager_x)
    TextView tvOnlyGroupManagerX;
    @BindView(R.id.rl_un_modify_sign)
    RelativeLayout rlUnModifySign;
    @BindView(R.id.rl_head_group_notice)
    RelativeLayout rlHeadGroupNotice;
    @BindView(R.id.rl_head_group_notice_line)
    View rlHeadGroupNoticeLine;

    /**
     * These fields are set from launch extras of the same names by the matching injector class.
     * groupNotice is also the baseline the editor compares against before publishing.
     */
    @Autowired
    String groupNotice;
    @Autowired
    String groupManagerId;
    @Autowired
    String groupManagerName;
    @Autowired
    String upVersion;
    @Autowired
    String groupNoticeTime;
    @Autowired
    String groupId;
    /**
     * False unless passed, which selects the read-only member layout.
     */
    @Autowired
    boolean isGroupManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_notice_x;
    }

    @Override
    protected GroupNoticeDetaiPresenter createPresenter() {
        return new GroupNoticeDetaiPresenter(this);
    }

    @Override
    public void initData() {
        super.initData();

        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            // The right title button publishes. Text is trimmed first, so "  " is rejected as
            // empty and " Hi " counts as unchanged when groupNotice is "Hi". Only changed,
            // non-empty text reaches the confirm popup.
            @Override
            public void onRightClick(View v) {
                String groupNoticeSend = editArea.getText().toString().trim();
                if (TextUtils.isEmpty(groupNoticeSend)) {
                    ToastUtils.showShort("请填写群公告");
                } else if (groupNoticeSend.equals(groupNotice)) {
                    ToastUtils.showShort("群公告未发生变化");
                } else {
                    // The soft keyboard is hidden before the confirm popup is shown over the
                    // screen.
                    KeyboardUtils.hideSoftInput(GroupNoticeDetailActivity.this);
                    QuickPopupBuilder.with(context)
                            .contentView(R.layout.pop_publish_notice_x)
                            .config(new QuickPopupConfig()
                                    .gravity(Gravity.CENTER)
                                    .withClick(R.id.tv_confirm, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Sends the trimmed text captured when the button was
                                            // pressed, not a fresh read of the field.
                                            presenter.publishGroupNotice(groupId, groupNoticeSend);
                                        }
                                    }, true)
                                    .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }, true)
                            )
                            .show();

                }
            }
        });
        // Ordinary members get the notice in a disabled field with its author and time, a visible
        // banner, and a cleared right title text.
        if (!isGroupManager) {//普通群成员
            rlUnModifySign.setVisibility(View.VISIBLE);
            groupManagerNameX.setText(groupManagerName);
            groupNoticeTimeX.setText(groupNoticeTime);
            editArea.setText(groupNotice);
            editArea.setEnabled(false);
            groupManagerNameX.setText(groupManagerName);
            groupNoticeTimeX.setText(groupNoticeTime);
            editArea.setText(groupNotice);
            // The name label is set before this call because dealShowManagerAvatar shortens the
            // groupManagerName field for the avatar text.
            dealShowManagerAvatar(groupManagerId);
            tlBarL.getRightView().setText("");
        } else {//群管理员
            // A manager with no notice yet gets only an enabled, focused editor; the author header
            // and its divider are hidden.
            if (TextUtils.isEmpty(groupNotice)) {
                rlHeadGroupNotice.setVisibility(View.GONE);
                rlHeadGroupNoticeLine.setVisibility(View.GONE);
                rlUnModifySign.setVisibility(View.GONE);
                editArea.setEnabled(true);
                editArea.requestFocus();
            } else {
                rlHeadGroupNotice.setVisibility(View.VISIBLE);
                rlHeadGroupNoticeLine.setVisibility(View.VISIBLE);
                rlUnModifySign.setVisibility(View.GONE);
                editArea.setText(groupNotice);
                groupManagerNameX.setText(groupManagerName);
                groupNoticeTimeX.setText(groupNoticeTime);
                editArea.setText(groupNotice);

                dealShowManagerAvatar(groupManagerId);
            }
        }
    }

    /**
     * Sets a text avatar at once, then loads the author's image over it. The name has every digit
     * run removed and keeps only its last two characters, e.g. "Li Ming12" becomes "Li Ming" and
     * then "ng". The shortened value is written back to groupManagerName. With no name left, the
     * first two characters of groupManagerId are used, so the id must then be at least two
     * characters long.
     */
    private void dealShowManagerAvatar(String groupManagerId) {
        if (groupManagerName != null) {
            groupManagerName = groupManagerName.replaceAll("\\d+", "");
        }

        // Read before branching so that both the direct image request and the refresh request use
        // the token as cached at this moment.
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (!TextUtils.isEmpty(groupManagerName)) {
            if (groupManagerName.length() > 2) {
                groupManagerName = groupManagerName.substring(groupManagerName.length() - 2);
            }
            avatarImageView.setTextAndColorSeed(groupManagerName, groupManagerName);
        } else {
            avatarImageView.setTextAndColorSeed(groupManagerId.substring(0, 2), groupManagerId.substring(0, 2));
        }
        // Same expiry test as the presenters: a stored value later than now means the cached token
        // goes straight into the access_token header of the image request.
        if (lastTime > System.currentTimeMillis()) {
            // Glide sends the map returned by getHeaders with the download; the token comes from
            // the local variable captured above.
            GlideUrl url = new GlideUrl(SMARTMOBILE_HEAD_URL + groupManagerId + "&version=" +  upVersion, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> stringHashMap = new HashMap<>();
                    stringHashMap.put("access_token", token);
                    return stringHashMap;
                }
            });
            BaseUtils.displayImage(this, url).dontAnimate().into(avatarImageView);
        } else {
            // Otherwise the token is refreshed with an asynchronous Retrofit call instead of
            // through the presenter, and the image is loaded from its callback.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {

                    // On code "000000", the new token and expires_in are cached and used for the
                    // image. Any other reply still loads the image with the old token. If the
                    // request fails, onFailure loads nothing and the text avatar stays.
                    if (response.body() != null && "000000".equals(response.body().getCode())) {
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                        GlideUrl url = new GlideUrl(SMARTMOBILE_HEAD_URL + groupManagerId + "&version=" + upVersion, new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> stringHashMap = new HashMap<>();
                                stringHashMap.put("access_token", response.body().getAccess_token());
                                return stringHashMap;
                            }
                        });
                        BaseUtils.displayImage(GroupNoticeDetailActivity.this, url).centerCrop().into(avatarImageView);
                    } else {
                        GlideUrl url = new GlideUrl(SMARTMOBILE_HEAD_URL + groupManagerId + "&version=" + upVersion, new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> stringHashMap = new HashMap<>();
                                stringHashMap.put("access_token", token);
                                return stringHashMap;
                            }
                        });
                        BaseUtils.displayImage(GroupNoticeDetailActivity.this, url).centerCrop().into(avatarImageView);
                    }
                }

                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                }
            });
        }

    }


    /**
     * The parameters shadow the fields, so the groupNotice field keeps the old text. The message
     * is the notice prefix string plus the new text, mentioning all members of groupId.
     */
    @Override
    public void publishSuccess(String groupNotice, String groupNoticeTime) {
        TextMessage textMessage =  TextMessage.obtain(getResources().getString(R.string.group_notice_prefix) + groupNotice);
        MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null);
        textMessage.setMentionedInfo(mentionedInfo);

        RongIMSend.getInstance().sendTextMessage(Conversation.ConversationType.GROUP, groupId,textMessage,
                true, getResources().getString(R.string.publish_notice_success_x));
        // The launch Intent is reused as the result, so the caller gets back its original extras
        // with groupNotice and groupNoticeTime replaced.
        Intent intent = getIntent();
        intent.putExtra("groupNotice", groupNotice);
        intent.putExtra("groupNoticeTime", groupNoticeTime);
        setResult(RESULT_OK,intent);
        finish();
    }
}
