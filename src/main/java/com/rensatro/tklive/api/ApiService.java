/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps to one POST path
 * relative to the client's base URL. Every method except the multipart upload sends its arguments
 * as form-url-encoded fields named by their @Field annotations. Each method takes a trailing
 * Continuation and returns Object, which is how a Kotlin suspend function looks from Java.
 * Retrofit therefore runs each call as a coroutine and takes the reply type from the
 * Continuation's type argument, often a generic wrapper such as ListModel, ListResp, InfoResult or
 * ItemResp around a model class.
 */
package com.rensatro.tklive.api;

import com.rensatro.tklive.model.BaseResp;
import com.rensatro.tklive.model.BindResp;
import com.rensatro.tklive.model.ChgYysResp;
import com.rensatro.tklive.model.Comment;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.model.DrawUser;
import com.rensatro.tklive.model.GoldInfo;
import com.rensatro.tklive.model.IdLabel;
import com.rensatro.tklive.model.InfoResult;
import com.rensatro.tklive.model.ItemResp;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.ListResp;
import com.rensatro.tklive.model.LiveActivityList;
import com.rensatro.tklive.model.LiveRoom;
import com.rensatro.tklive.model.LiveRoomAdsResp;
import com.rensatro.tklive.model.LiveSearchTopResp;
import com.rensatro.tklive.model.LivingItem;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.model.MBanner;
import com.rensatro.tklive.model.MInitResp;
import com.rensatro.tklive.model.MTopic;
import com.rensatro.tklive.model.MaterialItem;
import com.rensatro.tklive.model.OpenScreenResp;
import com.rensatro.tklive.model.PointInfo;
import com.rensatro.tklive.model.PublishTypeItem;
import com.rensatro.tklive.model.ShareActivityItem;
import com.rensatro.tklive.model.ShareIdResp;
import com.rensatro.tklive.model.ShareInitResp;
import com.rensatro.tklive.model.ShareResp;
import com.rensatro.tklive.model.ShortVideo;
import com.rensatro.tklive.model.StatResp;
import com.rensatro.tklive.model.TrendsInitResp;
import com.rensatro.tklive.model.UploadFile;
import com.rensatro.tklive.model.VerifyOrderCodeResp;
import com.rensatro.tklive.model.WelfareDrawResp;
import com.rensatro.tklive.model.WelfareInfo;
import com.rensatro.tklive.model.WelfareList;
import com.rensatro.tklive.model.WxLoginResp;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit builds the implementation at runtime from these annotations, so a method that combined
 * FormUrlEncoded with Multipart, or had no HTTP annotation, would only fail when it is first
 * invoked.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("app/user/union-wechatLogin")
    Object wechatLogin(@Field("code") String code, Continuation<? super WxLoginResp> continuation);

    /**
     * Sends each map entry as its own form field; Retrofit rejects a null key or null value in the
     * map with an IllegalArgumentException before any request goes out.
     */
    @FormUrlEncoded
    @POST("app/user/login-commonv1")
    Object loginCommon(@FieldMap Map<String, String> params, Continuation<? super LoginInfo> continuation);

    /**
     * Only the annotation values (union_id, phone, verify_code, type) reach the server, so
     * renaming the Java parameters never changes the request.
     */
    @FormUrlEncoded
    @POST("app/user/union-bind")
    Object bindUnion(@Field("union_id") String unionId, @Field("phone") String phone, @Field("verify_code") String verifyCode, @Field("type") String type, Continuation<? super BindResp> continuation);

    @FormUrlEncoded
    @POST("app/user/union-openScreen")
    Object getOpenScreen(@Field("wid") String wid, Continuation<? super OpenScreenResp> continuation);

    /**
     * The unionId argument goes out under the key unid, the same key addComment and initTrends
     * use.
     */
    @FormUrlEncoded
    @POST("app/user/info")
    Object getUserInfo(@Field("wid") String wid, @Field("unid") String unionId, Continuation<? super GoldInfo> continuation);

    /**
     * The nested List<IdLabel> must stay spelled out in the type so the converter builds IdLabel
     * objects rather than generic maps for each element.
     */
    @FormUrlEncoded
    @POST("app/user/info-yys")
    Object getYysList(@Field("wid") String wid, Continuation<? super ListResp<List<IdLabel>>> continuation);

    /**
     * The argument named yys is posted under the key id, so the wire key is set by the annotation,
     * not by the parameter name.
     */
    @FormUrlEncoded
    @POST("app/user/info-changeYys")
    Object changeYys(@Field("id") String yys, Continuation<? super ChgYysResp> continuation);

    @FormUrlEncoded
    @POST("app/user/info-ca")
    Object bindCa(@Field("code") String code, Continuation<? super BaseResp> continuation);

    /**
     * userId is posted under the generic key id, not under a user-specific key.
     */
    @FormUrlEncoded
    @POST("app/user/info-getCaCode")
    Object getCaCode(@Field("id") String userId, Continuation<? super BaseResp> continuation);

    /**
     * Unlike every other call here, the identifier travels under the key wid2 instead of wid.
     */
    @FormUrlEncoded
    @POST("app/log/log-statistics")
    Object getLogStatistics(@Field("wid2") String wid2, Continuation<? super StatResp> continuation);

    //h5页面
    @FormUrlEncoded
    @POST("h5/material-share")
    Object shareMaterial(@Field("wid") String wid, @Field("id") String id, Continuation<? super BaseResp> continuation);

    //直播
    @FormUrlEncoded
    @POST("live/square-searchTopList")
    Object getSearchTopList(@Field("wid") String wid, Continuation<? super LiveSearchTopResp> continuation);

    /**
     * Takes only wid and returns a LiveActivityList rather than a ListModel.
     */
    @FormUrlEncoded
    @POST("live/square-top")
    Object getSquareTop(@Field("wid") String wid, Continuation<? super LiveActivityList> continuation);

    /**
     * Here and in callAuxiliaryFunc the live id is posted as video_id, while the trans and barrage
     * calls below post it as live_id.
     */
    @FormUrlEncoded
    @POST("live/live-getAuxiliaryFunc")
    Object getAuxiliaryFunc(@Field("wid") String wid, @Field("video_id") String liveId, Continuation<? super LiveRoomAdsResp> continuation);

    /**
     * The int type is sent as its decimal text, for example 3 becomes type=3, and a null content
     * is dropped from the body.
     */
    @FormUrlEncoded
    @POST("live/live-auxiliaryFunc")
    Object callAuxiliaryFunc(@Field("wid") String wid, @Field("video_id") String liveId, @Field("type") int type, @Field("content") String content, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("live/live-stopTrans")
    Object stopTrans(@Field("wid") String wid, @Field("live_id") String liveId, Continuation<? super BaseResp> continuation);

    /**
     * Shares the live_id key with stopTrans and adds a second id under trans_live_id; stopTrans
     * sends only the first.
     */
    @FormUrlEncoded
    @POST("live/live-startTrans")
    Object startTrans(@Field("wid") String wid, @Field("live_id") String liveId, @Field("trans_live_id") String transId, Continuation<? super BaseResp> continuation);

    /**
     * Sends no wid at all, and the size goes out under the key val.
     */
    @FormUrlEncoded
    @POST("live/live-setBarrageSize")
    Object setBarrageSize(@Field("live_id") String liveId, @Field("val") int size, Continuation<? super BaseResp> continuation);

    /**
     * The top argument is a String posted under the key content, so any position value has to be
     * formatted by the caller.
     */
    @FormUrlEncoded
    @POST("live/live-auxBarrageTopPosition")
    Object setAuxBarrageTopPosition(@Field("wid") String wid, @Field("live_id") String liveId, @Field("content") String top, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("live/liveList-roomList")
    Object getRoomList(@Field("wid") String wid, Continuation<? super ListModel<LiveRoom>> continuation);

    @FormUrlEncoded
    @POST("live/welfare-czzInfo")
    Object getCzzInfo(@Field("wid") String wid, @Field("live_id") String liveId, Continuation<? super ListModel<PointInfo>> continuation);

    /**
     * Follows the same wid and live_id form as the czz, point and bean info calls, but also posts
     * its wId argument under the key id.
     */
    @FormUrlEncoded
    @POST("live/welfare-bagInfo")
    Object getBagInfo(@Field("wid") String wid, @Field("live_id") String liveId, @Field("id") String wId, Continuation<? super ListModel<PointInfo>> continuation);

    @FormUrlEncoded
    @POST("live/welfare-pointInfo")
    Object getPointInfo(@Field("wid") String wid, @Field("live_id") String liveId, Continuation<? super ListModel<PointInfo>> continuation);

    @FormUrlEncoded
    @POST("live/welfare-beanInfo")
    Object getWelfareBeanInfo(@Field("wid") String wid, @Field("live_id") String liveId, Continuation<? super ListModel<PointInfo>> continuation);

    /**
     * hasPrize is an int, while offset is a String here as in most paged calls; getDyList is the
     * one that posts offset and size as ints.
     */
    @FormUrlEncoded
    @POST("live/welfare-userList")
    Object getWelfareUserList(@Field("wid") String wid, @Field("live_id") String liveId, @Field("has_prize") int hasPrize, @Field("id") String id, @Field("offset") String offset, Continuation<? super WelfareList> continuation);

    /**
     * Fields are added to the body in parameter order, so the request reads wid, id, live_id,
     * offset, size.
     */
    @FormUrlEncoded
    @POST("live/welfare-drawUserList")
    Object getDrawUserList(@Field("wid") String wid, @Field("id") String id, @Field("live_id") String liveId, @Field("offset") String offset,
                           @Field("size") int size, Continuation<? super ListModel<DrawUser>> continuation);

    @FormUrlEncoded
    @POST("live/welfare-closeCzz")
    Object closeCzz(@Field("wid") String wid, @Field("live_id") String liveId, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("live/welfare-closeLuckybag")
    Object closeLuckybag(@Field("wid") String wid, @Field("live_id") String liveId, @Field("id") String id, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("live/welfare-closePoint")
    Object closePoint(@Field("wid") String wid, @Field("live_id") String liveId, Continuation<? super BaseResp> continuation);

    /**
     * Unlike the type-specific close calls around it, this one sends no wid, only live_id and an
     * int type.
     */
    @FormUrlEncoded
    @POST("live/welfare-close")
    Object closeWelfare(@Field("live_id") String liveId, @Field("type") int type, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("live/welfare-closeBean")
    Object closeBean(@Field("wid") String wid, @Field("live_id") String liveId, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("live/welfare-getDrawInfo")
    Object getDrawInfo(@Field("wid") String wId, @Field("live_id") String liveId, Continuation<? super WelfareDrawResp> continuation);

    /**
     * The reply wraps a single WelfareInfo in InfoResult, not a list.
     */
    @FormUrlEncoded
    @POST("live/welfare-latestId")
    Object getLatestWelfareId(@Field("wid") String wId, @Field("live_id") String liveId, @Field("type") int type, Continuation<? super InfoResult<WelfareInfo>> continuation);

    //商城
    @FormUrlEncoded
    @POST("store/order-checkCode")
    Object checkOrderCode(@Field("code") String code, Continuation<? super VerifyOrderCodeResp> continuation);

    @FormUrlEncoded
    @POST("common/trends-item")
    Object getTrendsItems(@Field("wid") String wid, @Field("nid") String nid, Continuation<? super ListModel<ShortVideo>> continuation);

    /**
     * module is a String here, while getLiveClassList posts its module as an int.
     */
    @FormUrlEncoded
    @POST("common/trends-share")
    Object shareTrends(@Field("wid") String wid, @Field("id") String id, @Field("module") String module, Continuation<? super ShareResp> continuation);

    /**
     * Sends only the id; no wid or unid accompanies this call or finishTrendsPlay.
     */
    @FormUrlEncoded
    @POST("common/trends-watch")
    Object watchTrends(@Field("id") String id, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("common/trends-finishPlay")
    Object finishTrendsPlay(@Field("id") String id, Continuation<? super BaseResp> continuation);

    /**
     * Posts no wid, only the trends id and a String offset for paging.
     */
    @FormUrlEncoded
    @POST("common/trends-comment")
    Object getComments(@Field("trends_id") String trendsId, @Field("offset") String offset, Continuation<? super ListModel<Comment>> continuation);

    /**
     * The content argument goes out under the key msg, and the reply wraps the created Comment in
     * ItemResp.
     */
    @FormUrlEncoded
    @POST("common/trends-addComment")
    Object addComment(@Field("wid") String wId, @Field("unid") String unionId, @Field("msg") String content, @Field("trends_id") String trendsId, Continuation<? super ItemResp<Comment>> continuation);

    @FormUrlEncoded
    @POST("common/trends-delComment")
    Object deleteComment(@Field("id") String id, Continuation<? super BaseResp> continuation);

    /**
     * The argument named token fills the wid field; shareDy and deleteMaterial map a token
     * parameter to wid the same way.
     */
    @FormUrlEncoded
    @POST("common/trends-init")
    Object initTrends(@Field("wid") String token, @Field("unid") String unionId, Continuation<? super TrendsInitResp> continuation);

    //社群
    @FormUrlEncoded
    @POST("community/liveClass-liveList")
    Object getLiveClassList(@Field("wid") String wid, @Field("module") int module, @Field("offset") String offset,
                            @Field("keywords") String keywords, Continuation<? super ListModel<LivingItem>> continuation);

    @FormUrlEncoded
    @POST("jcx/dy-init")
    Object initDy(@Field("wid") String wid, Continuation<? super ShareInitResp> continuation);

    @FormUrlEncoded
    @POST("jcx/material-init")
    Object initMaterial(@Field("wid") String wid, Continuation<? super MInitResp> continuation);

    @FormUrlEncoded
    @POST("jcx/dy-share")
    Object shareDy(@Field("wid") String token, @Field("activity_id") String actId, @Field("share_id") String shareId, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("jcx/dy-getShareId")
    Object getShareId(@Field("wid") String wId, @Field("activity_id") String actId, Continuation<? super ShareIdResp> continuation);

    /**
     * offset and size are ints here, so they are sent as plain decimal text such as offset=0 and
     * size=20.
     */
    @FormUrlEncoded
    @POST("jcx/dy-list")
    Object getDyList(@Field("wid") String wid, @Field("offset") int offset, @Field("size") int size, Continuation<? super ListModel<ShareActivityItem>> continuation);

    @FormUrlEncoded
    @POST("jcx/dy-getAccessToken")
    Object getAccessToken(@Field("wid") String wid, @Field("code") String code, Continuation<? super BaseResp> continuation);

    /**
     * type is an int while offset stays a String, matching the other material paging call
     * getMaterialTopics.
     */
    @FormUrlEncoded
    @POST("jcx/material-list")
    Object getMaterialList(@Field("wid") String wid, @Field("type") int type, @Field("offset") String offset, Continuation<? super ListModel<MaterialItem>> continuation);

    @FormUrlEncoded
    @POST("jcx/material-rules")
    Object getMaterialRules(@Field("wid") String wid, Continuation<? super CommonResult> continuation);

    /**
     * id is an int here, whereas praiseMaterial, deleteMaterial and downloadMaterial take their id
     * as a String.
     */
    @FormUrlEncoded
    @POST("jcx/material-info")
    Object getMaterialInfo(@Field("wid") String wid, @Field("id") int id, Continuation<? super InfoResult<MaterialItem>> continuation);

    @FormUrlEncoded
    @POST("jcx/material-topic")
    Object getMaterialTopics(@Field("wid") String wid, @Field("offset") String offset, Continuation<? super ListModel<MTopic>> continuation);

    /**
     * attachments is a single string field, so any set of attachments has to be packed into text
     * before the call; a null goods_id or cid is left out of the body.
     */
    @FormUrlEncoded
    @POST("jcx/material-post")
    Object postMaterial(@Field("wid") String wid, @Field("content") String content, @Field("task_id") int taskId,
                        @Field("goods_id") String goodsId, @Field("attachments") String attachments, @Field("cid") String cid, Continuation<? super CommonResult> continuation);

    @FormUrlEncoded
    @POST("jcx/material-banner")
    Object getMaterialBanner(@Field("wid") String wid, Continuation<? super ListModel<MBanner>> continuation);

    @FormUrlEncoded
    @POST("jcx/material-praise")
    Object praiseMaterial(@Field("wid") String wid, @Field("id") String id, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("jcx/material-categoryOptions")
    Object getCategoryOptions(@Field("wid") String wid, Continuation<? super ListModel<PublishTypeItem>> continuation);

    @Multipart
    @POST("file/upload")
    Object uploadFile(@Part("name") RequestBody name, @Part("type") RequestBody type, @Part MultipartBody.Part file, Continuation<? super UploadFile> continuation);

    /**
     * token fills wid and postId fills id, so only the annotation keys define the request.
     */
    @FormUrlEncoded
    @POST("jcx/material-del")
    Object deleteMaterial(@Field("wid") String token, @Field("id") String postId, Continuation<? super BaseResp> continuation);

    @FormUrlEncoded
    @POST("jcx/material-down")
    Object downloadMaterial(@Field("wid") String wid, @Field("id") String id, Continuation<? super BaseResp> continuation);
}
