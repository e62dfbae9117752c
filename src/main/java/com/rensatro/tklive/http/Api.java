/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface, covering login, live rooms,
 * commodities, red packets, music and materials. Every method is a POST, and all but uploadFile
 * send form-encoded fields. Those fields come either from named @Field arguments or from a
 * caller-built map whose entries each become a field. Replies are parsed by the Gson converter
 * into model types and mostly delivered as RxJava Observables, while getRoomActivity and the
 * welfare-close group return Retrofit Calls that the caller must execute or enqueue. The nested
 * DefaultImpls helpers fill in a default ext before forwarding to five of these methods.
 */
package com.rensatro.tklive.http;

import androidx.annotation.Keep;

import app.download.net.MethodMarker;

import com.rensatro.tklive.model.ActivityInfo;
import com.rensatro.tklive.model.ActivityInit;
import com.rensatro.tklive.model.ActivityRank;
import com.rensatro.tklive.model.Anchor;
import com.rensatro.tklive.model.BaseResp;
import com.rensatro.tklive.model.BaseResult;
import com.rensatro.tklive.model.Captcha;
import com.rensatro.tklive.model.ChatMsg;
import com.rensatro.tklive.model.Commodity;
import com.rensatro.tklive.model.CommodityExplain;
import com.rensatro.tklive.model.CommodityMaterialExtra;
import com.rensatro.tklive.model.CommodityTab;
import com.rensatro.tklive.model.CommonResult;
import com.rensatro.tklive.model.DataResult;
import com.rensatro.tklive.model.FansGroup;
import com.rensatro.tklive.model.FluxInfo;
import com.rensatro.tklive.model.GiftRank;
import com.rensatro.tklive.model.GiftRankInit;
import com.rensatro.tklive.model.GoldInfo;
import com.rensatro.tklive.model.Invitation;
import com.rensatro.tklive.model.ListModel;
import com.rensatro.tklive.model.LiveInit;
import com.rensatro.tklive.model.LiveResult;
import com.rensatro.tklive.model.LiveTypes;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.model.Merchant;
import com.rensatro.tklive.model.MotionBean;
import com.rensatro.tklive.model.Music;
import com.rensatro.tklive.model.MusicAlbum;
import com.rensatro.tklive.model.PayInfo;
import com.rensatro.tklive.model.PayType;
import com.rensatro.tklive.model.Platform;
import com.rensatro.tklive.model.Playback;
import com.rensatro.tklive.model.RedEnvelope;
import com.rensatro.tklive.model.RedEnvelopeData;
import com.rensatro.tklive.model.RedEnvelopeGet;
import com.rensatro.tklive.model.RedEnvelopeType;
import com.rensatro.tklive.model.Shop;
import com.rensatro.tklive.model.StrategyItem;
import com.rensatro.tklive.model.TaskInfo;
import com.rensatro.tklive.model.UploadFile;
import com.rensatro.tklive.model.UserInfo;
import com.rensatro.tklive.model.UserMaterial;
import com.rensatro.tklive.model.VersionInfo;
import com.rensatro.tklive.model.VideoMaterial;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

import java.io.File;
import java.util.Map;

public interface Api {

    // 连麦申请
    @POST("live/acc-apply")
    @FormUrlEncoded
    Observable<CommonResult> applyLiveAcc(@Field("video_id") String videoId, @Field("wid") String wid, @Field("to_video_id") String toVideoId);

    // pk邀请
    @POST("live/pk-invite")
    @FormUrlEncoded
    Observable<CommonResult> invitePk(@Field("video_id") String videoId, @Field("wid") String wid, @Field("pk_video_id") String pkVideoId);

    // 点赞
    @POST("common/trends-praise")
    @FormUrlEncoded
    Observable<BaseResult> praiseTrends(@Field("wid") String wid, @Field("unid") String unid, @Field("trends_id") String trendsId);

    // 根据内容获取视频素材
    @POST("common/octopus")
    @FormUrlEncoded
    Observable<DataResult<VideoMaterial>> getOctopusMaterials(@Field("content") String content);

    /**
     * MethodMarker makes FileUploadConverterFactory, which is registered before the Gson
     * converter, turn the File into a multipart form with type, name and file parts. Without the
     * marker, the Gson factory, which accepts any body type, would be asked to serialize the File.
     * The method is not form-encoded because the body is a whole multipart request, and the JSON
     * reply is parsed into UploadFile.
     */
    @MethodMarker
    @POST("file/upload")
    @Keep
    Observable<UploadFile> uploadFile(@Body File file);

    // 获取登录验证码
    @POST("app/user/login-captcha")
    @FormUrlEncoded
    Observable<Captcha> getLoginCaptcha(@Field("wid") String wid);

    // 发送验证码
    @POST("app/user/getCode-common")
    @FormUrlEncoded
    Observable<BaseResult> sendVerificationCode(@Field("phone") String phone);

    // 登录
    @POST("app/user/login-commonv1")
    @FormUrlEncoded
    Observable<LoginInfo> loginCommon(@FieldMap Map<String, String> map);

    // 切换平台登录
    @POST("app/user/login-switch")
    @FormUrlEncoded
    Observable<LoginInfo> loginSwitch(@Field("platform_id") String platformId, @Field("account") String account);

    // 获取登录平台列表
    @POST("app/user/login-list")
    @FormUrlEncoded
    Observable<ListModel<Platform>> getLoginPlatforms(@Field("offset") int offset);

    // 获取版本
    @POST("app/user/checkUpdate")
    @FormUrlEncoded
    Observable<VersionInfo> checkVersion(@Field("ext") String ext);

    // 用户可用金币
    @POST("app/user/info")
    @FormUrlEncoded
    Observable<GoldInfo> getUserGoldInfo(@Field("wid") String wid, @Field("unid") String unid);

    // 我的推广
    @POST("user/promotion-me")
    @FormUrlEncoded
    Observable<CommonResult> getPromotionMe(@FieldMap Map<String, String> map);

    // 推广排行
    @POST("user/promotion-top")
    @FormUrlEncoded
    Observable<ListModel<Invitation>> getPromotionTop(@FieldMap Map<String, String> map);

    // 邀请日志
    @POST("user/promotion-log")
    @FormUrlEncoded
    Observable<ListModel<Invitation>> getPromotionLog(@FieldMap Map<String, String> map);

    // 获取直播等级
    @POST("live/live-grade")
    @FormUrlEncoded
    Observable<TaskInfo> getLiveGrade(@Field("live_id") String liveId, @Field("wid") String wid, @Field("unid") String unid);

    // 获取可用流量
    @POST("live/liveFlux-availableFlux")
    @FormUrlEncoded
    Observable<FluxInfo> getAvailableFlux(@FieldMap Map<String, String> map);

    // 获取连麦主播列表
    @POST("live/live-lmList")
    @FormUrlEncoded
    Observable<ListModel<Anchor>> getLiveLmList(@FieldMap Map<String, String> map);

    // 获取主播策略
    @POST("live/strategy-anchor")
    @FormUrlEncoded
    Observable<ListModel<StrategyItem>> getStrategyAnchorList(@Field("offset") int offset, @Field("size") int size);

    // 获取策略详情
    @POST("live/strategy-detail")
    @FormUrlEncoded
    Observable<CommonResult> getStrategyDetail(@Field("strategy_id") String strategyId);

    // 获取商家列表
    @POST("live/live-merchantList")
    @FormUrlEncoded
    Observable<ListModel<Merchant>> getLiveMerchantList(@Field("offset") int offset);

    // 活动初始化
    @POST("live/activity-init")
    @FormUrlEncoded
    Observable<ActivityInfo> getActivityInit(@FieldMap Map<String, String> map);

    // 获取活动排名
    @POST("live/activity-top")
    @FormUrlEncoded
    Observable<ListModel<ActivityRank>> getActivityRanks(@FieldMap Map<String, String> map);

    // 获取余额兑换方式
    @POST("common/user-exchangeBalance")
    @FormUrlEncoded
    Observable<ListModel<PayType>> getExchangeBalanceTypes(@FieldMap Map<String, String> map);

    // 创建直播初始化
    @POST("live/live-createInit")
    @FormUrlEncoded
    Observable<LiveTypes> getLiveCreateInit(@Field("wid") String wid, @Field("live_id") String liveId);

    // 初始化直播
    @POST("live/live-init")
    @FormUrlEncoded
    Observable<LiveInit> initLive(@FieldMap Map<String, String> map);

    // 设置标签
    @POST("live/live-setAuxiliaryDefineList")
    @FormUrlEncoded
    Observable<CommonResult> setAuxiliaryDefineList(@FieldMap Map<String, String> map);

    // 实名认证
    @POST("live/live-Authentication")
    @FormUrlEncoded
    Observable<CommonResult> authenticate(@Field("name") String name, @Field("id_card") String idCard);

    // 获取微信支付信息
    @POST("app/pay/wx-task")
    @FormUrlEncoded
    Observable<PayInfo> getWxPayTask(@Field("order_id") String orderId, @Field("type") String type);

    // 添加直播
    @POST("community/liveClass-addLive")
    @FormUrlEncoded
    Observable<FluxInfo> addLive(@FieldMap Map<String, String> map);

    // 商品分类
    @POST("community/liveClass-proCat")
    @FormUrlEncoded
    Observable<ListModel<CommodityTab>> getCommodityTabs(@Field("live_id") String liveId, @Field("wid") String wid, @Field("group_id") String groupId);

    // 获取商品列表
    @POST("community/liveClass-productList")
    @FormUrlEncoded
    Observable<ListModel<Commodity>> getProductList(@FieldMap Map<String, String> map);

    // 关注直播
    @POST("community/liveClass-focus")
    @FormUrlEncoded
    Observable<CommonResult> focusLiveClass(@FieldMap Map<String, String> map);

    // 解绑直播
    @POST("community/liveClass-transUnbind")
    @FormUrlEncoded
    Observable<BaseResult> unbindLiveTrans(@Field("live_id") String liveId, @Field("wid") String wid, @Field("group_id") String groupId);

    // 发布直播
    @POST("community/liveClass-postLive")
    @FormUrlEncoded
    Observable<BaseResult> postLiveClass(@FieldMap Map<String, String> map);

    // 获取热门商品
    @POST("community/hotProduct-list")
    @FormUrlEncoded
    Observable<ListModel<Commodity>> getHotProducts(@FieldMap Map<String, String> map);

    // 批量更新
    @POST("community/liveClass-updateBatch")
    @FormUrlEncoded
    Observable<BaseResult> updateBatch(@FieldMap Map<String, String> map);

    // 轮播商品
    @POST("community/liveClass-productSlide")
    @FormUrlEncoded
    Observable<ListModel<Commodity>> getProductSlide(@FieldMap Map<String, String> map);

    // 附近店铺
    @POST("community/liveClass-nearbyShopList")
    @FormUrlEncoded
    Observable<ListModel<Shop>> getNearbyShops(@FieldMap Map<String, String> map);

    // 直播公告
    @POST("community/liveClass-liveNotice")
    @FormUrlEncoded
    Observable<FluxInfo> getLiveNotice(@FieldMap Map<String, String> map);

    // 弹幕
    @POST("community/liveClass-barrage")
    @FormUrlEncoded
    Observable<ListModel<ChatMsg>> getBarrage(@FieldMap Map<String, String> map);

    // 音乐专辑
    @POST("music/music-list")
    @FormUrlEncoded
    Observable<ListModel<MusicAlbum>> getMusicList(@Field("ext") String ext);

    // 音乐搜索
    @POST("music/music-search")
    @FormUrlEncoded
    Observable<ListModel<Music>> searchMusic(@Field("keywords") String keywords);

    // 获取礼物初始化
    @POST("live/live-giftsInit")
    @FormUrlEncoded
    Observable<GiftRankInit> getGiftsInit(@Field("live_id") String liveId, @Field("wid") String wid);

    // 礼物榜
    @POST("live/live-giftsTop")
    @FormUrlEncoded
    Observable<ListModel<GiftRank>> getGiftRanks(@FieldMap Map<String, String> map);

    // VIP列表
    @POST("live/live-vipList")
    @FormUrlEncoded
    Observable<ListModel<UserInfo>> getVipList(@FieldMap Map<String, String> map);

    // 红包统计
    @POST("live/redPaper-census")
    @FormUrlEncoded
    Observable<ListModel<RedEnvelopeData>> getRedEnvelopeCensus(@FieldMap Map<String, String> map);

    // 红包列表
    @POST("live/redPaper-allList")
    @FormUrlEncoded
    Observable<ListModel<RedEnvelope>> getRedEnvelopeAll(@FieldMap Map<String, String> map);

    // 打开红包
    @POST("live/redPaper-open")
    @FormUrlEncoded
    Observable<BaseResult> openRedPaper(@FieldMap Map<String, String> map);

    //粉丝团初始化
    @POST("live/live-gangInit")
    @FormUrlEncoded
    Observable<FansGroup> getFansGroupInit(@FieldMap Map<String, String> map);

    // 贡献榜
    @POST("live/live-gangList")
    @FormUrlEncoded
    Observable<ListModel<GiftRank>> getGangList(@FieldMap Map<String, String> map);

    // 分享直播
    @POST("live/live-share")
    @FormUrlEncoded
    Observable<BaseResult> shareLive(@FieldMap Map<String, String> map);

    // 更新直播记录
    @POST("live/live-updateRecord")
    @FormUrlEncoded
    Observable<BaseResult> updateLiveRecord(@FieldMap Map<String, String> map);

    // 创建讲解
    @POST("live/explain-create")
    @FormUrlEncoded
    Observable<BaseResult> createExplain(@FieldMap Map<String, String> map);

    // 开始直播
    @POST("live/startLive")
    @FormUrlEncoded
    Observable<BaseResult> startLive(@FieldMap Map<String, String> map);

    // 结束直播
    @POST("live/stopLive")
    @FormUrlEncoded
    Observable<LiveResult> stopLive(@FieldMap Map<String, String> map);

    // 设置直播成员
    @POST("live/live-memSet")
    @FormUrlEncoded
    Observable<BaseResult> setLiveMembers(@Field("live_id") String liveId, @Field("wid") String wid, @Field("user_ids") String userIds);

    // 直播协议
    @POST("live/live-serviceAgreement")
    @FormUrlEncoded
    Observable<CommonResult> getLiveProtocol(@Field("ext") String ext);

    // 获取特效接口
    @POST("live/live-getMagicExpression")
    @FormUrlEncoded
    Observable<ListModel<MotionBean>> getMagicExpressions(@Field("offset") int offset, @Field("size") int size);

    // 设置粉丝团名称
    @POST("live/live-setGangName")
    @FormUrlEncoded
    Observable<BaseResult> setGangName(@FieldMap Map<String, String> map);

    // 通知粉丝开播 (check=1 only asks whether a notice may go out now)
    @POST("live/live-noticeFans")
    @FormUrlEncoded
    Observable<BaseResult> noticeFans(@FieldMap Map<String, String> map);

    // 发送弹幕 (msg is the JSON of the message; the server publishes it to the room topic)
    @POST("community/liveClass-sendBarrage")
    @FormUrlEncoded
    Observable<BaseResult> sendChatMessage(@FieldMap Map<String, String> map);

    // 福利活动页 (type: 1 lucky bag, 2 coupon, 3 red packet, 4 points, 5 growth value, 7 beans)
    @POST("live/welfare-activityUrl")
    @FormUrlEncoded
    Call<DataResult<ActivityInit>> getRoomActivity(@FieldMap Map<String, String> map, @Field("unid") String unid, @Field("type") int type);

    /**
     * The Call-returning welfare methods run only when the caller executes or enqueues them. Here
     * the map carries the shared fields, and unid, type and id are appended to the same form body.
     * If the map already holds one of those keys, both copies are sent. The reply is read as
     * BaseResp rather than the BaseResult that most other methods use.
     */
    @POST("live/welfare-closeLuckybag")
    @FormUrlEncoded
    Call<BaseResp> putCancelBagLottery(@FieldMap Map<String, String> map, @Field("unid") String unid, @Field("type") String type, @Field("id") String id);

    /**
     * Same pattern as putCancelBagLottery, but only unid is added to the map's fields.
     */
    @POST("live/welfare-closeBean")
    @FormUrlEncoded
    Call<BaseResp> deleteNetInfo(@FieldMap Map<String, String> map, @Field("unid") String unid);

    /**
     * Built like deleteNetInfo; only the endpoint path differs.
     */
    @POST("live/welfare-closeCzz")
    @FormUrlEncoded
    Call<BaseResp> deleteCzzInfo(@FieldMap Map<String, String> map, @Field("unid") String unid);

    /**
     * Unlike putCancelBagLottery, type is an int here and is sent as its decimal text, so 3
     * becomes type=3.
     */
    @POST("live/welfare-close")
    @FormUrlEncoded
    Call<BaseResp> deleteDraw(@FieldMap Map<String, String> map, @Field("unid") String unid, @Field("type") int type);

    /**
     * Takes no type or id: the map plus unid is the whole request.
     */
    @POST("live/welfare-closePoint")
    @FormUrlEncoded
    Call<BaseResp> deleteJfInfo(@FieldMap Map<String, String> map, @Field("unid") String unid);

    // 查询直播状态
    @POST("live/live-isLive")
    @FormUrlEncoded
    Observable<CommonResult> isLive(@FieldMap Map<String, String> map);

    // 发言设置
    @POST("live/live-setCanTalk")
    @FormUrlEncoded
    Observable<BaseResult> setCanTalk(@FieldMap Map<String, String> map);

    // 禁言列表
    @POST("live/live-prohibitSpeakersList")
    @FormUrlEncoded
    Observable<ListModel<UserInfo>> getProhibitedSpeakers(@Field("live_id") String liveId, @Field("wid") String wid, @Field("offset") int offset);

    // 在线用户
    @POST("live/live-onlineUser")
    @FormUrlEncoded
    Observable<ListModel<UserInfo>> getOnlineUsers(@FieldMap Map<String, String> map);

    // 讲解列表
    @POST("live/explain-list")
    @FormUrlEncoded
    Observable<ListModel<CommodityExplain>> getExplainList(@FieldMap Map<String, String> map);

    // 删除直播记录
    @POST("live/live-delRecord")
    @FormUrlEncoded
    Observable<BaseResult> deleteLiveRecord(@Field("id") String id, @Field("live_id") String liveId, @Field("wid") String wid);

    // 直播记录详情
    @POST("live/live-recordInfo")
    @FormUrlEncoded
    Observable<CommonResult> getLiveRecordInfo(@Field("id") String id, @Field("live_id") String liveId, @Field("wid") String wid);

    // 回放列表
    @POST("live/live-recordList")
    @FormUrlEncoded
    Observable<ListModel<Playback>> getPlaybackList(@FieldMap Map<String, String> map);

    // 商家列表
    @POST("app/user/live-merchant")
    @FormUrlEncoded
    Observable<ListModel<Merchant>> getLiveMerchants(@Field("ext") String ext);

    // 删除讲解
    @POST("live/explain-delete")
    @FormUrlEncoded
    Observable<BaseResult> deleteExplain(@Field("wid") String wid, @Field("explain_id") String explainId);

    // 红包领取记录
    @POST("live/redPaper-getList")
    @FormUrlEncoded
    Observable<ListModel<RedEnvelopeGet>> getPackages(@FieldMap Map<String, String> map);

    // 红包类型
    @POST("live/redPaper-type")
    @FormUrlEncoded
    Observable<ListModel<RedEnvelopeType>> getTypes(@FieldMap Map<String, String> map);

    // 全部红包领取记录
    @POST("live/redPaper-getAllList")
    @FormUrlEncoded
    Observable<ListModel<RedEnvelopeGet>> getRedPaperAllList(@FieldMap Map<String, String> map);

    // 素材主页
    @POST("market/material-home")
    @FormUrlEncoded
    Observable<UserMaterial> getMaterialHome(@Field("wid") String wid, @Field("unid") String unid, @Field("user_id") String userId);

    // 素材初始化
    @POST("market/material-init")
    @FormUrlEncoded
    Observable<ListModel<UserMaterial.Label>> getMaterialInit(@Field("ext") String ext);

    // 素材详情
    @POST("market/material-info")
    @FormUrlEncoded
    Observable<CommodityMaterialExtra> getMaterialInfo(@Field("id") String id, @Field("wid") String wid, @Field("unid") String unid);

    // 我的动态
    @POST("common/trends-mine")
    @FormUrlEncoded
    Observable<ListModel<VideoMaterial>> getTrendsMine(@Field("wid") String wid, @Field("unid") String unid, @Field("offset") int offset);

    /**
     * Static helpers that supply default arguments. Each one takes the Api instance, the argument,
     * a bit mask saying which arguments the caller left out, and a handler that must be null. When
     * bit 0 of the mask is set, the passed ext is discarded and the default is used. The call is
     * then forwarded to the matching Api method. The helpers return a raw Observable, so callers
     * get an unchecked type.
     */
    final class DefaultImpls {

        /**
         * Defaults ext to "no", whereas the other helpers default to an empty string. Tracing the
         * cases: mask 1 with a null ext sends ext=no; mask 0 with ext "yes" sends ext=yes; mask 0
         * with a null ext sends no ext field at all.
         */
        public static Observable getLiveProtocol(Api api, String ext, int mask, Object handler) {
            if (handler != null) {
                // Any non-null handler aborts with UnsupportedOperationException before any
                // request is built, so callers must pass null.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLiveProtocol");
            } else {
                // Only bit 0 is tested and other bits are ignored. So mask 2 keeps the caller's
                // ext, while mask 3 replaces it.
                if ((mask & 1) != 0) ext = "no";
                // Returns the Observable without subscribing, so the request starts only when the
                // caller subscribes.
                return api.getLiveProtocol(ext);
            }
        }

        /**
         * Forwards to getMaterialInit despite the different name. With bit 0 set, ext is an empty
         * string, which Retrofit still writes as an ext field with an empty value.
         */
        public static Observable getCommodityMaterialInit(Api api, String ext, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCommodityMaterialInit");
            } else {
                if ((mask & 1) != 0) ext = "";
                return api.getMaterialInit(ext);
            }
        }

        /**
         * Forwards to getMusicList and defaults ext to an empty string when bit 0 of the mask is
         * set.
         */
        public static Observable getMusicAlbumList(Api api, String ext, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMusicAlbumList");
            } else {
                if ((mask & 1) != 0) ext = "";
                return api.getMusicList(ext);
            }
        }

        /**
         * Forwards to getLiveMerchants, the endpoint that takes ext, not to getLiveMerchantList,
         * which pages by offset.
         */
        public static Observable getCommunityMerchantList(Api api, String ext, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCommunityMerchantList");
            } else {
                if ((mask & 1) != 0) ext = "";
                return api.getLiveMerchants(ext);
            }
        }

        /**
         * Shares its name with the Api method it forwards to, but it is static and takes the
         * instance explicitly, so the two do not clash.
         */
        public static Observable checkVersion(Api api, String ext, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkVersion");
            } else {
                // With bit 0 clear, the caller's ext is sent as given.
                if ((mask & 1) != 0) ext = "";
                return api.checkVersion(ext);
            }
        }
    }
}
