/*
 * Decides which payment methods a purchase screen lists and which one it preselects. It draws on
 * server profiles fetched at startup and on a small pay history kept in the "ixlavik_p" shared
 * preferences. init starts background requests whose callbacks later fill SkynetCache entries,
 * productRateMap, the stored server method and the cashier program, so selection results depend on
 * whether those answers have arrived. recordPayResult keeps comma-joined success and cancel
 * histories, which chooseMethodId and checkCancelLimit read back through hasRecentRecords. Static
 * fields such as gameMatchState, alipayFastSeen, alipayFastConsumed and alipayFastLimit are
 * process-wide state: one method sets them and others read them.
 */
package com.ixlavik.android.frame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.bean.ProductRate;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.bigdata.BigDataManager;
import com.s1.lib.internal.SkynetCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.s1.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.AppInfoUtil;
import com.s1.lib.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller in the process shares the state held in the static
 * fields and in the "ixlavik_p" preferences.
 */
final public class ThirdPartManager {

    // for result
    public static final int RESULT_NONE = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_ERROR = 3;

    // for management mode
    public static final int MODE_SINGLE = 10;
    public static final int MODE_DOUBLE = 11;
    public static final int MODE_TRIPLE = 12;

    // for show mode
    public static final int SELECT_NONE = 0;
    public static final int SELECT_FIRST = 1;
    public static final int SELECT_SECOND = 2;
    public static final int SELECT_THIRD = 3;

    // for channel
    public static final int CHANNEL_NONE = 0;
    public static final int CHANNEL_A = 1;
    public static final int CHANNEL_B = 2;

    static String LOG_TAG = "ThirdPartManager";

    private final static int DEFAULT_MODE = 1;

    /**
     * Preference key for the success history. It is a comma-joined list of method ids that
     * chooseMethodId reads from its end.
     */
    private  final static String KEY_OK_STATUS = "ok_status";
    /**
     * Preference key for the cancel history, which grows by one id per cancel. The key string is
     * used exactly as written, so changing it would leave existing stored histories unread.
     */
    private  final static String KEY_CANCEL_STATUS = "cancel_suatus";

    // 游戏匹配状态
    public static int gameMatchState = 0;

    /**
     * Set to true when a listing pass meets method 157. No code here sets it back to false, and
     * canUseAlipayFast requires it.
     */
    private static boolean alipayFastSeen = false;

    /**
     * Set when the profile answer says the user is not a fast-pay user, or when markAlipayFastUsed
     * sees a fast-pay success. While it is set, chooseMethodId does not propose 157 and
     * canUseAlipayFast returns false, for the rest of the process.
     */
    private static boolean alipayFastConsumed = false;

    /**
     * Upper bound for the converted amount (rate × price) of a fast-pay purchase. It starts at 60,
     * is replaced by the "alipay_fast_limit" config in initAlipayFastLimit, and is replaced again
     * by the server's "limit" when a fast-pay profile answer arrives.
     */
    private static float alipayFastLimit = 60F;
    /**
     * 支付渠道取消次数限制
     */
    static int thirdPartRetryLimit = 3;

    /**
     * Cancel limit for non-third-party methods. getRetryLimit subtracts one, so with 5,
     * checkCancelLimit trips when the last 4 cancel records all name the method.
     */
    static int nativeRetryLimit = 5;

    /**
     * Number of most recent success records that must all name a third-party method before
     * chooseMethodId reuses it. With 1, the latest record alone decides.
     */
    private static int thirdPartFailThreshold = 1;

    /**
     * The same count for non-third-party methods. With 2, the last two success records must both
     * name the method, and hasRecentRecords returns false while the list holds fewer entries.
     */
    static int nativeFailThreshold = 2;

    /**
     * When true, chooseMethodId falls back to a leader method for which BigDataManager reports a
     * mature user, if neither history nor the server produced a usable choice.
     */
    static boolean autoSelectEnabled = true;

    /**
     * Game id taken from the online-pay-detected answer; "-1" there means no known game. It starts
     * empty, is assigned only in parseAndReportPayMethod, and is compared with the current game id
     * to set gameMatchState.
     */
    private static String lastGameId = "";

    /**
     * Maps a product id to its per-method rates; parseProductRates builds it from the pay_discount
     * answer. It is null until then, and in that case getProductRate returns 1.
     */
    static HashMap<String, ProductRate> productRateMap = null;

    
    /**
     * Asks the payment server for the profiles the method choice rests on: the methods shown and the Alipay fast-pay
     * user, the products' rates, the method the player last paid with online (the server's choice; at most once a
     * day), the cashier plan; then the Alipay fast-pay limit and agreement. The answers arrive in the background.
     */
    public static void init() {
        requestPaymentProfiles();
        requestPayDiscount();
        requestOnlinePayDetected();
        requestCashierPlans();
        // Runs right after the requests are queued. A limit from a profile answer that arrives
        // later therefore overrides the config value set here.
        initAlipayFastLimit();
    }

    /**
     * 判断当前程序是否连接网络
     */
    public static boolean isNetworkConnected(){
        return AppInfoUtil.isNetworkConnected(SkynetCache.get().getApplicationContext());
    }

    /**
     * 判断当前网络是否是移动网络，不负责判断当前是否连接有网络
     */
    public static boolean isMobileNetwork(){
        // Only types 1, 2 and 3 returned by AppInfoUtil.getNetworkType give true. Every other
        // value gives false.
        boolean result = false;
        switch(AppInfoUtil.getNetworkType(SkynetCache.get().getApplicationContext())){
        case 1:
        case 2:
        case 3:
            result = true;
            break;
            
            default:
                break;
        }
        return result;
    }
    
    /**
     * 
     * function: 获取是否具备第三方支付的能力
     */
    private static boolean isPayEnabled(){
        return true;
    }

    /**
     * 判断微信是否安装
     */
    private static boolean isWechatInstalled() {
        // Both listing methods and checkMethodAvailable use this check to drop methods 79 and 186
        // when the package is absent.
        return AppInfoUtil.isAppInstalled(SkynetCache.get().getApplicationContext(),"com.tencent.mm");
    }

    /**
     * Builds at most three entries from the cached plugin methods. Only third-party methods whose
     * flag bit is set in the cached "supported_p_list" mask are kept, sorted by
     * PaymentMethodSorter. Method 157 is never listed; it only sets alipayFastSeen. The unboxing
     * cast throws if "supported_p_list" has not been cached yet.
     */
    public static ArrayList<SelectMeThod> getSelectMethods(Item item) {
        ArrayList<SelectMeThod> selected = new ArrayList<SelectMeThod>();

        List<PaymentMethod> list = new ArrayList<PaymentMethod>();
        ArrayList<PaymentMethod> cachedMethod = PaymentPlugin.getInstance().getMethods();
        boolean isWeChatInstalled = isWechatInstalled();
        // Storing the mask first is requestPaymentProfiles' job. It widens the server int to long,
        // which is what this Long cast expects.
        long sp = (Long) SkynetCache.get().get("supported_p_list");
        
        //界面显示的策略
        for (PaymentMethod method : cachedMethod) {
            
            //微信相关支付(79、186)需要已安装微信
            if ((method.methodId == 79 || method.methodId == 186) && !isWeChatInstalled) {
                continue;
            }

            //支付宝快捷支付
            if(method.methodId == 157){

                // The 157 test comes before the third-party and mask test. So 157 marks fast pay
                // as seen even when its flag bit is clear in the mask.
                alipayFastSeen = true;
                continue;
            }
            
            //其他第三方支付
            if(method.isThirdPartPay && (sp&method.flag) != 0){
                // Example: a mask of 0b0110 keeps a method whose flag is 0b0100 and drops one
                // whose flag is 0b1000.
                list.add(method);
            }
        }

        //sort按渠道优先级排序
        if(list.size() > 1){
            // PaymentMethodSorter alone sets the order, and only the first three entries after
            // sorting are shown.
            Collections.sort(list,new PaymentMethodSorter());
        }
        
        //插入前三个支付渠道
        for(int i=0;i<3&& i < list.size();i++){
            PaymentMethod method = list.get(i);
            // Each entry carries the label resource, this product's rate for the method (1 when
            // none is known) and the method id. item.product must be non-null.
            selected.add(new SelectMeThod(method.methodLabelStringId, getProductRate(method.methodId,item.product.id), method.methodId));
        }
        
        return selected;
    }

    /**
     * 第三方支付显示的策略
     */
    public static ArrayList<SelectMeThod> filterSelectMethods(List<PaymentMethod> cachedMethod, Item item) {
        ArrayList<SelectMeThod> selected = new ArrayList<SelectMeThod>();
        List<PaymentMethod> list = new ArrayList<PaymentMethod>();
        boolean isWeChatInstalled = isWechatInstalled();

        //界面显示的策略
        //第一个插入非第三方支付渠道，以优先级确定第一个渠道
        PaymentMethod firstNative = null;
        // A single pass splits the methods. The non-third-party method with the highest priority
        // is kept aside (on a tie the first one seen stays, since only a strictly greater priority
        // replaces it), and the third-party ones collect in list.
        for (PaymentMethod method : cachedMethod) {
            //1001 不参与显示
            if(method.methodId == 1001){
                // Method 1001 is dropped before either branch, so it can be neither the native
                // pick nor a listed method.
                continue;
            }

            if(!method.isThirdPartPay){
                //非第三方支付
                if(firstNative == null){
                    firstNative = method;
                }else{
                    if(method.priority > firstNative.priority){
                        firstNative = method;
                    }
                }
                continue;
            }
            
            //微信相关支付(79、186)需要已安装微信
            if ((method.methodId == 79 || method.methodId == 186) && !isWeChatInstalled) {
                continue;
            }

            //支付宝快捷支付
            if(method.methodId == 157){

                // As in getSelectMethods, 157 is not listed here; it only marks fast pay as seen.
                alipayFastSeen = true;
                continue;
            }

            // Unlike getSelectMethods, no supported_p_list mask is applied, so every remaining
            // third-party method in the passed list is a candidate.
            list.add(method);
        }

        //剩余可插入的第三方支付数量
        int leftNum = 3;
        // There are three slots in total. With a native method first, two remain for third-party
        // methods: for example, one native and four third-party methods give the native one plus
        // the top two after sorting.
        if(firstNative != null){
            //加入第一个渠道
            selected.add(new SelectMeThod(firstNative.methodLabelStringId,getProductRate(firstNative.methodId,item.product.id), firstNative.methodId));
            leftNum = 2;
        }
        
        //排序
        if(list.size() > 1){
            Collections.sort(list,new PaymentMethodSorter());
        }
        
        for(int i=0;i< leftNum && i < list.size();i++){
            PaymentMethod method = list.get(i);
            selected.add(new SelectMeThod(method.methodLabelStringId, getProductRate(method.methodId,item.product.id), method.methodId));
        }
        return selected;
    }

    /**
     * Looks up the rate for this product and method in productRateMap. A missing map, product,
     * rates table or method entry all give 1. Example: rates {31: 0.9} for product "p1" give 0.9
     * for method 31 and 1 for method 44.
     */
    public static double getProductRate(int methodId,String productId){
        if(productRateMap != null){
            
            ProductRate pr = productRateMap.get(productId);
            
            if(pr != null && pr.rates != null){
                
                Double rate = pr.rates.get(methodId);
                if(rate != null){
                    return rate;
                }
            }
        }
        
        return 1;
    }
    
    private static int getLastSuccessMethodId() {
        List<String> savedOK = loadList(KEY_OK_STATUS);
        return savedOK.isEmpty()? -1 : Integer.parseInt(savedOK.get(savedOK.size() - 1));
    }
    
    /**
     * Sends the game version, SDK version, channel, game type and game id to the
     * onlinepay_show_times endpoint. The callback then caches the method mask, coin rate, card
     * info and fast-pay profile.
     */
    private static void requestPaymentProfiles(){
        HashMap<String,String> kvmap = new HashMap<String,String>();
        Context c = SkynetCache.get().getApplicationContext();

        String sdk_ver = SkynetCache.get().getConfig("sdk_version");
        kvmap.put("game_version", AppInfoUtil.getVersionName(c));
        kvmap.put("version", sdk_ver);
        kvmap.put("channel", SkynetCache.get().getChannelId());
        kvmap.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        kvmap.put("game_id", (String) SkynetCache.get().get("game_id"));
        
        LogUtil.i(LOG_TAG,"params = "+kvmap);
        
        RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/onlinepay_show_times",
                kvmap,
                RequestExecutor.FLAG_PAYMENT_SERVER, null,
                new RequestExecutor.ResponseListener() {

                    @Override
                    public void onSucess(int statusCode, String content, Header[] headers) {

                        
                        LogUtil.i(LOG_TAG,"requestPaymentProfiles, onSucess, " + statusCode + " " + content);
                        
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // optInt gives 0 when the field is absent. That stores an empty mask,
                            // and getSelectMethods then keeps no third-party method.
                            int supportPayTypes = jsonObject.optInt("supported_p_list");
                            
                            // Stored as a Long because getSelectMethods reads it back through a
                            // (Long) cast. Storing the int boxed as Integer would make that cast
                            // throw.
                            SkynetCache.get().put("supported_p_list", (long) supportPayTypes);
                            
                            String amount_limits = jsonObject.optString("amount_limits");
                            try {
                                String coinRate = jsonObject.optString("coin_rates");
                                // An empty or absent coin_rates leaves any earlier cached coin
                                // rate in place.
                                if(!TextUtils.isEmpty(coinRate)){
                                    //idsky游戏币兑换比例
                                    SkynetCache.get().put(PlatHelper.COIN_RATE, coinRate);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            
                            try {
                                JSONObject jo = jsonObject.optJSONObject("ali_fast_pay_info");
                               
                                // When ali_fast_pay_info is absent, jo is null and this call
                                // throws. The catch below then leaves the stored fast-pay flag and
                                // limit unchanged.
                                int use = jo.optInt("use");
                                // use == 1 marks a fast-pay user. The flag goes to preferences,
                                // where chooseMethodId, canUseAlipayFast and isAlipayFastUser read
                                // it, and it survives restarts.
                                if(use == 1){
                                    //此用户是支付宝快捷支付用户
                                    SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit()
                                    .putBoolean("isAlipayFastUser", true).commit();
                                    
                                    Count.onActionReportEventSingle(Count.API_AFP_USER);
                                    
                                    //快捷支付渠道限制
                                    try {
                        
                                        // The limit arrives as a string. A missing or non-numeric
                                        // value throws here, which keeps the previous
                                        // alipayFastLimit and skips the API_AFP_LIMIT event.
                                        float limit = Float.parseFloat(jo.optString("limit"));
                                        alipayFastLimit = limit;
                                        SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit().putFloat("alipay_fast_limit", limit).commit();
                                        
                                        Count.onActionReportEventSingle(Count.API_AFP_LIMIT);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    
                                }else{
                                    SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE).edit().putBoolean("isAlipayFastUser", false).commit();
                                    
                                    // A non-fast-pay answer also marks fast pay as consumed, so
                                    // 157 is neither preselected nor allowed for the rest of the
                                    // process.
                                    alipayFastConsumed = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String card_info = jsonObject.optString(PlatHelper.CARD_INFO_KEY);
                            // An empty or absent card field leaves any earlier cached card info in
                            // place.
                            if(!TextUtils.isEmpty(card_info)){
                                SkynetCache.get().put(PlatHelper.CARD_INFO_KEY, card_info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSucess(int statusCode, byte[] content, Header[] headers) {

                    }

                    @Override
                    public void onSucess(int statusCode, InputStream is, Header[] headers) {

                    }

                    @Override
                    public void onFail(int statusCode, String responseContent, Header[] headers, Throwable error) {

                        // A failure only logs and caches nothing, so "supported_p_list" keeps
                        // whatever value it had, or stays unset.
                        LogUtil.i(LOG_TAG, "requestPaymentProfiles, onFail");
                    }
                });
    }
    
    
    private static int resolveServerMethod(ArrayList<PaymentMethod> list) {
        
        int theOnlyMethodId = -100;
        
        boolean isAlipayFastUser = SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",
                Activity.MODE_PRIVATE).getBoolean("isAlipayFastUser", false);
        
        //支付宝快捷支付用户
        if(isAlipayFastUser && !alipayFastConsumed){
            
            theOnlyMethodId = 157;
        }else{
            //default:-100
            theOnlyMethodId = SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",
                    Activity.MODE_PRIVATE).getInt("serverMethod", -100);
        }
        
        //判断游戏id是否一致，给予图标匹配状态标识
        if(lastGameId.equals(SkynetCache.get().get("game_id"))){
            //同一款游戏
            gameMatchState = 1;
        }else{
            
            //没有玩过idsky的游戏
            if(lastGameId.equals("-1")){
                gameMatchState = 3;
            }else{
                gameMatchState = 2;
            }    
        }
        
        int theChoice = checkMethodAvailable(list, theOnlyMethodId);
        if(theChoice == theOnlyMethodId){
            theOnlyMethodId = theChoice;
        }else{
            theOnlyMethodId = -100;
        }
        
        
        //默认的服务器支付方式
        if(theOnlyMethodId == -100 && autoSelectEnabled){
            //是否支付宝成熟用户
            theOnlyMethodId = -1;
            for(int i=0;i<list.size();i++){
                PaymentMethod method = list.get(i);
                if (method.isLeader && BigDataManager.getInstance()
                        .isMatureUser(SkynetCache.get().getApplicationContext(), method.methodId + "")) {
                    //支付宝成熟用户
                    LogUtil.d(LOG_TAG, "is alipay maturity user");                            
                    theOnlyMethodId = method.methodId;
                }
            } 
            //服务端根据大数据规则选择了支付
            gameMatchState = 3;
        }
        return theOnlyMethodId;
        
    }
    
    /**
     * Picks the method to preselect for item from list, in this order: the latest recorded
     * success, if hasRecentRecords confirms it; otherwise fast pay for an unconsumed fast-pay
     * user, or else the stored server method; otherwise, with autoSelectEnabled, a mature-user
     * leader. Fast pay over the limit becomes 31, and every result passes checkMethodAvailable, so
     * -1 means nothing to preselect. The method also sets gameMatchState.
     */
    public static int chooseMethodId(ArrayList<PaymentMethod> list,Item item){
        
        // -1 means no choice yet, and the later steps test for it.
        int theOnlyMethodId = -1;
        
        // 历史记录中最后一个成功的支付方式
        List<String> savedOK = loadList(KEY_OK_STATUS);
        if(!savedOK.isEmpty()){
            String lastMethod = savedOK.get(savedOK.size() - 1); 
            int theLatestSuccessId = Integer.parseInt(lastMethod);
            // A past fast-pay success counts only while the user is still flagged as a fast-pay
            // user. Otherwise the id becomes -1, which matches no method in list.
            if(theLatestSuccessId == 157){
                //上次是支付宝快捷支付成功
                boolean isAlipayFast = SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",
                        Activity.MODE_PRIVATE).getBoolean("isAlipayFastUser", false);
                if(!isAlipayFast){
                    //并且已经不是支付宝快捷支付用户
                    theLatestSuccessId = -1;
                }
                
            }
            
            PaymentMethod theLatestSuccess = null;
            // The loop does not break, so if list holds the id twice the last match wins. An id
            // absent from list leaves theLatestSuccess null, and history is not used.
            for (PaymentMethod method : list) {
                if(method.methodId == theLatestSuccessId){
                    theLatestSuccess = method;
                }
            }
            
            if(theLatestSuccess != null){
                if(theLatestSuccess.isThirdPartPay){
                    // Example with threshold 1 and an ok list of [44, 31]: only the last record,
                    // 31, is checked, so 31 is chosen.
                    if (hasRecentRecords(savedOK, theLatestSuccessId, thirdPartFailThreshold) ) {
                        theOnlyMethodId = theLatestSuccess.methodId;
                    }
                }else{
                    //支持N次用成功的
                    if(hasRecentRecords(savedOK, theLatestSuccess.methodId, nativeFailThreshold)){
                        theOnlyMethodId =  theLatestSuccess.methodId; 
                    }
                }
            }
        }
        
        // Stays 1 when history made the choice. The branch below overwrites it when history gave
        // nothing.
        gameMatchState = 1;
        
        if(theOnlyMethodId == -1){
            //没有成功使用过的方法，尝试根据规则选择
            boolean isAlipayFastUser = SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",
                    Activity.MODE_PRIVATE).getBoolean("isAlipayFastUser", false);
            
            //支付宝快捷支付用户
            if(isAlipayFastUser && !alipayFastConsumed){
                // Fast pay comes ahead of the server's choice for a flagged user. Once
                // alipayFastConsumed is set, the stored server method is read instead.
                theOnlyMethodId = 157;
            }else{
                //default:-100
                theOnlyMethodId = SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",
                        Activity.MODE_PRIVATE).getInt("serverMethod", -100);
            }
            
            //判断游戏id是否一致，给予图标匹配状态标识
            if(lastGameId.equals(SkynetCache.get().get("game_id"))){
                //同一款游戏
                gameMatchState = 1;
            }else{
                
                //没有玩过idsky的游戏
                if(lastGameId.equals("-1")){
                    // Example: a lastGameId of "-1" gives 3, a different game id gives 2, and the
                    // current game id gives 1. The initial empty lastGameId (no answer yet) also
                    // gives 2, unless the current game id is itself empty.
                    gameMatchState = 3;
                }else{
                    gameMatchState = 2;
                }    
            }
            
            // checkMethodAvailable returns -1 when the id is not in list, or is 79/186 without the
            // app, and it then also resets the stored server method to -100. Any mismatch becomes
            // -100 here, which is what lets the fallback below run. A stored -1 matches itself, so
            // it stays -1 and the fallback is skipped.
            int theChoice = checkMethodAvailable(list, theOnlyMethodId);
            if(theChoice == theOnlyMethodId){
                theOnlyMethodId = theChoice;
            }else{
                theOnlyMethodId = -100;
            }
            
            
            //默认的服务器支付方式
            if(theOnlyMethodId == -100 && autoSelectEnabled){
                //是否支付宝成熟用户
                theOnlyMethodId = -1;
                // The loop does not stop at the first match, so the last leader in list that has a
                // mature user wins. With none, the id stays -1, and gameMatchState becomes 3
                // either way.
                for(int i=0;i<list.size();i++){
                    PaymentMethod method = list.get(i);
                    if (method.isLeader && BigDataManager.getInstance()
                            .isMatureUser(SkynetCache.get().getApplicationContext(), method.methodId + "")) {
                        //支付宝成熟用户
                        LogUtil.d(LOG_TAG, "is alipay maturity user");                            
                        theOnlyMethodId = method.methodId;
                    }
                } 
                //服务端根据大数据规则选择了支付
                gameMatchState = 3;
            }
        }
    
        //当使用支付宝快捷支付此次购买商品的金额超过限制时，改用 31
        if(theOnlyMethodId == 157){
            // The converted amount is this product's rate for 157 × price. For example, rate 1 and
            // price 80 give 80, which is above the default limit of 60.
            double exchangeCoinNum = getProductRate(157, item.product.id) * item.product.price;
            if(exchangeCoinNum > alipayFastLimit){
                // The replacement 31 still goes through the final checkMethodAvailable, so it is
                // returned only when list contains 31; otherwise the result is -1.
                theOnlyMethodId = 31;
            }
        }

        //检查设置的方法是否可用
        return checkMethodAvailable(list, theOnlyMethodId);
        
    }

    /**
     * Returns theOnlyMethodId when list contains it and, for 79 or 186, the app checked by
     * isWechatInstalled is present; otherwise it returns -1. Any mismatch also writes -100 as the
     * stored server method, so a server choice that cannot be used is dropped for later calls.
     * Passing -1 returns -1 without that write.
     */
    private static int checkMethodAvailable(ArrayList<PaymentMethod> list,int theOnlyMethodId){
        //检查设置的方法是否可用
        int result = -1;
        for(int i=0;i<list.size();i++){
            PaymentMethod method = list.get(i);
            if(method.methodId == theOnlyMethodId){
                result = theOnlyMethodId;
                break;
            }
        }
        
        if(result == 79 || result == 186){
            if((!isWechatInstalled())){
                //微信未安装
                result = -1;
            }
        }
        
        if(result != theOnlyMethodId){
            //所选方式不可用时清空服务端选择
            saveServerMethod(-100);
        }
        return result;
    }
    
    /**
     * 返回历史中最后一次有效的成功支付方式
     */
    private static int getLastValidMethod(ArrayList<PaymentMethod> list){
        
        // 历史记录中最后一个成功的支付方式
        List<String> savedOK = loadList(KEY_OK_STATUS);
        int theLatestSuccessId = -1;
        if(!savedOK.isEmpty()){
            String lastMethod = savedOK.get(savedOK.size() - 1); 
            int lastMethodId = Integer.parseInt(lastMethod);
            theLatestSuccessId = -1;
            if(lastMethodId == 157){
                //上次是支付宝快捷支付成功
                boolean isAlipayFast = SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",
                        Activity.MODE_PRIVATE).getBoolean("isAlipayFastUser", false);
                if(!isAlipayFast){
                    //并且已经不是支付宝快捷支付用户
                    lastMethodId = -1;
                }
                
            }
            
            PaymentMethod theLatestSuccess = null;
            for (PaymentMethod method : list) {
                if(method.methodId == lastMethodId){
                    theLatestSuccess = method;
                }
            }
            
            if(theLatestSuccess != null){
                if(theLatestSuccess.isThirdPartPay){
                    if (hasRecentRecords(savedOK, lastMethodId, thirdPartFailThreshold) ) {
                        theLatestSuccessId = theLatestSuccess.methodId;
                    }
                }else{
                    //支持N次用成功的
                    if(hasRecentRecords(savedOK, theLatestSuccess.methodId, nativeFailThreshold)){
                        theLatestSuccessId =  lastMethodId; 
                    }
                }
            }
        }

        return theLatestSuccessId;
    }

    /**
     * Tells whether the cancel history ends in a run of cancels for methodId. For a third-party
     * method the limit is 3 − 1 = 2, so a list ending [.., 31, 31] reaches it for 31. On reaching
     * the limit, the stored server method is set to -1 unless it is -1 already; methodId -1 always
     * gives false.
     */
    public static boolean checkCancelLimit(int methodId) {
        boolean reachLimit = false;
        if (methodId != -1) {
            List<String> cancelList = loadList(KEY_CANCEL_STATUS);
            
            reachLimit = hasRecentRecords(cancelList, methodId, getRetryLimit(methodId));
        }
        
        if (reachLimit && !isServerMethodNone()) {
             resetServerMethod();
        }
        return reachLimit;
    }
    
    private static int getRetryLimit(int methodId){
        int limit = 0;
        if (methodId != -1) {
            // getMethod's result is used without a null check, so methodId must be one the plugin
            // knows.
            PaymentMethod pm = PaymentPlugin.getInstance().getMethod(methodId);
            if (pm.isThirdPartPay) {
                // A retry limit of 1 would give 0 here, and hasRecentRecords treats 0 as already
                // reached.
                limit = thirdPartRetryLimit - 1;
            } else {
                limit = nativeRetryLimit - 1;
            }
       }
        return limit;
    }

    /**
     * Empties both histories. chooseMethodId then stops reusing past successes, and cancel counts
     * start over.
     */
    public static void clearPayHistory() {
        clearList(KEY_OK_STATUS);
        clearList(KEY_CANCEL_STATUS);
    }

    /**
     * Marks fast pay as consumed for the rest of the process, but only for a flagged fast-pay user
     * paying with 157. Any other id is ignored.
     */
    public static void markAlipayFastUsed(int methodId) {
        boolean isAlipayFastUser = SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",
                Activity.MODE_PRIVATE).getBoolean("isAlipayFastUser", false);

        if (isAlipayFastUser && methodId == 157) {
            alipayFastConsumed = true;
        }
    }

    /**
     * Takes the last limit entries and returns true only if every one of them equals methodId.
     * Example with history [31, 44, 31] and id 31: limit 1 looks at [31] and gives true, while
     * limit 2 looks at [44, 31] and gives false. A history shorter than limit gives false, and a
     * limit of 0 or less gives true at once.
     */
    private static boolean hasRecentRecords(List<String> historyList, int methodId, int limit) {
        if (limit <= 0) {
            return true;
        }
        
        if (historyList.size() < limit) {
            return false;
        }

        // Decrementing limit inside the loop is safe, because the window bounds are fixed here
        // before the loop starts.
        List<String> l = historyList.subList(historyList.size() - limit, historyList.size());
        for (String h : l) {
            if (h.equals("" + methodId)) {
                limit--;
            }
        }

        return limit <= 0;
    }

    /**
     * Keeps two comma-joined histories in the "ixlavik_p" preferences. Success replaces both lists
     * with just this method, so the ok list only ever holds the latest success. Cancel appends to
     * the cancel list. Error wipes the cancel list, so the retry count starts over. "-1" is
     * ignored.
     */
    public static void recordPayResult(String methodId, PluginResult.Status status) {
        if (methodId.equals("-1")) {
            return;
        }

        // Both lists are read before any clearing, so these in-memory copies still hold the
        // earlier entries.
        List<String> savedOK = loadList(KEY_OK_STATUS);
        List<String> savedOthers = loadList(KEY_CANCEL_STATUS);
        
        LogUtil.i(LOG_TAG,"successlist" + savedOK.toString());
        LogUtil.i(LOG_TAG,"otherlist" +savedOthers.toString());
        // 成功时清除以前的记录; 取消时记录; 出错时清除取消记录。
        if (status == PluginResult.Status.OK) {
            // Only the stored ok string is emptied. savedOK still holds the earlier successes, so
            // the save below writes them back with methodId appended: for example, [31] followed
            // by a success with 44 stores "31,44,".
            clearList(KEY_OK_STATUS);
            // The cancel list is emptied for good on success, because savedOthers is not written
            // back in this branch.
            clearList(KEY_CANCEL_STATUS);

            savedOK.add(methodId);
            saveList(savedOK, KEY_OK_STATUS);

        } else if (status == PluginResult.Status.CANCEL) {
            // Cancels append, so consecutive cancels of one method build up the run that
            // checkCancelLimit counts.
            savedOthers.add(methodId);
            saveList(savedOthers, KEY_CANCEL_STATUS);

        } else if (status == PluginResult.Status.ERROR) {
            // An error restarts cancel counting but leaves the ok list as it is.
            clearList(KEY_CANCEL_STATUS);
        }

        // 超过100条时清空,避免表太大。
        if (savedOthers.size() > 100) {
            // The size checked is the in-memory list after a possible append, so the cancel that
            // brings it to 101 entries empties the stored list.
            clearList(KEY_CANCEL_STATUS);
        }
    }

    /**
     * Writes entries as "a,b," with a trailing comma, and loadList drops the empty piece this
     * leaves, so the format round-trips. Entries must not contain commas.
     */
    private static void saveList(List<String> list, String key) {
        SharedPreferences sharedPreferences = SkynetCache.get().getApplicationContext()
                .getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(",");
        }

        LogUtil.i(LOG_TAG,"sb = "+sb.toString());
        // commit writes synchronously, so a loadList right after this call sees the new value.
        sharedPreferences.edit().putString(key, sb.toString()).commit();
    }

    /**
     * Returns a new mutable list, empty when the key is missing or blank. For example, "31,44,"
     * gives [31, 44].
     */
    private static List<String> loadList(String key) {
        List<String> list = new ArrayList<String>();

        SharedPreferences sharedPreferences = SkynetCache.get().getApplicationContext()
                .getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE);

        String sl = sharedPreferences.getString(key, "");

        for (String s : sl.split(",")) {
            // Skips the empty piece from the trailing comma and the single empty piece from an
            // empty stored string.
            if (!TextUtils.isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Stores an empty string instead of removing the key; loadList reads both cases the same way.
     */
    private static void clearList(String key) {
        SharedPreferences sharedPreferences = SkynetCache.get().getApplicationContext()
                .getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE);

        sharedPreferences.edit().putString(key, "").commit();
    }

    /**
     * Resets gameMatchState to 0 before scanning, so calling this availability check also clears
     * the match state.
     */
    public static boolean hasThirdPartMethod(List<PaymentMethod> methods) {
        gameMatchState = 0;
        for (PaymentMethod paymentMethod : methods) {
            if (paymentMethod.isThirdPartPay) {
                
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the same reset of gameMatchState. Method 1001 does not count as native, in line with
     * filterSelectMethods, which does not show it.
     */
    public static boolean hasNativeMethod(List<PaymentMethod> methods) {
        gameMatchState = 0;
        for (PaymentMethod paymentMethod : methods) {
            if (paymentMethod.methodId != 1001 && !paymentMethod.isThirdPartPay) {
                
                return true;
            }
        }

        return false;
    }
    
    /**
     * False until some profile answer has said use == 1. The stored flag persists across restarts
     * until an answer with a different use value overwrites it.
     */
    public static boolean isAlipayFastUser(){
        return SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",
                Activity.MODE_PRIVATE).getBoolean("isAlipayFastUser", false);
    }
    
    private static void loadAlipayFastLimit() {
        String limitCfg = SkynetCache.get().getConfig("alipay_fast_limit");
        if (!TextUtils.isEmpty(limitCfg)) {
            try {
                alipayFastLimit = Float.parseFloat(limitCfg);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets alipayFastLimit from the "alipay_fast_limit" config when that value is present and
     * numeric, and otherwise keeps the current value (60 at first). It then queries the agreement
     * state for method 157 with an AlipayAgreementCallback.
     */
    private static void initAlipayFastLimit() {
        String limitCfg = SkynetCache.get().getConfig("alipay_fast_limit");
        if (!TextUtils.isEmpty(limitCfg)) {
            try {
                alipayFastLimit = Float.parseFloat(limitCfg);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            
        }
        
        LogUtil.i(LOG_TAG,"initAlipayFastLimit() = "+alipayFastLimit);

        Ixlavik.thirdPayAgreementQuery(157, new AlipayAgreementCallback());
    }

    /**
     * Writes -1. In chooseMethodId a stored -1 passes checkMethodAvailable unchanged, so the
     * mature-user fallback, which needs -100, is skipped and nothing is preselected from the
     * server side.
     */
    private static void resetServerMethod() {
        SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE).edit()
                .putInt("serverMethod", -1).commit();
    }

    /**
     * True only for the -1 that resetServerMethod writes. The default of -100 does not count.
     */
    private static boolean isServerMethodNone() {
        return SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE)
                .getInt("serverMethod", -100) == -1;
    }

    private static int getServerMethod() {
        return SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE)
                .getInt("serverMethod", -100);
    }

    /**
     * Called with the parsed server answer, and with -100 by checkMethodAvailable. Readers also
     * assume -100 when the key is missing.
     */
    private static void saveServerMethod(int methodId) {
        SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE).edit()
                .putInt("serverMethod", methodId).commit();
    }    
    
    /**
     * Fetches per-product rates from pay_discount, stores the raw array under "rates" and rebuilds
     * productRateMap from it. A missing product_rates array is stored as "[]", which leaves an
     * empty map, so every rate falls back to 1.
     */
    private static void requestPayDiscount() {

        
        HashMap<String,String> kvmap = new HashMap<String,String>();
        Context c = SkynetCache.get().getApplicationContext();

        String sdk_ver = SkynetCache.get().getConfig("sdk_version");
        kvmap.put("game_version", AppInfoUtil.getVersionName(c));
        kvmap.put("version", sdk_ver);
        kvmap.put("channel", SkynetCache.get().getChannelId());
        kvmap.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        kvmap.put("game_id", (String) SkynetCache.get().get("game_id"));
        
        LogUtil.i(LOG_TAG,"params = "+kvmap);
        
        // Passed in the place where requestPaymentProfiles passes
        // RequestExecutor.FLAG_PAYMENT_SERVER; RequestExecutor gives it its meaning.
        int cryptLevel = 17826049;
        
        RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/pay_discount",
                kvmap,
                cryptLevel, null,
                new RequestExecutor.ResponseListener() {

                    @Override
                    public void onSucess(int statusCode, String content, Header[] headers) {


                        LogUtil.i(LOG_TAG,"requestPayDiscount, onSucess, " + statusCode + " " + content);

                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            
                            JSONArray rates = jsonObject.optJSONArray("product_rates");
                            if(rates == null){
                                rates = new JSONArray();
                            }
                            
                            //rate.length()为0则不影响默认的折扣
                            LogUtil.i(LOG_TAG, "rate = "+rates);
                            
                            SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                            .edit()
                            .putString("rates", rates.toString())                          
                            .commit();
                            parseProductRates(rates.toString());
                                    
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSucess(int statusCode, byte[] content, Header[] headers) {

                    }

                    @Override
                    public void onSucess(int statusCode, InputStream is, Header[] headers) {

                    }

                    @Override
                    public void onFail(int statusCode, String responseContent, Header[] headers, Throwable error) {

                        // A failure only logs. productRateMap keeps its previous contents, or
                        // stays null so that rates fall back to 1.
                        LogUtil.i(LOG_TAG, "requestPaymentProfiles, onFail");
                    }
                });
    
    }
    
    /**
     * 请求用户是否使用在线支付
     */
    private static void requestOnlinePayDetected(){
      {
            
            LogUtil.i(LOG_TAG,"getOnlinePayDetectedState() = " + getOnlinePayDetectedTime());
            
            //24 * 60*60*1000
            if(System.currentTimeMillis() - getOnlinePayDetectedTime() < 86400000){
                
            // Within 86,400,000 ms (24 hours) of the last successful answer, no request is sent.
            // The time is saved only on success, so after a failure the next init tries again.
            LogUtil.i(LOG_TAG,"No time limit is reached");
            }
            else{
                    HashMap<String,String> kvmap = new HashMap<String,String>();
                    Context c = SkynetCache.get().getApplicationContext();
            
                    String sdk_ver = SkynetCache.get().getConfig("sdk_version");
                    kvmap.put("game_version", AppInfoUtil.getVersionName(c));
                    kvmap.put("version", sdk_ver);
                    kvmap.put("channel", SkynetCache.get().getChannelId());
                    kvmap.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
                    kvmap.put("game_id", (String) SkynetCache.get().get("game_id"));
                    
                    LogUtil.i(LOG_TAG,"params = "+kvmap);
                    
                    // The query event is reported before the request, so it counts attempts rather
                    // than answers.
                    Count.onActionReportEventSingle(Count.SEVER_QUERY);
                    RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/online_pay_detected",
                            kvmap,
                            1048833, null,
                            new RequestExecutor.ResponseListener() {
            
                                @Override
                                public void onSucess(int statusCode, String content, Header[] headers) {
            
                                    
                                    LogUtil.i(LOG_TAG,"requestOnlinePayDetected, onSucess, " + statusCode + " " + content);
                                   // The timestamp is saved before parsing, so even an unparseable
                                   // body blocks new requests for a day. The parsed id then
                                   // becomes the stored server method: -1 for a body that is not
                                   // JSON, 0 for a missing paymethod_id.
                                   saveOnlinePayDetected();
                                   saveServerMethod(parseAndReportPayMethod(content));
                                }
            
                                @Override
                                public void onSucess(int statusCode, byte[] content, Header[] headers) {
            
                                }
            
                                @Override
                                public void onSucess(int statusCode, InputStream is, Header[] headers) {
            
                                }
            
                                @Override
                                public void onFail(int statusCode, String responseContent, Header[] headers, Throwable error) {
            
                                    LogUtil.i(LOG_TAG, "requestOnlinePayDetected, onFail");
                                }
                            });
                }
          }
    }
    
    /**
     * Reads game_id and paymethod_id, stores the game id in lastGameId and, for methods 31, 44 and
     * 79, reports one statistics event. The event depends on whether the game id equals the
     * current game, equals "-1" or differs; for example, paymethod_id 44 with the current game id
     * reports SEVER_LAST_GAME_YLPAY. Returns -1 when the body is not JSON.
     */
    static int parseAndReportPayMethod(String responseContent) {
        int methodId = -1;
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            // Assigned before the switch, so lastGameId updates for any method id. An absent
            // game_id gives an empty string, which later counts as a different game (state 2).
            lastGameId = jsonObject.optString("game_id");
            methodId = jsonObject.optInt("paymethod_id");
            
            LogUtil.i(LOG_TAG,"methodid "+methodId+" game = "+lastGameId);
            
            String serverGameId = lastGameId;
            // If the current game id is null, the equals test against it is false, so methods 31,
            // 44 and 79 report the "-1" or other-game events instead.
            String currentGameId = (String) SkynetCache.get().get("game_id");
            switch (methodId) {
                //支付宝
                case 31:
                    //服务端返回的游戏id和用户当前玩的游戏id相同
                    if(serverGameId.equals(currentGameId)){
                        Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_ALIPAY);
                                    
                    }
                    //未知id
                    else if(serverGameId.equals("-1")){
                        //新用户
                        Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
                                                 
                    }
                    //其他游戏id
                    else{
                       //老用户
                        Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_ALIPAY);
                                                   
                    }
                    break;
                //云闪付
                case 44:
                    
                    //服务端返回的游戏id和用户当前玩的游戏id相同
                    if(serverGameId.equals(currentGameId)){
                        Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_YLPAY);
                                    
                    }
                    //未知id
                    else if(serverGameId.equals("-1")){
                        //新用户
                        Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
                                                 
                    }
                    //其他游戏id
                    else{
                       //老用户
                        Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_YLPAY);
                                                   
                    }
                    break;
                //微信
                case 79:
                    //服务端返回的游戏id和用户当前玩的游戏id相同
                    if(serverGameId.equals(currentGameId)){
                        Count.onActionReportEventSingle(Count.SEVER_LAST_GAME_WECHAT);
                                    
                    }
                    //未知id
                    else if(serverGameId.equals("-1")){
                        Count.onActionReportEventSingle(Count.SEVER_LAST_ALI_ALIPAY);
                                                 
                    }
                    //其他游戏id
                    else{
                        Count.onActionReportEventSingle(Count.SEVER_LAST_LEDOU_WECHAT);
                                                   
                    }
                    break;
                // Other method ids are returned without reporting any event.
                default:
                    break;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return methodId;       
    }
    
    private static int findMatureLeaderMethod(ArrayList<PaymentMethod> list){
        int theOnlyMethodId = -1;
        for(int i=0;i<list.size();i++){
            PaymentMethod method = list.get(i);
            if (method.isLeader && BigDataManager.getInstance()
                    .isMatureUser(SkynetCache.get().getApplicationContext(), method.methodId + "")) {
                //支付宝成熟用户
                LogUtil.d(LOG_TAG, "is alipay maturity user");                            
                theOnlyMethodId = method.methodId;
            }
        } 
        return theOnlyMethodId;
    }
    
    /**
     * Stores the wall-clock time that requestOnlinePayDetected compares against its one-day
     * window.
     */
    private static void saveOnlinePayDetected(){     
        SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
        .edit()
        .putLong("OnlinePayDetected", System.currentTimeMillis()).commit();  
    }
    
    
    /**
     * Gives 0 when nothing has been saved, so the very first run falls outside the window and
     * sends the request.
     */
    private static long getOnlinePayDetectedTime(){
        return SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE)
                .getLong("OnlinePayDetected", 0); 
    }
 
    /**
     * Replaces productRateMap with a fresh map before parsing, so a bad array leaves the map empty
     * or only partly filled, and missing products get a rate of 1. Each element is handed to
     * ProductRate as its JSON text and keyed by its product_id, and a later element with the same
     * id replaces an earlier one.
     */
    private static void parseProductRates(String rateInfo) {
        
        productRateMap = new HashMap<String, ProductRate>();
        
        try {
            JSONArray rates = new JSONArray(rateInfo);
            for (int i = 0; i < rates.length(); i++) {
                ProductRate pr = new ProductRate(rates.get(i).toString());
                String product_id = rates.optJSONObject(i).optString("product_id");
                productRateMap.put(product_id, pr);
            }
            
            LogUtil.i(LOG_TAG,productRateMap.toString());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>function:判断当前是否可以使用支付宝快捷支付</p><br/>
     * <p>detail:支付宝快捷支付可用，是支付宝快捷用户且本次未被消耗，并且金额不超过限制</p>
     */
    public static boolean canUseAlipayFast(float count,double rate){
        
        // count × rate is compared with alipayFastLimit. For example, count 30 and rate 2 give 60,
        // which equals the default limit and passes, while count 31 gives 62 and fails.
        double rmb = count * rate;
        
        // alipayFastSeen requires that a listing method has met 157 earlier in this process.
        return alipayFastSeen && SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE).getBoolean("isAlipayFastUser",  false)
                && !alipayFastConsumed && rmb <= alipayFastLimit ;
    }
    
    /**
     * <p>function:判断支付的类型</p><br>
     * <p>detail:出现运营商的标识则为是运营商支付，否则为三方支付平台</p><br>
     */
    static boolean isCarrierPay(){
        // Only the config values cm, cm_net, ct and cu (in any case) count as carrier pay.
        // getConfig("pay") must not return null here.
        String type = SkynetCache.get().getConfig("pay").toLowerCase();
        
        if(type.equals("cm") || type.equals("cm_net") || type.equals("ct")|| type.equals("cu")){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 获取第三方支付的程序。
     * <p>
     * 多模支付时返回 3，否则依次从请求缓存、本地缓存、配置中读取，解析失败时返回 1。
     * </p>
     */
    public static int getThirdPayProgram(){
        
        int result = 1;
        
        //多模支付开关
        boolean isIntermodalVersion = false;
        
        String cfg = SkynetCache.get().getConfig("is_intermodal_version");
        // Only "true" or "false", in any case, are parsed. Any other value, including an empty
        // one, leaves the intermodal switch off; cfg must be non-null.
        if(cfg.equalsIgnoreCase("true") || cfg.equalsIgnoreCase("false")){
            
            isIntermodalVersion = Boolean.valueOf(cfg);
        }
        
        LogUtil.i(LOG_TAG, "is_intermodal_version = "+isIntermodalVersion);
        //多模支付优先,就不用判断是否是运营商支付了。
        if(isIntermodalVersion){
            result = 3;
            return result;
        }
        
        
        
        //1.从请求中读取配置
        String prgramCfg = (String)SkynetCache.get().get("third_pay_program_config");
        LogUtil.i(LOG_TAG, "third_pay_program_config in rawcache= "+prgramCfg+"#");
        // When the in-memory value is empty, the preference saved by requestCashierPlans is used,
        // and after that the static config. For example, an empty cache and a saved "4" give 4.
        if(TextUtils.isEmpty(prgramCfg)){
            //2.从缓存中读取配置
            prgramCfg = loadThirdPayConfig();
            LogUtil.i(LOG_TAG, "third_pay_program_config in localcache= "+prgramCfg+"#");
            if(TextUtils.isEmpty(prgramCfg)){
                //3.从配置中读取
                prgramCfg = SkynetCache.get().getConfig("third_pay_program_config");
                LogUtil.i(LOG_TAG, "third_pay_program_config in config= "+prgramCfg+"#");
            }
        }
        
        //检测支付类型
        try {
            // A null or non-numeric value throws NumberFormatException here, and the result falls
            // back to 1.
            result = Integer.parseInt(prgramCfg);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            //三方支付
            result = 1;
        }
        
        return result;
    }
    
    /**
     * <p>function:请求支付策略</p><br>
     * <p>detail:通过接口获取相关的渠道策略并保存</p><br>
     */
    private static void requestCashierPlans() {
        
        //组装参数
        HashMap<String,String> kvmap = new HashMap<String,String>();
        Context c = SkynetCache.get().getApplicationContext();
        String sdk_ver = SkynetCache.get().getConfig("sdk_version");
        kvmap.put("game_version", AppInfoUtil.getVersionName(c));
        kvmap.put("sdk_ver", sdk_ver);
        kvmap.put("channel_id", SkynetCache.get().getChannelId());
        kvmap.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        kvmap.put("game_id", (String) SkynetCache.get().get("game_id"));
        
        LogUtil.i(LOG_TAG,"params = "+kvmap);
        
        RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/cashier_show_plans",
                kvmap,
                1048833, null,
                new RequestExecutor.ResponseListener() {

                    @Override
                    public void onSucess(int statusCode, String responseContent, Header[] headers) {
                        LogUtil.i(LOG_TAG, "requestCashierPlans, onSucess, " + statusCode + " " + responseContent);
                        
                        //  预存关于新的支付方式的相关信息
                        /*{"cashier_state": 0}*/
                        //先默认退回到一个老的支付方式
                        saveThirdPayConfig("1");
                        
                        //1.获取是否需要进行拉卡拉配置
                        try {
                            // "1" is saved just before this, so any successful answer without
                            // cashier_state 1, even an unparseable one, leaves program 1. Only
                            // cashier_state 1 switches it to 4, which getThirdPayProgram returns
                            // when the in-memory cache is empty.
                            JSONObject jb = new JSONObject(responseContent);
                            int cashierState = jb.optInt("cashier_state");
                            if(cashierState == 1){
                                //开启拉卡拉
                                saveThirdPayConfig("4");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    }

                    @Override
                    public void onSucess(int statusCode, InputStream is, Header[] headers) {

                    }

                    @Override
                    public void onSucess(int statusCode, byte[] content, Header[] headers) {

                    }

                    // A failed request changes nothing, so the last saved program stays in effect.
                    @Override
                    public void onFail(int statusCode, String responseContent, Header[] headers, Throwable error) {

                    }
        });        
        
    }
    
    /**
     * 保存第三方支付程序配置
     */
    private static void saveThirdPayConfig(String program){
        SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",Context.MODE_PRIVATE)
        .edit()
        .putString("third_pay_program_config", program).commit();
    }
    
    /**
     * 加载第三方支付程序配置
     */
    private static String loadThirdPayConfig(){
        return SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p",Context.MODE_PRIVATE)
                .getString("third_pay_program_config", "");
    }
    
    /**
     * Any non-zero cached "alipay_agreement" value counts as an agreement, and no cached value
     * gives false. The cast requires the cached value to be an Integer.
     */
    public static boolean hasAlipayAgreement(){
        int flag = 0;
        if(SkynetCache.get().get("alipay_agreement") != null){
            flag = (Integer)SkynetCache.get().get("alipay_agreement");
            return flag != 0;
        }
        
        return false;
    }

    /**
     * Stricter than hasAlipayAgreement: only a cached 1 counts. A value such as 2 gives true there
     * but false here.
     */
    public static boolean isAlipayAgreementSigned() {
        int flag = 2; //未知状态
        if (SkynetCache.get().get("alipay_agreement") != null) {
            flag = (Integer) SkynetCache.get().get("alipay_agreement");
            return flag == 1;
        }

        return false;
    }

    private static boolean isIntermodalVersion() {
        // 多模支付开关
        boolean isIntermodalVersion = false;

        String cfg = SkynetCache.get().getConfig("is_intermodal_version");
        if (cfg.equalsIgnoreCase("true") || cfg.equalsIgnoreCase("false")) {

            isIntermodalVersion = Boolean.valueOf(cfg);
        }

        LogUtil.i(LOG_TAG, "is_intermodal_version = " + isIntermodalVersion);
        return isIntermodalVersion;
    }
}
