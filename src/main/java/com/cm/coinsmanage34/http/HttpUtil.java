/*
 * Builds signed requests for the app's server API and sends them with the loopj AsyncHttpClient.
 * Each call maps a numeric request type to a URL. It merges the caller's fields over system
 * app_key, app_ver and timestamp fields in a key-sorted TreeMap and adds a sign field hashed from
 * that sorted map. GET requests use one shared, lazily created client, while form and file POSTs
 * each build a new client with the same 30-second timeout. It also maps server error codes to tip
 * strings.
 */
package com.cm.coinsmanage34.http;

import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.L;
import com.cm.coinsmanage34.tools.Time;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Http请求类
 *
 */
public class HttpUtil {

    /**
     * Created on first use by GetInstance and used only by GetHttp; the POST methods build their
     * own clients.
     */
    private static AsyncHttpClient asyncHttpClient;

    // 服务器URL
    private static final String API_URL_ONLINE = "https://www.ledger-app.example/";
    // 系统属性coinsmanage.api_url可指向其他服务器(如本机的测试服务器)
    private static final String API_URL = System.getProperty("coinsmanage.api_url", API_URL_ONLINE);

    // 请求URL
    // 手机登录
    private static final String API_LOGIN_MOBILE_URL = API_URL
            + "api/user/login";
    /**
     * These ids are the switch keys both in getUrl and in HttpManage's parser choice, so a new
     * endpoint needs a URL, an id and a case in both switches.
     */
    public static final int API_LOGIN_MOBILE = 0;

    // 短信验证码
    private static final String API_SMS_CODE_URL = API_URL
            + "api/sms/send-code";
    public static final int API_SMS_CODE = 1;

    // 短信注册
    private static final String API_SMS_REGISTER_URL = API_URL
            + "api/user/register";
    public static final int API_SMS_REGISTER = 2;

    // 第三方登录
    private static final String API_LOGIN_OPEN_URL = API_URL
            + "api/user/open-login";
    public static final int API_LOGIN_OPEN = 3;

    // 重置密码
    private static final String API_RESET_PASSWORD_URL = API_URL
            + "api/user/reset-password";
    public static final int API_RESET_PASSWORD = 4;

    // 更新用户信息
    private static final String API_UPDATE_USER_INFO_URL = API_URL
            + "api/user/update";
    public static final int API_UPDATE_USER_INFO = 5;

    // 上传钱币数据
    private static final String API_COIN_UPLOAD_URL = API_URL + "api/coin/upload";
    public static final int API_COIN_UPLOAD = 6;

    // 下载钱币数据
    private static final String API_COIN_DOWNLOAD_URL = API_URL + "api/coin/download";
    public static final int API_COIN_DOWNLOAD = 7;

    // 上传周花销数据
    private static final String API_WEEK_UPLOAD_URL = API_URL + "api/week-summary/upload";
    public static final int API_WEEK_UPLOAD = 8;

    // 下载周花销数据
    private static final String API_WEEK_DOWNLOAD_URL = API_URL + "api/week-summary/download";
    public static final int API_WEEK_DOWNLOAD = 9;

    // 创建功能分享
    private static final String API_CREATE_SHARE_URL = API_URL + "api/share/create-coin-share";
    public static final int API_CREATE_SHARE = 10;

    /**
     * Has no request type and is not reachable through getUrl.
     */
    public static final String WEB_ABOUT_US_URL = API_URL + "page/introduction";

    // 公共字段
    private static final String APP_KEY = "app_key";
    /**
     * Sent as app_key on every request and, like every field in the merged map, included in the
     * sign.
     */
    private static final String APP_KEY_ID = "android";
    private static final String APP_VER = "app_ver";
    private static final String APP_VER_ID = "1.0.0";
    private static final String TIMESTAMP = "timestamp";

    // 签名字段
    private static final String SIGN = "sign";
    /**
     * Placed at both ends of the concatenated fields before hashing, so the server must hold the
     * same value to check the sign.
     */
    private static final String SECRET = "SIGN_SECRET_PLACEHOLDER";

    // 获取实例
    public static AsyncHttpClient GetInstance() {
        // The client is created only when Judge rejects the current one, so later calls reuse one
        // instance; 30 * 1000 is the timeout in milliseconds, i.e. 30 seconds.
        if (!Judge.IsEffectiveCollection(asyncHttpClient)) {
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(30 * 1000);
        }
        return asyncHttpClient;
    }

    // 错误码和对应的提示
    public static final int ERROR_DEFAULT = -100;
    /**
     * ERROR_CODE and ERROR_TIP are parallel arrays: the tip for a code sits at the same index, so
     * both must be edited together and kept the same length, or GetErrorTip can index past
     * ERROR_TIP.
     */
    public static final int[] ERROR_CODE = {
            500, // 系统错误
            900, // 未提供app_key参数
            901, // 不支持的app_key
            902, // 签名错误
            903, // 未提供timestamp参数
            904, // 时间戳不正确
            905, // 时间差太大
            906, // 必须参数不存在
            907, // 未登录
            998,
    };
    public static final String[] ERROR_TIP = {
            "服务器发生错误，我们会尽快修复",
            "请求未提供app_key参数",
            "请求提供不支持的app_key参数",
            "请求签名错误",
            "请求未提供时间戳参数",
            "时间戳格式不正确",
            "你的时间和服务器时间差别太大",
            "应用参数不对",
            "您需要先登录",
            "服务暂时不可用，请稍候",
    };

    /**
     * Linear search for the first matching code; e.g. 902 sits at index 3 and yields the
     * signature-error tip, while a code absent from the table, such as ERROR_DEFAULT, yields an
     * empty string.
     */
    public static String GetErrorTip(int code) {
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < ERROR_CODE.length; ++i) {
            if (ERROR_CODE[i] == code) {
                buffer.append(ERROR_TIP[i]);
                break;
            }
        }
        return buffer.toString();
    }

    // 各种get请求
    public static void GetHttp(final int type,
                               final Map<String, String> map,
                               final AsyncHttpResponseHandler responseHandler) {

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(getUrl(type));
        // getAllMap reads the timestamp once here, so the sign sent and the params rebuilt below
        // for L.S share the same value.
        TreeMap<String, String> finalMap = getAllMap(map, type);

        AsyncHttpClient asyncHttpClient = GetInstance();
        // For a GET, loopj appends the RequestParams, sign included, to the URL as a query string.
        asyncHttpClient.get(
                urlBuffer.toString(),
                getBodySign(finalMap, type),
                responseHandler
        );
        // getBodySign runs again only to build this text; because finalMap is unchanged, it gives
        // the same sign and fields that were sent.
        L.S(
                "HttpUtil",
                urlBuffer.toString() + getBodySign(finalMap, type).toString());
    }

    // 各种Post请求
    public static void PostHttp(int type, Map<String, String> map,
                                AsyncHttpResponseHandler responseHandler) {

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(getUrl(type));
        TreeMap<String, String> finalMap = getAllMap(map, type);
        // A fresh client per POST keeps the form Content-Type header added below off the shared
        // GET client; the timeout repeats GetInstance's 30 seconds.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(30 * 1000);

        asyncHttpClient.addHeader("Content-Type",
                "application/x-www-form-urlencoded");
        asyncHttpClient.post(urlBuffer.toString(),
                getBodySign(finalMap, type), responseHandler);

        L.S("HttpUtil", urlBuffer.toString()
                + getBodySign(finalMap, type).toString());

    }

    // 带有文件的各种Post请求
    public static void PostFile(int type, Map<String, String> map,
                                String fileKey, File file, AsyncHttpResponseHandler responseHandler) {

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(getUrl(type));
        TreeMap<String, String> finalMap = getAllMap(map, type);
        // The file is added after the params are signed, so it is uploaded but never part of the
        // sign.
        RequestParams params = getBodySign(finalMap, type);
        try {
            // If the file cannot be opened, the FileNotFoundException is printed and the request
            // is still posted with the signed fields.
            params.put(fileKey, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(30 * 1000);

        // 带文件时RequestParams生成multipart请求体, Content-Type(含boundary)由它给出
        asyncHttpClient.post(urlBuffer.toString(), params, responseHandler);
        L.S("HttpUtil", urlBuffer.toString()
                + getBodySign(finalMap, type).toString());
    }

    // 获取系统字段+传入字段
    private static TreeMap<String, String> getAllMap(Map<String, String> map,
                                                     int type) {
        // The caller's map is applied after the system fields, so a caller key such as timestamp
        // replaces the system value; map must not be null or putAll throws.
        TreeMap<String, String> systemMap = getSystemMap(type);
        systemMap.putAll(map);
        return systemMap;
    }

    // 获取系统字段
    private static TreeMap<String, String> getSystemMap(int type) {
        TreeMap<String, String> systemMap = new TreeMap<String, String>();
        systemMap.put(APP_KEY, APP_KEY_ID);
        systemMap.put(APP_VER, APP_VER_ID);
        // Integer division by 1000 drops the last three digits of GetCurrentTime, e.g. 1234567
        // becomes "1234".
        systemMap.put(TIMESTAMP,
                String.valueOf(Time.GetCurrentTime() / 1000L));
        return systemMap;
    }

    // 根据请求ID,获取URL
    private static String getUrl(int type) {
        // A type with no case below returns this default unchanged.
        String url = "";
        switch (type) {
            case API_LOGIN_MOBILE:
                url = API_LOGIN_MOBILE_URL;
                break;
            case API_SMS_CODE:
                url = API_SMS_CODE_URL;
                break;
            case API_SMS_REGISTER:
                url = API_SMS_REGISTER_URL;
                break;
            case API_LOGIN_OPEN:
                url = API_LOGIN_OPEN_URL;
                break;
            case API_RESET_PASSWORD:
                url = API_RESET_PASSWORD_URL;
                break;
            case API_UPDATE_USER_INFO:
                url = API_UPDATE_USER_INFO_URL;
                break;
            case API_COIN_UPLOAD:
                url = API_COIN_UPLOAD_URL;
                break;
            case API_COIN_DOWNLOAD:
                url = API_COIN_DOWNLOAD_URL;
                break;
            case API_WEEK_UPLOAD:
                url = API_WEEK_UPLOAD_URL;
                break;
            case API_WEEK_DOWNLOAD:
                url = API_WEEK_DOWNLOAD_URL;
                break;
            case API_CREATE_SHARE:
                url = API_CREATE_SHARE_URL;
                break;
            default:
                break;
        }
        return url;
    }

    // 生成签名结果
    private static RequestParams getBodySign(TreeMap<String, String> finalMap,
                                             int type) {
        RequestParams params = new RequestParams();
        // The sign is computed from finalMap before the map's entries are copied in, and it is
        // never stored in finalMap, so it does not feed into its own hash.
        params.put(SIGN, getMD5(finalMap, type));
        Iterator<Map.Entry<String, String>> it = finalMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            params.put(key, value);
        }
        return params;
    }

    // 生成签名
    private static String getMD5(TreeMap<String, String> finalMap, int type) {
        // TreeMap iterates keys in ascending order, which fixes the concatenation order the server
        // must rebuild; e.g. {app_key=android, app_ver=1.0.0, name=abc, timestamp=1234} hashes
        // SECRET + "app_keyandroidapp_ver1.0.0nameabctimestamp1234" + SECRET.
        Iterator<Map.Entry<String, String>> it = finalMap.entrySet().iterator();
        StringBuilder signBuffer = new StringBuilder();
        signBuffer.append(SECRET);
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Each key and value are appended with no separator between or after them; a null
            // value appends as the text "null".
            signBuffer.append(key).append(value);
        }
        signBuffer.append(SECRET);
        // The digest text from MD5.getMD5 is upper-cased with the device's default locale, and
        // that form is what getBodySign sends as sign.
        String result = MD5.getMD5(signBuffer.toString()).toUpperCase(
                Locale.getDefault());
        return result;
    }
}
