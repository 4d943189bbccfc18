/*
 * Declares the app's remote calls as a Retrofit service: a Retrofit instance builds the
 * implementation, each method maps to one relative path, and the response body is converted into
 * the declared model type. Form methods send their parameters as url-encoded POST fields.
 * Multipart methods put identifiers in the query string and the file content in parts taken from
 * the supplied map. Apart from queryGeocoder and requestToken, which return a Call, each method
 * returns a cold RxJava 1 Observable, so the building Retrofit needs an RxJava 1 call adapter and
 * a converter that can produce both the model classes and plain String bodies.
 */
package com.velrotix.h5.api;

import com.velrotix.h5.model.AddInfoModel;
import com.velrotix.h5.model.AddressListInfo;
import com.velrotix.h5.model.AdsInfo;
import com.velrotix.h5.model.AppVersionInfo;
import com.velrotix.h5.model.ArticleDetailInfo;
import com.velrotix.h5.model.ArticleListInfo;
import com.velrotix.h5.model.BackView;
import com.velrotix.h5.model.BannerInfo;
import com.velrotix.h5.model.BarrageInfo;
import com.velrotix.h5.model.BrowseHistoryInfo;
import com.velrotix.h5.model.BuyWorksInfo;
import com.velrotix.h5.model.CardDetailInfo;
import com.velrotix.h5.model.ChangeOrderInfo;
import com.velrotix.h5.model.CompanyTypeInfo;
import com.velrotix.h5.model.ContactInfo;
import com.velrotix.h5.model.DynamicInfo;
import com.velrotix.h5.model.FactoryInfo;
import com.velrotix.h5.model.FriendSearchInfo;
import com.velrotix.h5.model.GoodsDetailInfo;
import com.velrotix.h5.model.GroupChatInfo;
import com.velrotix.h5.model.GroupInfo;
import com.velrotix.h5.model.GroupMemberInfo;
import com.velrotix.h5.model.GroupSquareInfo;
import com.velrotix.h5.model.HomeAdInfo;
import com.velrotix.h5.model.ImgResultInfo;
import com.velrotix.h5.model.IncomeInfo;
import com.velrotix.h5.model.IsCollcetInfo;
import com.velrotix.h5.model.LogisticsQueryInfo;
import com.velrotix.h5.model.MapModeInfo;
import com.velrotix.h5.model.MemberInfo;
import com.velrotix.h5.model.MessageInfo;
import com.velrotix.h5.model.MoreProductInfo;
import com.velrotix.h5.model.MyCollectInfo;
import com.velrotix.h5.model.MyShopListInfo;
import com.velrotix.h5.model.NewFriendInfo;
import com.velrotix.h5.model.NewProductListInfo;
import com.velrotix.h5.model.OrderDetailInfo;
import com.velrotix.h5.model.OrderListInfo;
import com.velrotix.h5.model.PhotoListInfo;
import com.velrotix.h5.model.PhotoTypeInfo;
import com.velrotix.h5.model.PubInfo;
import com.velrotix.h5.model.RYUserInfo;
import com.velrotix.h5.model.ReviewInfo;
import com.velrotix.h5.model.ScoreInfo;
import com.velrotix.h5.model.SearchHistoryInfo;
import com.velrotix.h5.model.SearchListInfo;
import com.velrotix.h5.model.ShopListInfo;
import com.velrotix.h5.model.StarStoreInfo;
import com.velrotix.h5.model.SubscribeInfo;
import com.velrotix.h5.model.SubscribeMessageListInfo;
import com.velrotix.h5.model.SystemInfo;
import com.velrotix.h5.model.TicketInfo;
import com.velrotix.h5.model.TokenInfo;
import com.velrotix.h5.model.TopInfo;
import com.velrotix.h5.model.TransCompanyListInfo;
import com.velrotix.h5.model.TypeInfo;
import com.velrotix.h5.model.UserLikeInfo;
import com.velrotix.h5.model.UserTool;
import com.velrotix.h5.model.VisitorRecordInfo;
import com.velrotix.h5.model.WechatPayInfo;
import com.velrotix.h5.model.WorksDetailInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The interface holds no logic: Retrofit reads the annotations when create is called and checks
 * each method when it is first used, so a wrong annotation combination fails at that call rather
 * than at compile time. Several paths appear more than once with different field sets or return
 * types. The server sees only the fields of the chosen method, and the body is parsed into that
 * method's type, so pick the variant whose fields and model match the endpoint's reply.
 */
public interface ApiService {

    /**
     * Shares user/Sms with sendSmsCodeSimple, which sends only mobile and type. Retrofit leaves a
     * null String field out of the body, while the int type is always sent, so calling this with a
     * null uid produces the same body as the simple variant.
     */
    @FormUrlEncoded
    @POST("user/Sms")
    Observable<BackView> sendSmsCode(
            @Field("mobile") String mobile,
            @Field("type") int type,
            @Field("uid") String uid
    );

    /**
     * Fields are url-encoded and written in parameter order. For example, mobile "m1", type 1, uid
     * "u1", session_id "s1" and code "1234" give the body
     * mobile=m1&type=1&uid=u1&session_id=s1&code=1234.
     */
    @FormUrlEncoded
    @POST("user/Bind")
    Observable<BackView> bindAccount(
            @Field("mobile") String mobile,
            @Field("type") int type,
            @Field("uid") String uid,
            @Field("session_id") String session_id,
            @Field("code") String code
    );

    /**
     * typeid and type are primitives, so they cannot be left out. A caller with nothing to send
     * still sends a number such as 0, and the server receives typeid=0 rather than no typeid
     * field.
     */
    @FormUrlEncoded
    @POST("info/Type")
    Observable<TypeInfo> getInfoTypes(
            @Field("uid") String uid,
            @Field("typeid") int typeid,
            @Field("type") int type
    );
    /**
     * Paging rests on the page field alone. The next page needs a new call with page raised by
     * one, and because the Observable is cold, that request only goes out when the new Observable
     * is subscribed. getPublishedList returns the same MyCollectInfo model.
     */
    @FormUrlEncoded
    @POST("user/Collect")
    Observable<MyCollectInfo> getCollectList(
            @Field("uid") String uid,
            @Field("typeid") int typeid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("info/Chat")
    Observable<BackView> startInfoChat(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    /**
     * Unlike the other methods, this is a GET with query parameters and returns a Call. The path
     * resolves against the base URL of the Retrofit instance that creates the service, so that
     * base URL has to serve ws/geocoder/v1/. A Call runs once, either through execute on the
     * current thread or through enqueue; a second run needs clone(). The URL parameter is
     * poi_options even though the Java parameter is named options.
     */
    @GET("ws/geocoder/v1/")
    Call<AddressListInfo> queryGeocoder(
            @Query("location") String location,
            @Query("get_poi") int get_poi,
            @Query("key") String key,
            @Query("poi_options") String options
    );

    /**
     * A null kw is dropped from the body, while an empty kw is sent as kw= with no value. The two
     * choices therefore produce different requests.
     */
    @FormUrlEncoded
    @POST("chat/friendList")
    Observable<ContactInfo> getFriendList(
            @Field("uid") String uid,
            @Field("kw") String kw
    );

    @FormUrlEncoded
    @POST("chat/applyList")
    Observable<NewFriendInfo> getFriendApplyList(
            @Field("uid") String uid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("chat/Search")
    Observable<FriendSearchInfo> searchChatFriends(
            @Field("uid") String uid,
            @Field("keywords") String keywords
    );

    /**
     * uid and uid2 go into separate fields and are both Strings, so swapping them at a call site
     * still compiles but sends a different request. The int type is passed through unchanged for
     * the server to interpret.
     */
    @FormUrlEncoded
    @POST("chat/applyState")
    Observable<BackView> updateApplyState(
            @Field("uid")  String uid,
            @Field("uid2") String uid2,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("chat/userInfo")
    Observable<RYUserInfo> getChatUserInfo(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    @FormUrlEncoded
    @POST("chat/blackAdd")
    Observable<BackView> addToBlacklist(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    @FormUrlEncoded
    @POST("chat/blackDel")
    Observable<BackView> removeFromBlacklist(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    /**
     * Uses the same chat/friendAdd path as addFriendWithType, but this variant sends no type field
     * at all. The other variant always sends one, because its type is an int.
     */
    @FormUrlEncoded
    @POST("chat/friendAdd")
    Observable<BackView> addFriend(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );
    @FormUrlEncoded
    @POST("chat/Dialog")
    Observable<BackView> openChatDialog(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    @FormUrlEncoded
    @POST("chat/sysList")
    Observable<SystemInfo> getSystemMessages(
            @Field("uid") String uid,
            @Field("page") int page
    );

    /**
     * uid and type travel in the URL: for uid "u1" and type "2" the request goes to
     * upload/Pic?uid=u1&type=2. Each map entry becomes one part, named by its key, with the
     * RequestBody supplying content and media type. Retrofit rejects a null map, key or value when
     * building the request, so the map must be filled before subscribing.
     */
    @Multipart
    @POST("upload/Pic")
    Observable<BackView> uploadPic(
            @Query("uid") String uid,
            @Query("type") String type,
            @PartMap Map<String, RequestBody> maps
    );

    /**
     * Shares assure/State with updateAssureStateWithPic, which adds pic and order_type. Here type
     * and sn are Strings, so either one can be omitted by passing null.
     */
    @FormUrlEncoded
    @POST("assure/State")
    Observable<BackView> updateAssureState(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type") String type,
            @Field("sn") String sn
    );

    @FormUrlEncoded
    @POST("Demand/Cat")
    Observable<SubscribeInfo> getDemandCategories(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Demand/Add")
    Observable<BackView> addDemand(
            @Field("uid") String uid,
            @Field("typeid") String typeid
    );

    /**
     * Shares assure/Lists with getAssureListByUser. This variant sends type and page; that one
     * sends uid2 and no page field, so the server applies whatever it uses when page is absent.
     */
    @FormUrlEncoded
    @POST("assure/Lists")
    Observable<OrderListInfo> getAssureList(
            @Field("uid") String uid,
            @Field("type") String type,
            @Field("state") String state,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("card/Types")
    Observable<CompanyTypeInfo> getCompanyTypes(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("card/My")
    Observable<MyShopListInfo> getMyCards(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("user/CollectDel")
    Observable<BackView> deleteCollect(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("added/Info")
    Observable<AddInfoModel> getAddedInfo(
            @Field("uid") String uid,
            @Field("id") String id
    );

    /**
     * Like the other fpay calls, the reply is parsed into WechatPayInfo. This interface only
     * delivers that payload through the Observable; any later step with it belongs to the caller.
     */
    @FormUrlEncoded
    @POST("fpay/Added")
    Observable<WechatPayInfo> payAdded(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("name") String name
    );

    /**
     * app_id is an int here but a String in getUserTools. Both end up as text in the form body, so
     * 3 and "3" send the same bytes.
     */
    @FormUrlEncoded
    @POST("user/Added")
    Observable<MemberInfo> getAddedMembers(
            @Field("uid") String uid,
            @Field("app_id") int app_id
    );

    @FormUrlEncoded
    @POST("user/Caller")
    Observable<VisitorRecordInfo> getCallerRecords(
            @Field("uid") String uid,
            @Field("type") int type,
            @Field("page") int page
    );
    
    /**
     * Has the same multipart shape as uploadCardFile, uploadInfoFile, uploadRealLicense and
     * uploadAvatar: uid as a URL query parameter and the content as parts from the map. Only the
     * path decides where the upload lands, so use the method whose path matches the target.
     */
    @Multipart
    @POST("info/UpFile")
    Observable<BackView> uploadFileInfo(
            @Query("uid") String uid,
            @PartMap Map<String, RequestBody> maps
    );

    @Multipart
    @POST("card/Upload")
    Observable<BackView> uploadCardFile(
            @Query("uid") String uid,
            @PartMap Map<String, RequestBody> maps
    );

    /**
     * A null String field is dropped. For example, uid "u1", typeid 3, typeid2 0, order "new",
     * coord null and page 2 give the body uid=u1&typeid=3&typeid2=0&order=new&page=2, with no
     * coord field.
     */
    @FormUrlEncoded
    @POST("info/Lists")
    Observable<DynamicInfo> getInfoList(
            @Field("uid") String uid,
            @Field("typeid") int typeid,
            @Field("typeid2") int typeid2,
            @Field("order") String order,
            @Field("coord") String coord,
            @Field("page") int page
    );

    /**
     * Posts to the same info/Lists path as getInfoList but sends no typeid2, order or coord
     * fields. The server therefore uses its own handling for those absent fields.
     */
    @FormUrlEncoded
    @POST("info/Lists")
    Observable<DynamicInfo> getInfoListByType(
            @Field("uid") String uid,
            @Field("typeid") int typeid,
            @Field("page") int page
    );

    /**
     * type is a String here, while several other info calls take an int type. Passing null omits
     * the field, which an int parameter could not do.
     */
    @FormUrlEncoded
    @POST("info/Banner")
    Observable<BannerInfo> getBanners(
            @Field("uid") String uid,
            @Field("type") String type
    );

    /**
     * Reads its reply into IsCollcetInfo, the same model getCardCollectStatus uses for
     * card/Collect, so both endpoints' replies are interpreted through one model.
     */
    @FormUrlEncoded
    @POST("info/Collect")
    Observable<IsCollcetInfo> collectInfo(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("info/barrage")
    Observable<BarrageInfo> getBarrages(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("info/Top")
    Observable<TopInfo> getTopInfo(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("info/Popup")
    Observable<HomeAdInfo> getHomePopup(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("user/Refresh")
    Observable<BackView> refreshUser(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type")String type
    );

    @FormUrlEncoded
    @POST("info/Ads")
    Observable<AdsInfo> getAds(
            @Field("uid") String uid
    );

    /**
     * The reply is only a BackView. The Observable must still be subscribed, because Retrofit's
     * RxJava adapter sends nothing until subscription, so an unsubscribed click record is never
     * sent.
     */
    @FormUrlEncoded
    @POST("info/AdsClick")
    Observable<BackView> recordAdsClick(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("info/Issue")
    Observable<PubInfo> getIssueInfo(
            @Field("uid") String uid,
            @Field("typeid") int typeid
    );

    @FormUrlEncoded
    @POST("info/WxCode")
    Observable<BackView> getWxCode(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("user/Score")
    Observable<ScoreInfo> getScore(
            @Field("uid") String uid
    );

    /**
     * score and price are Strings, so the caller decides their format. No numeric check happens
     * here, and the text is sent as given after url-encoding.
     */
    @FormUrlEncoded
    @POST("fpay/Score")
    Observable<WechatPayInfo> payScore(
            @Field("uid") String uid,
            @Field("score") String score,
            @Field("price") String price
    );

    @FormUrlEncoded
    @POST("user/Like")
    Observable<UserLikeInfo> getUserLikes(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("user/Pub")
    Observable<MyCollectInfo> getPublishedList(
            @Field("uid") String uid,
            @Field("typeid") int typeid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("user/Tool")
    Observable<UserTool> getUserTools(
            @Field("uid") String uid,
            @Field("app_id") String app_id
    );

    /**
     * state comes before type here but after it in getAssureList. The field names, not the
     * argument positions, decide what the server reads, so swapping these two String arguments
     * compiles and sends wrong values under correct names.
     */
    @FormUrlEncoded
    @POST("order/Lists")
    Observable<OrderListInfo> getOrderList(
            @Field("uid") String uid,
            @Field("state") String state,
            @Field("type") String type,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("user/Ticket")
    Observable<TicketInfo> getTickets(
            @Field("uid") String uid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("group/Info")
    Observable<GroupChatInfo> getGroupInfo(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("info/Comments")
    Observable<BackView> addComment(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("content") String content
    );

    /**
     * All eight fields are Strings, including num, price and pay_price. Argument order is the only
     * guard against mixing them up, and each non-null value is sent exactly as the caller
     * formatted it.
     */
    @FormUrlEncoded
    @POST("order/Add")
    Observable<BackView> addOrder(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("pic") String pic,
            @Field("num") String num,
            @Field("price") String price,
            @Field("pay_price") String pay_price,
            @Field("unit") String unit,
            @Field("content") String content

    );

    /**
     * The path starts with Group, while getGroupInfo uses group. Paths are sent exactly as
     * written, so the case matters wherever the server routes case-sensitively.
     */
    @FormUrlEncoded
    @POST("Group/Square")
    Observable<GroupSquareInfo> getGroupSquare(
            @Field("uid") String uid,
            @Field("page") int page,
            @Field("app_id") int app_id
    );

    /**
     * A null kw omits the search term entirely. page is always sent, and id selects the group
     * through its own field.
     */
    @FormUrlEncoded
    @POST("group/User")
    Observable<GroupMemberInfo> getGroupMembers(
            @Field("uid") String uid,
            @Field("kw") String kw,
            @Field("page") int page,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("fpay/Assure")
    Observable<WechatPayInfo> payAssure(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("mobile") String mobile,
            @Field("address") String address,
            @Field("name") String name
    );

    @FormUrlEncoded
    @POST("order/Refunds")
    Observable<BackView> refundOrder(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("factory/Add")
    Observable<BackView> addFactory(
            @Field("uid") String uid,
            @Field("company") String company,
            @Field("name") String name,
            @Field("position") String position,
            @Field("pic") String pic
    );

    @FormUrlEncoded
    @POST("order/Info")
    Observable<OrderDetailInfo> getOrderDetail(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("card/Collect")
    Observable<IsCollcetInfo> getCardCollectStatus(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("Group/Join")
    Observable<BackView> joinGroup(
            @Field("uid") String uid,
            @Field("id") String id
    );

    /**
     * Shares chat/friendAdd with addFriend. Because type is an int, this variant always adds a
     * type field, so 0 is sent as type=0 rather than being omitted.
     */
    @FormUrlEncoded
    @POST("chat/friendAdd")
    Observable<BackView> addFriendWithType(
            @Field("uid") String uid,
            @Field("uid2")String uid2,
            @Field("type") int type
    );
    
    @FormUrlEncoded
    @POST("card/Info")
    Observable<CardDetailInfo> getCardDetail(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    @FormUrlEncoded
    @POST("order/Confirm")
    Observable<BackView> confirmOrder(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("order/Del")
    Observable<BackView> deleteOrder(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("chat/friendDel")
    Observable<BackView> deleteFriend(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    @FormUrlEncoded
    @POST("user/Report")
    Observable<BackView> reportUser(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("type") int type,
            @Field("content") String content,
            @Field("pic") String pic
    );
    
    @FormUrlEncoded
    @POST("chat/friendNote")
    Observable<BackView> setFriendNote(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("content") String content
    );

    /**
     * Fields are written in parameter order: types, products, page, uid, coord, type. For example,
     * types "a", products null, page 1, uid "u1", coord null and type 0 give
     * types=a&page=1&uid=u1&type=0.
     */
    @FormUrlEncoded
    @POST("card/Lists")
    Observable<ShopListInfo> getCardList(
            @Field("types") String types,
            @Field("products") String products,
            @Field("page") int page,
            @Field("uid") String uid,
            @Field("coord") String coord,
            @Field("type") int type
    );

    /**
     * is_mobile is an int and always sent. latitude is the only location field in this body, so
     * any position the caller wants stored has to fit into that single string.
     */
    @FormUrlEncoded
    @POST("card/Add")
    Observable<BackView> addCard(
            @Field("uid") String uid,
            @Field("is_mobile") int is_mobile,
            @Field("content") String content,
            @Field("name") String name,
            @Field("position") String position,
            @Field("company") String company,
            @Field("address") String address,
            @Field("logo") String logo,
            @Field("latitude") String latitude,
            @Field("mobile") String mobile
    );

    @FormUrlEncoded
    @POST("user/GetTel")
    Observable<BackView> getTelephone(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("type") int type
    );
    
    @FormUrlEncoded
    @POST("user/PubDel")
    Observable<BackView> deletePublish(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("card/PicDel")
    Observable<BackView> deleteCardPic(
            @Field("uid") String uid,
            @Field("pic") String pic
    );

    @FormUrlEncoded
    @POST("Group/Quit")
    Observable<BackView> quitGroup(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("search/Lists")
    Observable<SearchListInfo> searchList(
            @Field("uid") String uid,
            @Field("keywords") String keywords,
            @Field("type") String type,
            @Field("typeid") String typeid,
            @Field("coord") String coord,
            @Field("page") int page
    );

    /**
     * Pages through card/NewList by page number. uid and uid2 are separate fields, like
     * getCardDynamics, which returns DynamicInfo instead of NewProductListInfo.
     */
    @FormUrlEncoded
    @POST("card/NewList")
    Observable<NewProductListInfo> getNewCardList(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("page") int page
    );
    
    @FormUrlEncoded
    @POST("card/DynList")
    Observable<DynamicInfo> getCardDynamics(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("info/MList")
    Observable<MoreProductInfo> getMoreProducts(
            @Field("uid") String uid,
            @Field("uid2")String uid2,
            @Field("id") String id
    );
    
    @FormUrlEncoded
    @POST("User/Nick")
    Observable<BackView> updateNickname(
            @Field("uid") String uid,
            @Field("nickname") String nickname
    );

    @FormUrlEncoded
    @POST("review/State")
    Observable<BackView> updateReviewState(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    @FormUrlEncoded
    @POST("article/Info")
    Observable<ArticleDetailInfo> getArticleDetail(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("article/Lists")
    Observable<ArticleListInfo> getArticleList(
            @Field("uid") String uid,
            @Field("typeid") int typeid,
            @Field("page") int page
    );

    @Multipart
    @POST("User/Avatar")
    Observable<BackView> uploadAvatar(
            @Query("uid") String uid,
            @PartMap Map<String, RequestBody> maps

    );

    /**
     * Shares photo/Lists with getPhotoListByUser. This variant always sends typeid because it is
     * an int; the other sends no typeid field.
     */
    @FormUrlEncoded
    @POST("photo/Lists")
    Observable<PhotoListInfo> getPhotoList(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("typeid") int typeid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("photo/Lists")
    Observable<PhotoListInfo> getPhotoListByUser(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("photo/Type")
    Observable<PhotoTypeInfo> getPhotoTypes(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    @FormUrlEncoded
    @POST("assure/Info")
    Observable<OrderDetailInfo> getAssureDetail(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("user/Exits")
    Observable<BackView> logout(
            @Field("uid") String uid
    );

    /**
     * Sends lon and lat as two String fields, whereas getInfoList and searchList take a single
     * coord string. Callers have to split or join the location to suit each endpoint.
     */
    @FormUrlEncoded
    @POST("card/MapList")
    Observable<MapModeInfo> getCardMapList(
            @Field("uid") String uid,
            @Field("lon") String lon,
            @Field("lat") String lat
    );

    @FormUrlEncoded
    @POST("user/MsgList")
    Observable<MessageInfo> getMessageList(
            @Field("uid") String uid,
            @Field("type") int type,
            @Field("page") int page
    );

    /**
     * Shares assure/Add with addAssure. This variant sends num and price and reads a BackView. The
     * other sends int type and pay_type and reads WechatPayInfo. Choosing the wrong variant makes
     * the converter parse the reply into the wrong model.
     */
    @FormUrlEncoded
    @POST("assure/Add")
    Observable<BackView> addAssureDetail(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("id") String id,
            @Field("pic") String pic,
            @Field("num") String num,
            @Field("price") String price,
            @Field("pay_price") String pay_price,
            @Field("content") String content
    );

    /**
     * type and pay_type are ints and always present in the body. The WechatPayInfo reply is handed
     * to the subscriber through the Observable for any later step.
     */
    @FormUrlEncoded
    @POST("assure/Add")
    Observable<WechatPayInfo> addAssure(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("id") String id,
            @Field("pic") String pic,
            @Field("pay_price") String pay_price,
            @Field("content") String content,
            @Field("type") int type,
            @Field("pay_type") int pay_type
    );

    @FormUrlEncoded
    @POST("assure/Lists")
    Observable<OrderListInfo> getAssureListByUser(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("state") String state
    );

    @FormUrlEncoded
    @POST("fpay/Works")
    Observable<WechatPayInfo> payWorks(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("fpay/Group")
    Observable<WechatPayInfo> payGroup(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("app_id") int app_id
    );

    @FormUrlEncoded
    @POST("works/Buy")
    Observable<BuyWorksInfo> getBoughtWorks(
            @Field("uid") String uid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("works/Cash")
    Observable<IncomeInfo> getIncome(
            @Field("uid") String uid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("search/Mobile")
    Observable<BackView> searchByMobile(
            @Field("uid") String uid,
            @Field("mobile") String mobile
    );

    @FormUrlEncoded
    @POST("info/Shield")
    Observable<BackView> shieldInfo(
            @Field("uid") String uid,
            @Field("uid2") String uid2
    );

    /**
     * Returns the raw body as a String, so the Retrofit instance needs a converter that yields
     * String. Any parsing is left to the caller. recordPicClick, loginByToken and login work the
     * same way.
     */
    @FormUrlEncoded
    @POST("user/Info")
    Observable<String> getUserInfo(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("fpay/Xads")
    Observable<WechatPayInfo> payXads(
            @Field("uid") String uid,
            @Field("typeid") String typeid,
            @Field("num") String num,
            @Field("content") String content
    );

    @FormUrlEncoded
    @POST("user/Agreement")
    Observable<BackView> getAgreement(
            @Field("uid") String uid
    );

    /**
     * Sends the same fields to user/Token as fetchToken but returns a Call, so it can run
     * synchronously with execute. That suits code that must have the result before continuing;
     * each Call runs only once.
     */
    @FormUrlEncoded
    @POST("user/Token")
    Call<TokenInfo> requestToken(
            @Field("mobile") String mobile,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("factory/Info")
    Observable<FactoryInfo> getFactoryInfo(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("info/CommentsDel")
    Observable<BackView> deleteComment(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("real/Company")
    Observable<BackView> submitRealCompany(
            @Field("uid") String uid,
            @Field("company") String company,
            @Field("license_pic") String license_pic
    );

    @FormUrlEncoded
    @POST("info/PicClick")
    Observable<String> recordPicClick(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("pic") String pic
    );

    @FormUrlEncoded
    @POST("search/History")
    Observable<SearchHistoryInfo> getSearchHistory(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("search/Del")
    Observable<BackView> deleteSearchHistory(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("user/ALogin")
    Observable<String> loginByToken(
            @Field("token") String token
    );

    @Multipart
    @POST("info/Upload")
    Observable<BackView> uploadInfoFile(
            @Query("uid") String uid,
            @PartMap Map<String, RequestBody> maps
    );

    /**
     * Eleven fields go in one body. The ints typeid, typeid2 and type are always sent, while a
     * null String such as timing or img is left out.
     */
    @FormUrlEncoded
    @POST("info/Add")
    Observable<BackView> addInfo(
            @Field("uid") String uid,
            @Field("content") String content,
            @Field("typeid") int typeid,
            @Field("typeid2") int typeid2,
            @Field("mobile") String mobile,
            @Field("typename") String typename,
            @Field("img") String img,
            @Field("latitude") String latitude,
            @Field("address") String address,
            @Field("timing") String timing,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("info/DelFile")
    Observable<BackView> deleteInfoFile(
            @Field("uid") String uid,
            @Field("file") String file
    );

    @FormUrlEncoded
    @POST("info/Details")
    Observable<GoodsDetailInfo> getGoodsDetails(
            @Field("uid")   String uid,
            @Field("id")    String id
    );

    /**
     * uid and uid2 go into the URL query string and the image goes in parts from the map. The
     * reply is parsed into ImgResultInfo rather than the BackView the other uploads return.
     */
    @Multipart
    @POST("search/Pic")
    Observable<ImgResultInfo> searchByPicture(
            @Query("uid") String uid,
            @Query("uid2") String uid2,
            @PartMap Map<String, RequestBody> maps
    );

    /**
     * Like uploadRealCard, this adds session_id to the query string next to uid. A null session_id
     * is left out of the URL.
     */
    @Multipart
    @POST("real/Face")
    Observable<BackView> uploadRealFace(
            @Query("uid") String uid,
            @Query("session_id") String session_id,
            @PartMap Map<String, RequestBody> maps
    );

    @Multipart
    @POST("real/License")
    Observable<BackView> uploadRealLicense(
            @Query("uid") String uid,
            @PartMap Map<String, RequestBody> maps
    );

    @FormUrlEncoded
    @POST("chat/userReg")
    Observable<BackView> registerChatUser(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("real/names")
    Observable<BackView> verifyRealName(
            @Field("uid") String uid,
            @Field("name") String name,
            @Field("cardSn") String cardSn
    );

    /**
     * Shares user/Sms with sendSmsCode but never sends uid, whatever the caller holds.
     */
    @FormUrlEncoded
    @POST("user/Sms")
    Observable<BackView> sendSmsCodeSimple(
            @Field("mobile") String mobile,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("info/Star")
    Observable<StarStoreInfo> getStarStores(
            @Field("uid") String uid,
            @Field("type") String type
    );

    /**
     * app_id comes first and is always sent as an int. The version details are parsed into
     * AppVersionInfo.
     */
    @FormUrlEncoded
    @POST("init/Update")
    Observable<AppVersionInfo> checkAppUpdate(
            @Field("app_id") int app_id,
            @Field("uid") String uid
    );

    /**
     * Unlike most list calls, page comes first in the parameters. The field names still decide
     * what the server reads, so only call sites are affected by the order.
     */
    @FormUrlEncoded
    @POST("card/MyCollect")
    Observable<ShopListInfo> getCollectedCards(
            @Field("page") int page,
            @Field("uid") String uid,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("Demand/Msg")
    Observable<SubscribeMessageListInfo> getSubscribeMessages(
            @Field("uid") String uid,
            @Field("page") int page
    );

    /**
     * The int type is always sent, while pic, sn, name and content are dropped when null. The
     * reply is read only as a BackView.
     */
    @FormUrlEncoded
    @POST("order/Delivery")
    Observable<BackView> deliverOrder(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type") int type,
            @Field("pic") String pic,
            @Field("sn") String sn,
            @Field("name") String name,
            @Field("content") String content
    );

    /**
     * The int type goes into the query string with uid and session_id and is always appended, even
     * when 0. The file content goes in parts from the map.
     */
    @Multipart
    @POST("real/Card")
    Observable<BackView> uploadRealCard(
            @Query("uid") String uid,
            @Query("session_id") String session_id,
            @Query("type") int type,
            @PartMap Map<String, RequestBody> maps
    );

    @FormUrlEncoded
    @POST("user/Login")
    Observable<String> login(
            @Field("mobile") String mobile,
            @Field("code") String code,
            @Field("session_id") String session_id
    );

    @FormUrlEncoded
    @POST("serve/Save")
    Observable<BackView> saveServe(
            @Field("uid") String uid,
            @Field("sn") String sn
    );

    /**
     * Adds pic and the int order_type to the assure/State fields of updateAssureState. order_type
     * is always present in this variant's body.
     */
    @FormUrlEncoded
    @POST("assure/State")
    Observable<BackView> updateAssureStateWithPic(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type") String type,
            @Field("sn") String sn,
            @Field("pic") String pic,
            @Field("order_type") int order_type
    );

    @FormUrlEncoded
    @POST("Group/Lists")
    Observable<GroupInfo> getGroupList(
            @Field("uid") String uid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("review/Lists")
    Observable<ReviewInfo> getReviewList(
            @Field("uid") String uid,
            @Field("uid2") String uid2,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("assure/Del")
    Observable<BackView> deleteAssure(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("serve/City")
    Observable<BackView> getServeCity(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("user/History")
    Observable<BrowseHistoryInfo> getBrowseHistory(
            @Field("uid") String uid,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("order/Edit")
    Observable<ChangeOrderInfo> getOrderEditInfo(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("assure/Rules")
    Observable<BackView> getAssureRules(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("serve/Sn")
    Observable<BackView> checkServeSn(
            @Field("uid") String uid,
            @Field("sn") String sn
    );

    /**
     * name and sn are sent together in one form body, and the reply is parsed into
     * LogisticsQueryInfo. getTransCompanyList returns TransCompanyListInfo from order/ExpressList.
     */
    @FormUrlEncoded
    @POST("order/Express")
    Observable<LogisticsQueryInfo> queryLogistics(
            @Field("uid") String uid,
            @Field("name") String name,
            @Field("sn") String sn
    );

    @FormUrlEncoded
    @POST("order/ExpressList")
    Observable<TransCompanyListInfo> getTransCompanyList(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("order/Cancel")
    Observable<BackView> cancelOrder(
            @Field("uid") String uid,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("info/Reply")
    Observable<BackView> replyComment(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("content") String content
    );

    @FormUrlEncoded
    @POST("assure/Open")
    Observable<BackView> openAssure(
            @Field("uid") String uid
    );

    /**
     * The report itself is a cold Observable: it is sent only when subscribed, and a failure to
     * send arrives through that subscription's onError.
     */
    @FormUrlEncoded
    @POST("upload/ErrorLog")
    Observable<BackView> uploadErrorLog(
            @Field("uid") String uid,
            @Field("code") String code,
            @Field("msg") String msg
    );

    /**
     * Has the same path and fields as requestToken but returns a cold Observable, so nothing is
     * sent until it is subscribed.
     */
    @FormUrlEncoded
    @POST("user/Token")
    Observable<TokenInfo> fetchToken(
            @Field("mobile") String mobile,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("assure/Account")
    Observable<BackView> getAssureAccount(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("fpay/Vip")
    Observable<WechatPayInfo> payVip(
            @Field("uid") String uid
    );

    /**
     * Reads the reply to works/Details into WorksDetailInfo, with uid and id as its only fields.
     */
    @FormUrlEncoded
    @POST("works/Details")
    Observable<WorksDetailInfo> getWorksDetail(
            @Field("uid") String uid,
            @Field("id") String id
    );

}
