/*
 * Sends the personal homepage's network requests and reports each result back to the
 * PersonalHomepageFragment held as `view` by BaseAppointer. Each public method builds a request
 * body, wraps it with SignUtilsEx.getReqRawBody and enqueues an asynchronous Retrofit call,
 * usually on a service created with SignUtilsEx.getToken(). The callbacks then hide loading state
 * and either call a matching resp* method on the view or show a toast with the error message.
 * Several methods first change the PostVO or HomeVO they were given, so the view only has to
 * redraw the item at the given position. The methods share no state of their own and need no call
 * order.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.back.yard.fragment.PersonalHomepageFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.LikeReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.HomeVO;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.OkHttps;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every request here follows the same outline: build a body, enqueue, then on a non-2xx response
 * or a transport failure show a toast instead of delivering a result.
 */
public class PersonalHomepageAppointer extends BaseAppointer<PersonalHomepageFragment> {

    public PersonalHomepageAppointer(PersonalHomepageFragment view) {
        super(view);
    }

    /**
     * Loads the header data for the homepage of user createBy, hands the HomeVO to the fragment,
     * and on any error switches the screen to its no-data state.
     */
    public void home(int createBy) {
        // The body is only the user id turned into a string, for example "42", not a JSON object
        // as in the other requests.
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).home(SignUtilsEx.getReqRawBody(createBy + ""))
                .enqueue(new Callback<ApiResponseBody<HomeVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<HomeVO>> call, Response<ApiResponseBody<HomeVO>> response) {
                        // isSuccessful() is true only for HTTP 2xx; for 404, for example,
                        // response.message() holds the status text that is shown in the toast.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.inVisibleAll();
                            view.visibleNoData();
                            return;
                        }
                        // Unlike the error paths, the success path calls neither inVisibleAll nor
                        // dismissProgress, so the fragment's respHome is what clears those states.
                        view.respHome(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<HomeVO>> call, Throwable t) {
                        // A transport failure, such as no network or a timeout, also clears the
                        // progress indicator before showing the no-data view.
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Fetches one page of the posts created by userId. All three values are sent as strings, for
     * example {"pageNo":"1","pageSize":"20","createBy":"42"}.
     */
    public void getSearchList(int userId, int pageNo, int pageSize) {
        Map<String, String> map = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "",
                "createBy", userId + "");
        String data = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).search(SignUtilsEx.getReqRawBody(data))
                .enqueue(new Callback<ApiResponseBody<List<PostVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostVO>>> call, Response<ApiResponseBody<List<PostVO>>> response) {
                        // Loading views are hidden before branching, so both the error path and
                        // the success path start from a cleared screen.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostVO>>> call, Throwable t) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Likes a post and, only after the server accepts, updates the shared bean so that the list
     * row at position can be redrawn from it.
     */
    public void like(int postId, int position, PostVO bean) {
        view.showProgress();
        LikeReq req = new LikeReq();
        req.postId = postId;
        // The same type value 1 is also sent by notlike; which endpoint is called is what tells a
        // like from an unlike.
        req.type = 1;
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).like(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The bean is changed only on success, so a failed request leaves the row
                        // as it was. For example, likeNum goes from 5 to 6 and currentUserLike
                        // becomes true.
                        bean.currentUserLike = true;
                        bean.likeNum += 1;
                        view.respLike(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Follows userId. The body {"type":"1","userId":"<id>"} is the same as in deleteUserSubscribe
     * and deleteFriend; only the endpoint and the view callback differ.
     */
    public void addUserSubscribe(int userId) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("type", "1", "userId", userId + "");
        String userSubscribeBody = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).addUserSubscribe(SignUtilsEx.getReqRawBody(userSubscribeBody))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respAddUserSubscribe();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Unfollows userId through the deleteUserSubscribe endpoint. No local model is changed here,
     * so the fragment's respDeleteUserSubscribe has to update whatever it shows.
     */
    public void deleteUserSubscribe(int userId) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("type", "1", "userId", userId + "");
        String userSubscribeBody = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteUserSubscribe(SignUtilsEx.getReqRawBody(userSubscribeBody))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respDeleteUserSubscribe();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Removes userId as a friend, using the same body shape as the subscribe calls.
     */
    public void deleteFriend(int userId) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("type", "1", "userId", userId + "");
        String body = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteFriend(SignUtilsEx.getReqRawBody(body))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respDeleteFriend();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Reverses like: on success it clears currentUserLike and lowers likeNum by one, for example
     * from 6 to 5, then asks the view to redraw that row.
     */
    public void notlike(int postId, int position, PostVO bean) {
        view.showProgress();
        LikeReq req = new LikeReq();
        req.postId = postId;
        req.type = 1;
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).notlike(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // As in like, the local count changes only after a 2xx response, so it
                        // stays in step with what the server accepted.
                        bean.currentUserLike = false;
                        bean.likeNum -= 1;
                        view.respNotLike(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Sends flowers to a user profile. linkId names the target and type "userInfo" marks it as a
     * user; this overload is the one chosen when the last argument is a HomeVO.
     */
    public void sendFlowers(int flowerNum, int linkId, int position, HomeVO homeVO) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("flowerNum", flowerNum + "", "linkId", linkId + "", "type", "userInfo");
        String body = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).sendFlowers(SignUtilsEx.getReqRawBody(body))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The profile's flower total grows by the amount sent, for example 10 + 3
                        // gives 13, before respSendFlowers(position) redraws it.
                        homeVO.flowerNum += flowerNum;
                        view.respSendFlowers(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Sends flowers to a post. The post id comes from the bean and type "postInfo" marks the
     * target; the argument order differs from the HomeVO overload, with position coming first.
     */
    public void sendFlowers(int position, int flowerNum, PostVO bean) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("flowerNum", flowerNum + "", "linkId", bean.postId + "",
                "type", "postInfo");
        String post = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).sendFlowers(SignUtilsEx.getReqRawBody(post))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Here the amount is added to the post's heat rather than to a flower
                        // count, for example a heat of 20 plus 5 flowers gives 25.
                        bean.heat += flowerNum;
                        view.respSendFlowers(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    public void updateMyInfo(String avatar, String background, int type) {
        view.showProgress();
        // Type 2 sends the avatar argument under "avatar"; type 0 (the homepage's tag editor) sends
        // the tag ids given as the background argument under "tags"; other types send "background".
        Map<String, String> map = type == 2 ? Datas.paramsOf("avatar", avatar) : type == 0 ? Datas.paramsOf("tags", background) : Datas.paramsOf("background", avatar);
        // The map holds exactly one key, so the request changes only the single field that type
        // selects.
        String body = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).updateMyInfo(SignUtilsEx.getReqRawBody(body))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // type is passed back so the fragment knows which field the server has
                        // just accepted.
                        view.respUpdateMyInfo(type);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Saves an image URL as either the avatar or the background. In both cases the URL goes under
     * "avatar", and the "type" field tells the server which image it is.
     */
    public void updateAvatar(String avatar, String background, int type) {
        view.showProgress();
        // Only type 2 or type 4 fills the map; the value is used as given.
        Map map = null;
        if (type == 2) {
            map = Datas.paramsOf("avatar", avatar, "type", "avatar");
        } else if (type == 4) {
            map = Datas.paramsOf("avatar", avatar, "type", "background");
        }
        String body = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).updateAvatar(SignUtilsEx.getReqRawBody(body))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respUpdateMyInfo(type);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Uploads local files as a multipart request and hands the server's UploadFileBean, together
     * with the caller's type, back to the view.
     */
    public void uploadFile(List<String> paths, int type) {
        view.showProgress();

        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : paths) {
            // TextUtils.isEmpty is true for both null and "", so such entries are skipped; a list
            // of only empty paths sends a request with no file parts.
            if (!TextUtils.isEmpty(path)) {
                // Every file is added under the same form field name "files", so the server
                // receives them as one repeated field.
                MultipartBody.Part body = OkHttps.prepareFilePart(view.getContext(), "files", path);
                parts.add(body);
            }
        }
        Map map = new HashMap();
        // type goes as a separate text part next to the files rather than inside a JSON body.
        map.put("type", OkHttps.createPartFromString(type + ""));
        // This service is created without the token argument that every other request in this
        // class passes.
        ServiceUtil.createService(APIService.class).uploadFile(parts, map)
                .enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                        // Only the progress indicator is cleared here, and inVisibleAll is not
                        // called, unlike the other requests.
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // type is returned with the result so the fragment can tell which upload
                        // finished.
                        view.respUploadFile(response.body().getResult(), type);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UploadFileBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }

                });
    }

    /**
     * Requests a share token for a post. The body is only the post id as a string, for example
     * "1001".
     */
    public void sharePost(PostVO bean){
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).share(SignUtilsEx.getReqRawBody(bean.postId + ""))
                .enqueue(new Callback<ApiResponseBody<SharePostTokenBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<SharePostTokenBean>> call, Response<ApiResponseBody<SharePostTokenBean>> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The original bean is passed along with the token so the fragment can
                        // build the share content for that post.
                        view.respSharePost(response.body().getResult(),bean);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<SharePostTokenBean>> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

}
