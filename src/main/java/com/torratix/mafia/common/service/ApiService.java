/*
 * Declares the game server's HTTP endpoints as a Retrofit interface, and ModelApiUtil builds the
 * one proxy for it with HOST as its base URL, so a relative path such as "LoginService" resolves
 * to HOST + "LoginService". Every method is a POST whose parameters come from one map the caller
 * builds. The map is sent as URL query parameters (@QueryMap), as a form body (@FormUrlEncoded
 * with @FieldMap) or as multipart parts (@Multipart with @PartMap). Each method returns an RxJava
 * Observable that sends its request when subscribed. The result is either a raw String or a bean
 * built by the converters registered in ModelApiUtil, and the string fields are shared URL
 * constants.
 */
package com.torratix.mafia.common.service;

import com.torratix.greendao.AddFamilyUserInfoBean;
import com.torratix.greendao.BaseResultBean;
import com.torratix.greendao.BlackListBean;
import com.torratix.greendao.BuyInfoBean;
import com.torratix.greendao.HeaderPicBean;
import com.torratix.greendao.JSInfoBean;
import com.torratix.greendao.JSPlayerBean;
import com.torratix.greendao.MessageBean;
import com.torratix.greendao.PCommentBean;
import com.torratix.greendao.PHouseInfoBean;
import com.torratix.greendao.PMomentBean;
import com.torratix.greendao.PNewsBean;
import com.torratix.greendao.PReportBean;
import com.torratix.greendao.PRewardBean;
import com.torratix.greendao.PSoundBean;
import com.torratix.greendao.PUserInfoBean;
import com.torratix.greendao.PUserSortBean;
import com.torratix.mafia.base.net.response.BaseResponse;
import com.torratix.mafia.voice.VoiceBean;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * description:网络请求接口
 */

public interface ApiService {

    /**
     * Unlike the constants below, this is a fixed absolute string and does not follow any change
     * of ModelApiUtil.HTTP. Like every field of an interface, it is implicitly public, static and
     * final.
     */
    String VERSION_6 = "http://mp.weixin.qq.com/s?__biz=MzI0MjEwMzc4NQ==&mid=401745391&idx=1&sn=c51d99707288a00aa066c94be15fceb3#rd";
    /**
     * ModelApiUtil.HTTP is a non-final static, so this is not a compile-time constant: it is
     * evaluated once, when ApiService is initialized, from whatever HTTP holds at that moment.
     * With HTTP at its default, JUSHA becomes HTTP followed by "jusha.html". Assigning a new HTTP
     * later leaves JUSHA, SHARE_LOGO and SOUND_URL on the old host, so HTTP has to be set before
     * anything first touches these fields.
     */
    String JUSHA = ModelApiUtil.HTTP + "jusha.html";
    /**
     * Built the same way as JUSHA, so the value is an absolute URL fixed when the interface is
     * initialized. It is a full address and is not resolved against the Retrofit base URL.
     */
    String SHARE_LOGO = ModelApiUtil.HTTP + "logo100.png";
    /**
     * Derived the same way as JUSHA, but the page sits directly under HTTP rather than under HOST.
     * It therefore lies outside the "MafiaService/" path that all the annotated methods resolve
     * against.
     */
    String SOUND_URL = ModelApiUtil.HTTP + "peiyin.html";

    /*app更新*/
    @POST("GetAndroidSettingService")
    Observable<String> postGetAndroidSettingServicee(@QueryMap Map<String, Object> map);

    @POST("GetUpdateInfoService")
    Observable<String> postGetUpdateInfoService(@QueryMap Map<String, Object> map);

    /*获取用户信息*/
    @FormUrlEncoded
    @POST("GetUserInfoService")
    Observable<PUserInfoBean> postGetUserInfo(@FieldMap Map<String, Object> map);

    /*登录*/
    @FormUrlEncoded
    @POST("LoginService")
    Observable<PUserInfoBean> postLogin(@FieldMap Map<String, Object> map);

    /**
     * This is a full URL string, not an endpoint method. HOST already holds HTTP +
     * "MafiaService/", so the value is HTTP + "MafiaService/AlipayCallBackService", evaluated once
     * when the interface is initialized. Nothing in this interface requests it through Retrofit.
     */
    String AlipayCallBackService = ModelApiUtil.HOST + "AlipayCallBackService";

    /**
     * Methods typed Observable<String> deliver the response body as one string that the caller
     * parses itself. Methods typed with a bean or BaseResponse<T> rely on a converter registered
     * in ModelApiUtil to build that object. The declared return type decides which registered
     * converter factory handles the body. A failure such as a lost connection reaches the
     * subscriber's onError instead of arriving as a value.
     */
    @POST("GetWXpayService")
    Observable<String> postGetWXpayService(@QueryMap Map<String, Object> map);

    /*查询是否为VIP（是否已购买）*/
    @POST("IsVIPService")
    Observable<String> postIsVIPService(@QueryMap Map<String, Object> map);

    /*金币商品列表*/
    @POST("GetGoldProductService")
    Observable<String> postGetGoldProductService(@QueryMap Map<String, Object> map);

    /*根据ID获取用户信息*/
    @POST("GetUserListService")
    Observable<String> postGetUserListService(@QueryMap Map<String, Object> map);

    /*修改用户密码*/
    @FormUrlEncoded
    @POST("UpdatePasswordService")
    Observable<PUserInfoBean> postUpdatePassword(@FieldMap Map<String, Object> map);

    /*修改头像*/
    @FormUrlEncoded
    @POST("UpdateFaceService")
    Observable<PUserInfoBean> postUpdateFace(@FieldMap Map<String, Object> map);

    /*修改声音展示*/
    @POST("UpdateSoundShowService")
    Observable<String> postUpdateSoundShowService(@QueryMap Map<String, Object> map);

    /*根据分组获取用户列表*/
    @FormUrlEncoded
    @POST("GetUserSortService")
    Observable<BaseResponse<PUserSortBean>> postGetUserSort(@FieldMap Map<String, Object> map);

    /*获取头像列表*/
    @FormUrlEncoded
    @POST("GetFaceService")
    Observable<BaseResponse<HeaderPicBean>> postGetFace(@FieldMap Map<String, Object> map);

    /*添加头像*/
    @POST("AddUserFaceService")
    Observable<String> postAddUserFaceService(@QueryMap Map<String, Object> map);

    /*上传文件*/
    @Multipart
    @POST("UploadService")
    Observable<String> postUploadService(@PartMap Map<String, Object> map);

    /*上传声音文件*/
    @Multipart
    @POST("UploadFileService")
    Observable<String> postUploadFileService(@PartMap Map<String, Object> map);

    /*添加录音文本记录*/
    @POST("AddUserSoundService")
    Observable<String> postAddUserSoundService(@QueryMap Map<String, Object> map);

    /*获取配音列表*/
    @POST("GetSoundListService")
    Observable<BaseResponse<PSoundBean>> postGetSoundListService(@QueryMap Map<String, Object> map);

    /*使用配音*/
    @POST("UpdateSoundUseService")
    Observable<String> postUpdateSoundUseService(@QueryMap Map<String, Object> map);

    /*修改个人配置*/
    @POST("UpdateRoleService")
    Observable<String> postUpdateRoleService(@QueryMap Map<String, Object> map);

    /*创建房间*/
    @POST("CreateHouseService")
    Observable<String> postCreateHouseService(@QueryMap Map<String, Object> map);

    /*创建聚沙*/
    @POST("AddJuShaService")
    Observable<String> postAddJuShaService(@QueryMap Map<String, Object> map);


    /*房间名片*/
    @POST("UpdateFriendlyService")
    Observable<String> postUpdateFriendlyService(@QueryMap Map<String, Object> map);

    /*获取房间配置表*/
    @POST("GetHouseinfoService")
    Observable<String> postGetHouseinfoService(@QueryMap Map<String, Object> map);

    /*加入房间*/
    @POST("InJuShaService")
    Observable<String> postInJuShaService(@QueryMap Map<String, Object> map);

    /*进入房间*/
    @POST("InHouseService")
    Observable<String> postInHouseService(@QueryMap Map<String, Object> map);

    /*查询当前房间好友*/
    @POST("GetFriendListService")
    Observable<String> postGetFriendListService(@QueryMap Map<String, Object> map);

    /*提交准备状态*/
    @POST("UpdateReadyService")
    Observable<String> postUpdateReadyService(@QueryMap Map<String, Object> map);

    /*提交到场，未到场*/
    @POST("UpdateLocationService")
    Observable<String> postUpdateLocationService(@QueryMap Map<String, Object> map);

    /*观战/玩家切换*/
    @POST("ObPlayerChangeService")
    Observable<String> postObPlayerChangeService(@QueryMap Map<String, Object> map);

    /*结束发言*/
    @POST("StopSpeakingService")
    Observable<String> postStopSpeakingService(@QueryMap Map<String, Object> map);

    /*踢人（个人）*/
    @POST("KickUserService")
    Observable<String> postKickUserService(@QueryMap Map<String, Object> map);

    /*开始投票*/
    @POST("AddVoteService")
    Observable<String> postAddVoteService(@QueryMap Map<String, Object> map);

    /*添加消息*/
    @POST("AddMessageService")
    Observable<String> postAddMessageService(@QueryMap Map<String, Object> map);

    /*开始发言*/
    @POST("AddSpeakInfoService")
    Observable<String> postAddSpeakInfoService(@QueryMap Map<String, Object> map);

    /*揭露身份（专业揭露）*/
    @POST("RenFeiService")
    Observable<String> postRenFeiService(@QueryMap Map<String, Object> map);

    /*MVP评选*/
    @POST("AddMvpVoteService")
    Observable<String> postAddMvpVoteService(@QueryMap Map<String, Object> map);

    /*发红包*/
    @POST("AddHongBaoService")
    Observable<String> postAddHongBaoService(@QueryMap Map<String, Object> map);

    /*拍卖竞价*/
    @POST("AddPaiMaiService")
    Observable<String> postAddPaiMaiService(@QueryMap Map<String, Object> map);

    /*结束拍卖*/
    @POST("StopPaiMaiService")
    Observable<String> postStopPaiMaiService(@QueryMap Map<String, Object> map);

    /*加为好友*/
    @FormUrlEncoded
    @POST("AddAttentionService")
    Observable<BaseResultBean> postAddAttention(@FieldMap Map<String, Object> map);

    /*送礼*/
    @POST("AddGiftService")
    Observable<String> postAddGiftService(@QueryMap Map<String, Object> map);

    /*查询对局结果*/
    @POST("GetGameResultService")
    Observable<String> postGetGameResultService(@QueryMap Map<String, Object> map);

    /*查询投票结果*/
    @POST("GetVoteResultService")
    Observable<String> postGetVoteResultService(@QueryMap Map<String, Object> map);

    /*分享对局后回调*/
    @POST("ShareReportCallBackService")
    Observable<String> postShareReportCallBackService(@QueryMap Map<String, Object> map);

    /*获取同城*/
    @POST("GetTongChengService")
    Observable<String> postGetTongChengService(@QueryMap Map<String, Object> map);

    /*扩音器*/
    @POST("AddLoudspeakerService")
    Observable<String> postAddLoudspeakerService(@QueryMap Map<String, Object> map);

    /*红包列表*/
    @POST("GetHongBaoListService")
    Observable<String> postGetHongBaoListService(@QueryMap Map<String, Object> map);

    /*查询家族用户列表*/
    @POST("GetFamilyUserListService")
    Observable<String> postGetFamilyUserListService(@QueryMap Map<String, Object> map);

    /*查询我的家族*/
    @POST("GetFamilyByUserService")
    Observable<String> postGetFamilyByUserService(@QueryMap Map<String, Object> map);

    /*获取家族设置*/
    @POST("GetFamilySettingService")
    Observable<String> postGetFamilySettingService(@QueryMap Map<String, Object> map);

    /*获取入会申请*/
    @POST("GetFamilyShenQingService")
    Observable<BaseResponse<AddFamilyUserInfoBean>> postGetFamilyShenQingService(@QueryMap Map<String, Object> map);

    /*获取家族排列*/
    @FormUrlEncoded
    @POST("GetFamilySortService")
    Observable<String> postGetFamilySort(@FieldMap Map<String, Object> map);

    /*获取家族信息*/
    @POST("GetFamilyinfoService")
    Observable<String> postGetFamilyinfoService(@QueryMap Map<String, Object> map);

    /*获取家族消息*/
    @POST("GetFamilyMessageService")
    Observable<String> postGetFamilyMessageService(@QueryMap Map<String, Object> map);

    /*创建一个家族*/
    @POST("AddFamilyService")
    Observable<String> postAddFamilyService(@QueryMap Map<String, Object> map);

    /*设置家族配置*/
    @POST("UpdateFamilySettingService")
    Observable<String> postUpdateFamilySettingService(@QueryMap Map<String, Object> map);

    /*入会申请*/
    @FormUrlEncoded
    @POST("AddFamilyUserService")
    Observable<BaseResultBean> postAddFamilyUser(@FieldMap Map<String, Object> map);

    /*修改入会申请表*/
    @POST("UpdateFamilyShenQingService")
    Observable<String> postUpdateFamilyShenQingService(@QueryMap Map<String, Object> map);

    /*发送家族消息*/
    @POST("AddFamilyMessageService")
    Observable<String> postAddFamilyMessageService(@QueryMap Map<String, Object> map);

    /*更新家族*/
    @POST("UpdateFamilyService")
    Observable<String> postUpdateFamilyService(@QueryMap Map<String, Object> map);

    /*更新家族用户表*/
    @POST("UpdateFamilyUserService")
    Observable<String> postUpdateFamilyUserService(@QueryMap Map<String, Object> map);

    /*升级家族*/
    @POST("UpdateFamilyLevelService")
    Observable<String> postUpdateFamilyLevelService(@QueryMap Map<String, Object> map);

    /*邀请入会*/
    @POST("InviteFamilyService")
    Observable<String> postInviteFamilyService(@QueryMap Map<String, Object> map);

    /*家族捐献金币*/
    @POST("AddFamilyGoldService")
    Observable<String> postAddFamilyGoldService(@QueryMap Map<String, Object> map);

    /*家族召集*/
    @POST("AddFamilyZhaojiService")
    Observable<String> postAddFamilyZhaojiService(@QueryMap Map<String, Object> map);

    /*退出家族*/
    @POST("QuitFamilyService")
    Observable<String> postQuitFamilyService(@QueryMap Map<String, Object> map);

    /*邀请*/
    @POST("InviteFriendService")
    Observable<String> postInviteFriendService(@QueryMap Map<String, Object> map);

    /*查询正在开始的进行的聚沙房间*/
    @POST("GetJuShaListService")
    Observable<BaseResponse<JSInfoBean>> postGetJuShaListService(@QueryMap Map<String, Object> map);

    /*查看PK房间(观战)*/
    @POST("GetJuShaInfoService")
    Observable<JSInfoBean> postGetJuShaInfoService(@QueryMap Map<String, Object> map);

    /*房间内用户*/
    @POST("GetInJuShaListService")
    Observable<BaseResponse<JSPlayerBean>> postGetInJuShaListService(@QueryMap Map<String, Object> map);

    /*首页*/
    /*获取信息列表*/
    @POST("GetNewsService")
    Observable<BaseResponse<PNewsBean>> postGetNewsService(@QueryMap Map<String, Object> map);

    /*获取动态列表*/
    @POST("GetActionListService")
    Observable<BaseResponse<PMomentBean>> postGetActionListService(@QueryMap Map<String, Object> map);

    /*获取消息列表*/
    @POST("GetAllMessageService")
    Observable<BaseResponse<MessageBean>> postGetAllMessage(@QueryMap Map<String, Object> map);

    /*获取消息*/
    @POST("GetMessageService")
    Observable<BaseResponse<MessageBean>> postGetMessageService(@QueryMap Map<String, Object> map);

    /*获取战报列表*/
    @POST("GetReportListService")
    Observable<BaseResponse<PReportBean>> postGetReportListService(@QueryMap Map<String, Object> map);

    /*踢人（家族）*/
    @POST("KickFamilyUserService")
    Observable<String> postKickFamilyUserService(@QueryMap Map<String, Object> map);

    /*推荐*/
    @FormUrlEncoded
    @POST("GetHouseListService")
    Observable<BaseResponse<PHouseInfoBean>> postGetHouseList(@FieldMap Map<String, Object> map);

    /*动态详情*/
    /*动态评论查询*/
    @POST("GetActionCommentListService")
    Observable<BaseResponse<PCommentBean>> postGetActionCommentListService(@QueryMap Map<String, Object> map);

    /*动态点赞查询*/
    @POST("GetActionSupportListService")
    Observable<BaseResponse<PRewardBean>> postGetActionSupportListService(@QueryMap Map<String, Object> map);

    /*赏*/
    @POST("AddActionSupportService")
    Observable<String> postAddActionSupportService(@QueryMap Map<String, Object> map);

    /*评论*/
    @POST("AddActionCommentService")
    Observable<String> postAddActionCommentService(@QueryMap Map<String, Object> map);

    /*发动态*/
    @POST("AddActionService")
    Observable<String> postAddActionService(@QueryMap Map<String, Object> map);

    /*提交对局过程*/
    @POST("AddReportService")
    Observable<String> postAddReportService(@QueryMap Map<String, Object> map);

    /*删除动态*/
    @POST("RemoveActionService")
    Observable<String> postRemoveActionService(@QueryMap Map<String, Object> map);

    /*获取战报详情*/
    @POST("GetReportCommentListService")
    Observable<BaseResponse<PCommentBean>> postGetReportCommentListService(@QueryMap Map<String, Object> map);

    /*提交战报评论*/
    @POST("AddReportCommentService")
    Observable<String> postAddReportCommentService(@QueryMap Map<String, Object> map);

    /*删除消息*/
    @POST("RemoveMessageService")
    Observable<String> postRemoveMessageService(@QueryMap Map<String, Object> map);

    /*发送房间消息*/
    @POST("AddRoomMessageService")
    Observable<String> postAddRoomMessageService(@QueryMap Map<String, Object> map);

    /*加入黑名单*/
    @POST("AddGameBlackListService")
    Observable<String> postAddGameBlackListService(@QueryMap Map<String, Object> map);

    /*获取黑名单 */
    @POST("GetGameBlackListService")
    Observable<BaseResponse<BlackListBean>> postGetGameBlackListService(@QueryMap Map<String, Object> map);

    /*删除黑名单 */
    @POST("RemoveGameBlackListService")
    Observable<String> postRemoveGameBlackListService(@QueryMap Map<String, Object> map);

    /*上传安卓推送token*/
    @POST("AddAndroidtokenService")
    Observable<String> postAddAndroidtokenService(@QueryMap Map<String, Object> map);

    /*获取系统声音列表*/
    @POST("GetSystemVoiceService")
    Observable<BaseResponse<VoiceBean>> postGetSystemVoiceService(@QueryMap Map<String, Object> map);

    /*获取安卓商品金币 */
    @POST("GetAndroidProductService")
    Observable<BaseResponse<BuyInfoBean>> postGetAndroidProductService(@QueryMap Map<String, Object> map);

    /*添加配音*/
    @POST("AddSoundService")
    Observable<String> postAddSoundService(@QueryMap Map<String, Object> map);


}
