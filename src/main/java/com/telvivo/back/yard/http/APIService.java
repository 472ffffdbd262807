/*
 * Declares the server's HTTP endpoints as a Retrofit interface, from which Retrofit generates the
 * client at runtime. Every method is a POST that returns an unexecuted Call of ApiResponseBody,
 * typed with the expected result or left raw. All but the two multipart methods take one prepared
 * RequestBody. Callers such as WhoSeemeAppointer obtain an instance from ServiceUtil.createService
 * with a token and pass in a body from SignUtilsEx.getReqRawBody. Paths that start with a slash
 * resolve from the host root of the base URL. Paths without one, the .do endpoints, resolve
 * relative to the base URL's own path.
 */
package com.telvivo.back.yard.http;

import com.telvivo.back.yard.model.AppShareInfoVO;
import com.telvivo.back.yard.model.AtMeMsgVO;
import com.telvivo.back.yard.model.BannerVO;
import com.telvivo.back.yard.model.BaseInfoVO;
import com.telvivo.back.yard.model.CashAddressListVO;
import com.telvivo.back.yard.model.CityVO;
import com.telvivo.back.yard.model.ContactKefVO;
import com.telvivo.back.yard.model.DistrictVO;
import com.telvivo.back.yard.model.FlowerOrderListVO;
import com.telvivo.back.yard.model.HeatPkgVO;
import com.telvivo.back.yard.model.HomeVO;
import com.telvivo.back.yard.model.LabelsVO;
import com.telvivo.back.yard.model.LoginTokenBean;
import com.telvivo.back.yard.model.MineTaskVO;
import com.telvivo.back.yard.model.MyAssetsInfoVO;
import com.telvivo.back.yard.model.MyBankCardVO;
import com.telvivo.back.yard.model.MyConsumeOrderVO;
import com.telvivo.back.yard.model.MyInfoCenterVO;
import com.telvivo.back.yard.model.MyMessageVO;
import com.telvivo.back.yard.model.MyPostReplyListVO;
import com.telvivo.back.yard.model.MyReChargeOrderVO;
import com.telvivo.back.yard.model.MyUserFriendBlackVO;
import com.telvivo.back.yard.model.MyVisitorVO;
import com.telvivo.back.yard.model.MyWithDrawVO;
import com.telvivo.back.yard.model.NewFriendMsgVO;
import com.telvivo.back.yard.model.PostDetailVO;
import com.telvivo.back.yard.model.PostLikeForMyPostVO;
import com.telvivo.back.yard.model.PostTopPackageVO;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.PreOrderAlipayVo;
import com.telvivo.back.yard.model.PreOrderWXPayVo;
import com.telvivo.back.yard.model.ProvinceVO;
import com.telvivo.back.yard.model.ReplyCommentPostVO;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.model.StreetVO;
import com.telvivo.back.yard.model.SysMsgListVO;
import com.telvivo.back.yard.model.SysSocialCircleVO;
import com.telvivo.back.yard.model.TopicVO;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.back.yard.model.UserConfigVO;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.model.VipPkgVO;
import com.telvivo.back.yard.model.WebViewContentVO;
import com.telvivo.base.lib.retrofit.ApiResponseBody;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit builds the implementation, and each returned Call can be executed or enqueued only
 * once; it has to be cloned before it can be sent again.
 */
public interface APIService {

    /**
     * Returns a result typed as LoginTokenBean. The leading slash makes the path absolute, so any
     * path segment in the base URL is dropped when the request URL is built.
     */
    @POST("/common/login")
    Call<ApiResponseBody<LoginTokenBean>> login(@Body RequestBody body);

    /**
     * The raw ApiResponseBody gives the result no concrete type, so callers can check the outcome
     * but get no typed data back.
     */
    @POST("/common/logout")
    Call<ApiResponseBody> logout(@Body RequestBody body);

    /**
     * Body content is built entirely by the caller, since the interface only declares the path and
     * the raw RequestBody.
     */
    @POST("/common/register")
    Call<ApiResponseBody> register(@Body RequestBody body);

    /**
     * Untyped result like register, so only the call's outcome is available to the caller.
     */
    @POST("/common/sendValidCode")
    Call<ApiResponseBody> sendValidCode(@Body RequestBody body);

    /**
     * Also untyped, and it shares the /common prefix with the other account endpoints above.
     */
    @POST("/common/validCode")
    Call<ApiResponseBody> validCode(@Body RequestBody body);


    /**
     * Shares its path with app_getLawContent. Retrofit treats the two as separate methods, so the
     * same reply is parsed into BaseInfoVO here.
     */
    @POST("/common/aboutUs")
    Call<ApiResponseBody<BaseInfoVO>> app_getBaseInfo(@Body RequestBody body);//关于我们

    /**
     * Same endpoint as app_getBaseInfo, but the reply is converted into WebViewContentVO; choosing
     * the method chooses the model.
     */
    @POST("/common/aboutUs")
    Call<ApiResponseBody<WebViewContentVO>> app_getLawContent(@Body RequestBody body);


    /**
     * The result is a single ContactKefVO object, not a list.
     */
    @POST("/common/contactKef")
    Call<ApiResponseBody<ContactKefVO>> contactKef(@Body RequestBody body);


    /**
     * The result is declared as a List, so the reply's result must be a JSON array for conversion
     * to succeed.
     */
    @POST("/common/getBannerList")
    Call<ApiResponseBody<List<BannerVO>>> getBannerList(@Body RequestBody body);

    /**
     * Same list-shaped result as getBannerList, here of LabelsVO items.
     */
    @POST("/common/getLabels")
    Call<ApiResponseBody<List<LabelsVO>>> getLabels(@Body RequestBody body);

    //获取话题
    @POST("/common/getTopicList")
    Call<ApiResponseBody<List<TopicVO>>> getTopicList(@Body RequestBody body);

    //获取省列表
    @POST("/common/provinceList")
    Call<ApiResponseBody<List<ProvinceVO>>> provinceList(@Body RequestBody body);

    //获取市列表
    @POST("/common/cityList")
    Call<ApiResponseBody<List<CityVO>>> cityList(@Body RequestBody body);

    //获取区县列表
    @POST("/common/districtList")
    Call<ApiResponseBody<List<DistrictVO>>> districtList(@Body RequestBody body);

    //获取街道列表
    @POST("/common/streetList")
    Call<ApiResponseBody<List<StreetVO>>> streetList(@Body RequestBody body);



    /**
     * First of the /api/postInfo endpoints; like everything under /api, it is an absolute path
     * resolved from the host root.
     */
    @POST("/api/postInfo/add")
    Call<ApiResponseBody> add(@Body RequestBody body);

    /**
     * Named deletePost rather than delete, which keeps it apart from the other delete endpoints in
     * this interface.
     */
    @POST("/api/postInfo/delete")
    Call<ApiResponseBody> deletePost(@Body RequestBody body);

    /**
     * Returns a list of PostVO, the same item type that getMyCollectionList returns.
     */
    @POST("/api/postInfo/search")
    Call<ApiResponseBody<List<PostVO>>> search(@Body RequestBody body);

    /**
     * Returns one PostDetailVO rather than the lighter PostVO used in the search results.
     */
    @POST("/api/postInfo/detail")
    Call<ApiResponseBody<PostDetailVO>> detail(@Body RequestBody body);

    /**
     * Paired with notlike at a separate path; both return an untyped body.
     */
    @POST("/api/postInfo/like")
    Call<ApiResponseBody> like(@Body RequestBody body);

    /**
     * Mirror of like; the choice of path alone decides the action, as both take the same kind of
     * body.
     */
    @POST("/api/postInfo/notlike")
    Call<ApiResponseBody> notlike(@Body RequestBody body);

    /**
     * Returns the created reply as a ReplyCommentPostVO, the same type that
     * getReplyPageListForPost lists.
     */
    @POST("/api/postInfo/reply")
    Call<ApiResponseBody<ReplyCommentPostVO>> reply(@Body RequestBody body);

    /**
     * List of ReplyCommentPostVO, matching the single item returned by reply.
     */
    @POST("/api/postInfo/getReplyPageListForPost")
    Call<ApiResponseBody<List<ReplyCommentPostVO>>> getReplyPageListForPost(@Body RequestBody body);

    /**
     * Returns a list of SysSocialCircleVO items.
     */
    @POST("/api/postInfo/getSysSocialCircleList")
    Call<ApiResponseBody<List<SysSocialCircleVO>>> getSysSocialCircleList(@Body RequestBody body);

    /**
     * Returns a list of MyPostReplyListVO items.
     */
    @POST("/api/postInfo/getMyPostReplyList")
    Call<ApiResponseBody<List<MyPostReplyListVO>>> getMyPostReplyList(@Body RequestBody body);

    /**
     * The result is typed as SharePostTokenBean.
     */
    @POST("/api/postInfo/share")
    Call<ApiResponseBody<SharePostTokenBean>> share(@Body RequestBody body);

    /**
     * Untyped result, so any data the server puts in the result field is not converted.
     */
    @POST("/api/postInfo/sendFlowers")
    Call<ApiResponseBody> sendFlowers(@Body RequestBody body);


    //第三方登陆授权
    @POST("/common/loginAuthByThird")
    Call<ApiResponseBody<LoginTokenBean>> loginAuthByThird(@Body RequestBody body);


    //个人信息修改
    @POST("/api/userInfo/updateMyInfo")
    Call<ApiResponseBody> updateMyInfo(@Body RequestBody body);


    //修改密码
    @POST("/api/userInfo/updatePwd")
    Call<ApiResponseBody> updatePwd(@Body RequestBody body);

    //修改手机号
    @POST("/api/userInfo/updatePhone")
    Call<ApiResponseBody> updatePhone(@Body RequestBody body);


    //获取个人信息
    @POST("/api/userInfo/getMyInfo")
    Call<ApiResponseBody<UserInfoBean>> getMyInfo(@Body RequestBody body);

    //获取爆卡信息列表
    @POST("/api/order/getHeatPkgList")
    Call<ApiResponseBody<List<HeatPkgVO>>> getHeatPkgList(@Body RequestBody body);

    //爆卡充值
    @POST("/api/order/heatReCharge")
    Call<ApiResponseBody<PreOrderWXPayVo>> heatReChargeWX(@Body RequestBody body);

    //爆卡充值
    @POST("/api/order/heatReCharge")
    Call<ApiResponseBody<PreOrderAlipayVo>> heatReChargeAlipay(@Body RequestBody body);

    //获取vip套餐信息列表
    @POST("/api/order/getVipPkgList")
    Call<ApiResponseBody<List<VipPkgVO>>> getVipPkgList(@Body RequestBody body);

    //vip充值
    @POST("/api/order/vipReCharge")
    Call<ApiResponseBody<PreOrderWXPayVo>> vipReChargeWX(@Body RequestBody body);

    //vip充值支付宝
    @POST("/api/order/vipReCharge")
    Call<ApiResponseBody<PreOrderAlipayVo>> vipReChargeAlipay(@Body RequestBody body);


    //更新用户设置信息
    @POST("/api/userInfo/updateUserConfig")
    Call<ApiResponseBody> updateUserConfig(@Body RequestBody body);

    //获取用户设置信息
    @POST("/api/userInfo/getUserConfig")
    Call<ApiResponseBody<UserConfigVO>> getUserConfig(@Body RequestBody body);

    //获取分享信息
    @POST("/common/getIosConfig")
    Call<ApiResponseBody<AppShareInfoVO>> getAppShareInfo(@Body RequestBody body);

    //上传文件
    @Multipart
    @POST("/common/upload")
    Call<ApiResponseBody<UploadFileBean>> uploadFile(
            @Part List<MultipartBody.Part> partList,
            @PartMap Map<String, RequestBody> params
    );

    //上传图片
    @POST("/api/userInfo/uploadPhoto")
    Call<ApiResponseBody> uploadPhoto(@Body RequestBody body);

    //更新用户头像
    @POST("/api/userInfo/updateAvatar")
    Call<ApiResponseBody> updateAvatar(@Body RequestBody body);

    //首页
    @POST("/api/userInfo/home")
    Call<ApiResponseBody<HomeVO>> home(@Body RequestBody body);

    //获取我的信息中心
    @POST("/api/userInfo/getMyInfoCenter")
    Call<ApiResponseBody<MyInfoCenterVO>> getMyInfoCenter(@Body RequestBody body);

    //获取我的消息
    @POST("/api/userInfo/getMyMessageList")
    Call<ApiResponseBody<MyMessageVO>> getMyMessageList(@Body RequestBody body);

    //获取评论/回复我的帖子列表
    @POST("/api/userInfo/getReplyListForMyPost")
    Call<ApiResponseBody<List<ReplyCommentPostVO>>> getReplyListForMyPost(@Body RequestBody body);

    //获取我的收藏列表
    @POST("/api/userInfo/getMyCollectionList")
    Call<ApiResponseBody<List<PostVO>>> getMyCollectionList(@Body RequestBody body);

    //获取点赞列表
    @POST("/api/userInfo/getPostLikeListForMyPost")
    Call<ApiResponseBody<List<PostLikeForMyPostVO>>> getPostLikeListForMyPost(@Body RequestBody body);


    //获取我的流花订单记录
    @POST("/api/userInfo/getMyFlowerOrderList")
    Call<ApiResponseBody<List<FlowerOrderListVO>>> getMyFlowerOrderList(@Body RequestBody body);


    //获取我的关注用户列表(我订阅的那些人)
    @POST("/api/userInfo/getMySubscribeUserList")
    Call<ApiResponseBody<List<PostUserVO>>> getMySubscribeUserList(@Body RequestBody body);

    //增加用户关注(关注或内容相当于订阅)
    @POST("/api/userInfo/addUserSubscribe")
    Call<ApiResponseBody> addUserSubscribe(@Body RequestBody body);

    //删除用户关注(取消订阅)
    @POST("/api/userInfo/deleteUserSubscribe")
    Call<ApiResponseBody> deleteUserSubscribe(@Body RequestBody body);


    //获取我的粉丝列表
    @POST("/api/userInfo/getMyFansUserList")
    Call<ApiResponseBody<List<PostUserVO>>> getMyFansUserList(@Body RequestBody body);

    //获取我的好友列表
    @POST("/api/userInfo/getMyFriendUserList")
    Call<ApiResponseBody<List<PostUserVO>>> getMyFriendUserList(@Body RequestBody body);

    //获取特定用户信息(添加好友)
    @POST("/api/userInfo/getNewFriendByUserNo")
    Call<ApiResponseBody<PostUserVO>> getNewFriendByUserNo(@Body RequestBody body);

    //增加新的好友
    @POST("/api/userInfo/addNewFriend")
    Call<ApiResponseBody> addNewFriend(@Body RequestBody body);

    //设置我的标签
    @POST("/api/userInfo/setMyLabel")
    Call<ApiResponseBody> setMyLabel(@Body RequestBody body);


    //上报用户定位信息
    @POST("/api/userInfo/reportLocation")
    Call<ApiResponseBody> reportLocation(@Body RequestBody body);

    //查询用户搜索
    @POST("/api/userInfo/heatUserList")
    Call<ApiResponseBody<List<PostUserVO>>> heatUserList(@Body RequestBody body);

    //查询附近的人
    @POST("/api/userInfo/nearbyUserList")
    Call<ApiResponseBody<List<PostUserVO>>> nearbyUserList(@Body RequestBody body);


    //获取我的钱包提现记录列表
    @POST("/api/userInfo/getMyWithDrawList")
    Call<ApiResponseBody<List<MyWithDrawVO>>> getMyWithDrawList(@Body RequestBody body);

    //获取我添加的银行卡列表
    @POST("/api/userInfo/getMyBankCardList")
    Call<ApiResponseBody<List<MyBankCardVO>>> getMyBankCardList(@Body RequestBody body);

    //提现处理
    @POST("/api/order/addWithDraw")
    Call<ApiResponseBody<String>> addWithDraw(@Body RequestBody body);

    //添加银行卡
    @POST("/api/userInfo/addMyBankCard")
    Call<ApiResponseBody<String>> addMyBankCard(@Body RequestBody body);


    //获取我的充值记录列表
    @POST("/api/userInfo/getMyReChargeOrderList")
    Call<ApiResponseBody<List<MyReChargeOrderVO>>> getMyReChargeOrderList(@Body RequestBody body);


    //获取帖子置顶套餐列表
    @POST("/api/order/getPostTopPkgList")
    Call<ApiResponseBody<List<PostTopPackageVO>>> getPostTopPkgList(@Body RequestBody body);

    //帖子置顶-支付宝支付
    @POST("/api/order/postTop")
    Call<ApiResponseBody<PreOrderAlipayVo>> postTopFlowerAndAlipay(@Body RequestBody body);

    //帖子置顶-微信支付
    @POST("/api/order/postTop")
    Call<ApiResponseBody<PreOrderWXPayVo>> postTopWX(@Body RequestBody body);

    //获取系统消息
    @POST("/api/userInfo/getMySysMsgList")
    Call<ApiResponseBody<SysMsgListVO>> getMySysMsgList(@Body RequestBody body);

    //获取新好友消息列表
    @POST("/api/userInfo/getNewFriendMsgList")
    Call<ApiResponseBody<List<NewFriendMsgVO>>> getNewFriendMsgList(@Body RequestBody body);


    //删除消息
    @POST("/api/userInfo/deleteMsg")
    Call<ApiResponseBody> deleteMsg(@Body RequestBody body);

    //接受好友请求
    @POST("/api/userInfo/agreeNewFriendApply")
    Call<ApiResponseBody> agreeNewFriendApply(@Body RequestBody body);

    //获取好友@我消息列表
    @POST("/api/userInfo/getAtMeMsgList")
    Call<ApiResponseBody<List<AtMeMsgVO>>> getAtMeMsgList(@Body RequestBody body);


    //获取我的消费订单
    @POST("/api/userInfo/getMyConsumeOrderList")
    Call<ApiResponseBody<List<MyConsumeOrderVO>>> getMyConsumeOrderList(@Body RequestBody body);

    //更新第三方应用账号
    @POST("/api/userInfo/updateThirdApp")
    Call<ApiResponseBody> updateThirdApp(@Body RequestBody body);

    //获取任务列表
    @POST("/api/userInfo/getMyTaskList")
    Call<ApiResponseBody<List<MineTaskVO>>> getMyTaskList(@Body RequestBody body);

    //领取任务奖励
    @POST("/api/userInfo/getMyTaskReward")
    Call<ApiResponseBody> getMyTaskReward(@Body RequestBody body);

    //添加反馈
    @POST("/api/userInfo/addMyFeedBack")
    Call<ApiResponseBody> user_addFeedback(@Body RequestBody body);


    //删除聊天暂存用户
    @POST("/api/userChat/deleteUserChatHold")
    Call<ApiResponseBody> deleteUserChatHold(@Body RequestBody body);

    //上传聊天记录
    @POST("/api/userChat/uploadUserChatRecord")
    Call<ApiResponseBody> uploadUserChatRecord(@Body RequestBody body);

    //获取我的拉黑列表
    @POST("/api/userInfo/getMyUserFriendBlackList")
    Call<ApiResponseBody<List<MyUserFriendBlackVO>>> getMyUserFriendBlackList(@Body RequestBody body);

    //查询我的访客
    @POST("/api/userInfo/getMyVisitorList")
    Call<ApiResponseBody<List<MyVisitorVO>>> getMyVisitorList(@Body RequestBody body);

    //拉黑用户
    @POST("/api/userInfo/addUserFriendBlack")
    Call<ApiResponseBody> addUserFriendBlack(@Body RequestBody body);

    //拉黑解除
    @POST("/api/userInfo/deleteUserFriendBlack")
    Call<ApiResponseBody> deleteUserFriendBlack(@Body RequestBody body);

    //删除好友
    @POST("/api/userInfo/deleteFriend")
    Call<ApiResponseBody> deleteFriend(@Body RequestBody body);

    //删除我的收藏
    @POST("/api/userInfo/deleteMyCollection")
    Call<ApiResponseBody> deleteMyCollection(@Body RequestBody body);

    //添加收藏
    @POST("/api/userInfo/addMyCollection")
    Call<ApiResponseBody> addMyCollection(@Body RequestBody body);

    //用户举报
    @POST("/api/userInfo/addMyReport")
    Call<ApiResponseBody> addMyReport(@Body RequestBody body);

    //实名认证
    @POST("/api/userInfo/userAuth")
    Call<ApiResponseBody> userAuth(@Body RequestBody body);


    /**
     * 忘记密码更改密码
     */
    @POST("app_forgetPassword.do")
    Call<ApiResponseBody> app_forgetPassword(@Body RequestBody body);


    /**
     * 更改密码
     */
    @POST("user_editPassword.do")
    Call<ApiResponseBody> user_editPassword(@Body RequestBody body);


    /**
     * 获取个人信息
     */
    @POST("user_personInfo.do")
    Call<ApiResponseBody<UserInfoBean>> user_personInfo(@Body RequestBody body);

    /**
     * 验证原手机号
     */
    @POST("user_validateOldPhone.do")
    Call<ApiResponseBody> user_validateOldPhone(@Body RequestBody body);

    /**
     * 绑定新手机号
     */
    @POST("user_bindingNewPhone.do")
    Call<ApiResponseBody> user_bindingNewPhone(@Body RequestBody body);


    /**
     * 修改资金密码
     */
    @POST("user_editCashPassword.do")
    Call<ApiResponseBody> user_editCashPassword(@Body RequestBody body);


    /**
     * Has no leading slash, so Retrofit appends this path to the base URL's own path, unlike the
     * /common and /api endpoints.
     */
    @POST("user_getMyAssetsInfo.do")
    Call<ApiResponseBody<MyAssetsInfoVO>> user_getMyAssetsInfo(@Body RequestBody body);


    /**
     * Overloads user_editUserInfo by parameter list and shares its path. This version sends
     * multipart form data: each MultipartBody.Part carries its own name, and each PartMap key
     * becomes the name of a part holding its RequestBody.
     */
    @Multipart
    @POST("user_editUserInfo.do")
    Call<ApiResponseBody> user_editUserInfo(
            @Part List<MultipartBody.Part> partList,
            @PartMap Map<String, RequestBody> params
    );


    //修改用户信息
    @POST("user_editUserInfo.do")
    Call<ApiResponseBody> user_editUserInfo(
            @Body RequestBody body
    );


    /**
     * 获取我的提现地址
     */
    @POST("user_findCashAddressList.do")
    Call<ApiResponseBody<CashAddressListVO>> user_findCashAddressList(@Body RequestBody body);


    /**
     * 修改提现地址
     */
    @POST("user_updateCashAddress.do")
    Call<ApiResponseBody> user_updateCashAddress(@Body RequestBody body);


    /**
     * 删除提现地址
     */
    @POST("user_deleteCashAddress.do")
    Call<ApiResponseBody> user_deleteCashAddress(@Body RequestBody body);


    /**
     * 新增提现地址
     */
    @POST("user_insertCashAddress.do")
    Call<ApiResponseBody> user_insertCashAddress(@Body RequestBody body);


    /**
     * 提现
     */
    @POST("user_insertCashLog.do")
    Call<ApiResponseBody> user_insertCashLog(@Body RequestBody body);


    /**
     * 上传友盟信息
     */
    @POST("user_upUmeng.do")
    Call<ApiResponseBody> user_upUmeng(@Body RequestBody body);


    /**
     * 上传友盟信息
     */
    @POST("user_up_umeng.do")
    Call<ApiResponseBody> user_up_umeng(@Body RequestBody body);


}
