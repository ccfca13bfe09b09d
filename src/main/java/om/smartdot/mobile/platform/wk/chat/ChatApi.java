/*
 * Declares the chat server's HTTP endpoints as a Retrofit interface, covering groups, group
 * managers, public service accounts, sticker packages, favorites and contact status. Each method
 * is a POST to a path relative to the base URL and returns an RxJava Observable that yields the
 * parsed response model. The session token always travels in an access_token header, and other
 * values go as form fields. So methods with @Field carry @FormUrlEncoded and the token-only
 * methods do not, since Retrofit rejects a form-encoded method that has no fields.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.chat.emoji.StickerResult;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupInfo;
import om.smartdot.mobile.platform.wk.model.GroupListInfo;
import om.smartdot.mobile.platform.wk.model.GroupManagerInfo;
import om.smartdot.mobile.platform.wk.model.JoinFavoriteInfo;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;
import om.smartdot.mobile.platform.wk.model.PublicServiceListInfo;
import om.smartdot.mobile.platform.wk.model.PublishGroupNoticeInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Form field names go to the server exactly as written and differ in case between calls:
 * creatGroup sends userId while the member and manager calls send userid, and modifyGroupName
 * sends groupName beside groupid. Parameter order varies too, since publishGroupNotice and
 * joinFavorite take the token first and the others take it last; only Java call sites depend on
 * that order, because the annotations fix the wire names. Each request is made when the returned
 * Observable is subscribed, not when the method is called.
 */
public interface ChatApi {
    
    @FormUrlEncoded
    @POST("api/group/create")
    Observable<GroupInfo> creatGroup(@Field("userId") String userId, @Header("access_token") String access_token);
    
    /**
     * 群组基本信息接口 /api/group/groupinfo
     *
     * @param groupid      String
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/group/groupinfo")
    Observable<GroupDetailInfo> getGroupInfos(@Field("groupid") String groupid, @Header("access_token") String access_token);
    
    
    /**
     * 获取公共号列表——未关注
     *
     * @param access_token String
     * @return Observable
     */
    @POST("api/servicenumber/getunsubscribed")
    Observable<PublicServiceListInfo> getUnSubscribedList(@Header("access_token") String access_token);
    
    /**
     * 获取公共号列表——已关注
     *
     * @param access_token String
     * @return Observable
     */
    @POST("api/servicenumber/getsubscribed")
    Observable<PublicServiceListInfo> getSubscribedList(@Header("access_token") String access_token);
    
    /**
     * 取消关注公众号
     *
     * @param service_no_id String
     * @param access_token  String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/servicenumber/unsubscribeservicenumber")
    Observable<ResponseCode> cancelSubscribePublicService(@Field("service_no_id") String service_no_id, @Header("access_token") String access_token);
    
    /**
     * 关注公众号
     *
     * @param service_no_id String
     * @param access_token  String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/servicenumber/subscribeservicenumber")
    Observable<ResponseCode> subscribePublicService(@Field("service_no_id") String service_no_id, @Header("access_token") String access_token);
    
    
    /**
     * 公众号详情——根据公共号id
     *
     * @param service_no_id String
     * @param access_token  String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/servicenumber/getservicenumberinfo")
    Observable<PublicServiceInfo> getPubSerDetailInfo(@Field("service_no_id") String service_no_id, @Header("access_token") String access_token);
    
    /**
     * 表情
     *
     * @param access_token String
     * @return Observable
     */
    @POST("api/expression/getExpressionPackageListAndContent")
    Observable<StickerResult> getExpressionPackageListAndContent(@Header("access_token") String access_token);
    
    /**
     * 群列表
     *
     * @param access_token String
     * @return Observable
     */
    @POST("api/group/getGroupList")
    Observable<GroupListInfo> getGroupListInfo(@Header("access_token") String access_token);
    
    /**
     * 创建群公告
     *
     * @param access_token String
     * @param groupid      String
     * @param groupnotice  String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/group/updateGroupNotice")
    Observable<PublishGroupNoticeInfo> publishGroupNotice(@Header("access_token") String access_token, @Field("groupid") String groupid, @Field("groupnotice") String groupnotice);
    
    /**
     * 加入收藏
     */
    @FormUrlEncoded
    @POST("api/favorite/join_favorite")
    Observable<JoinFavoriteInfo> joinFavorite(
            @Header("access_token") String access_token,
            @Field("favorite_msg_id") String favorite_msg_id,
            @Field("favorite_msg_type") String favorite_msg_type,
            @Field("favorite_content") String favorite_content,
            @Field("favorite_from_id") String favorite_from_id,
            @Field("favorite_to_id") String favorite_to_id,
            @Field("favorite_msg_source") String favorite_msg_source,
            @Field("favorite_target_id") String favorite_target_id,
            @Field("favorite_conversation_name") String favorite_conversation_name
    );
    
    /**
     * 群聊添加成员
     *
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/group/userjoin")
    Observable<ResponseCode> addGroupMember(@Field("groupid") String groupid, @Field("userid") String userid, @Header("access_token") String access_token);
    
    /**
     * 群聊退出群
     *
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/group/userquit")
    Observable<ResponseCode> quitGroup(@Field("groupid") String groupid, @Field("userid") String userid, @Header("access_token") String access_token);
    
    /**
     * 修改联系人状态
     *
     * @param contactuserid String
     * @param access_token  String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/org/orguser_contact_edit")
    Observable<ResponseCode> setChang(@Field("contact_userid") String contactuserid, @Field("contact_status") String contactstatus, @Header("access_token") String access_token);
    
    /**
     * 转让群组
     *
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/groupmanager/creatortransfer")
    Observable<ResponseCode> transferGroupCreator(@Field("groupid") String groupid, @Field("assigneeuserid") String assigneeuserid, @Header("access_token") String access_token);
    
    /**
     * 指定管理员
     *
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/groupmanager/manageradd")
    Observable<ResponseCode> addGroupManager(@Field("groupid") String groupid, @Field("userid") String userid, @Header("access_token") String access_token);
    
    /**
     * 取消管理员
     *
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/groupmanager/managerdel")
    Observable<ResponseCode> removeGroupManager(@Field("groupid") String groupid, @Field("userid") String userid, @Header("access_token") String access_token);
    
    /**
     * 解散群组
     *
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/groupmanager/managerdismiss")
    Observable<ResponseCode> dissolveGroup(@Field("groupid") String groupid, @Header("access_token") String access_token);
    
    /**
     * 群聊修改名称
     *
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/group/updateGroupName")
    Observable<ResponseCode> modifyGroupName(@Field("groupid") String groupid, @Field("groupName") String groupName, @Header("access_token") String access_token);
    
    /**
     * 查询群管理信息
     *
     * @param access_token String
     * @return Observable
     */
    @FormUrlEncoded
    @POST("api/groupmanager/managerlist")
    Observable<GroupManagerInfo> queryGroupManagerInfo(@Field("groupid") String groupid, @Header("access_token") String access_token);
}
