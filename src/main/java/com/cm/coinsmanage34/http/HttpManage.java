/*
 * Sends a request described by a BaseReqModel through HttpUtil and turns the asynchronous reply
 * into a Message for the caller's Handler. Request picks a multipart, GET or form POST from the
 * model's flags. It wraps the Handler in a fresh HttpResponse tagged with the request type. That
 * type travels inside the response handler's charset field and comes back in onSuccess, where it
 * selects the parser. A parsed model is posted with msg.what equal to the type, while a failure
 * raises a toast and sends no Message.
 */
package com.cm.coinsmanage34.http;

import android.os.Handler;
import android.os.Message;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.base.BaseAckModel;
import com.cm.coinsmanage34.base.BaseParser;
import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.parser.ParserCoinDownload;
import com.cm.coinsmanage34.parser.ParserCoinUpload;
import com.cm.coinsmanage34.parser.ParserCreateShare;
import com.cm.coinsmanage34.parser.ParserResultSuccess;
import com.cm.coinsmanage34.parser.ParserSmsCode;
import com.cm.coinsmanage34.parser.ParserUserInfo;
import com.cm.coinsmanage34.parser.ParserUserInfoUpdate;
import com.cm.coinsmanage34.parser.ParserWeekDownload;
import com.cm.coinsmanage34.parser.ParserWeekUpload;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.L;
import com.cm.coinsmanage34.tools.Tip;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Http请求类,在这里只是调用HTTPUtil,并对异步返回做一些处理
 *
 */
public class HttpManage {

    /**
     * IsFile is checked before IsGet, so a model reporting both is sent as a multipart POST, and a
     * model that is neither falls through to a form POST. Each branch builds its own HttpResponse,
     * so separate calls never share a callback, type or reply Handler.
     */
    public static void Request(BaseReqModel req, Handler handler) {
        if (req.IsFile()) {
            HttpUtil.PostFile(
                    req.GetType(),
                    req.GetMap(),
                    req.GetFileKey(),
                    req.GetFile(),
                    new HttpResponse(req.GetType(), handler).GetAsyncHttpResponseHandler()
            );
        } else if (req.IsGet()) {
            HttpUtil.GetHttp(
                    req.GetType(),
                    req.GetMap(),
                    new HttpResponse(req.GetType(), handler).GetAsyncHttpResponseHandler());
        } else {
            HttpUtil.PostHttp(
                    req.GetType(),
                    req.GetMap(),
                    new HttpResponse(req.GetType(), handler).GetAsyncHttpResponseHandler()
            );
        }
    }

    /**
     * Binds one request type and one reply Handler to a single AsyncHttpResponseHandler; Request
     * creates one instance per request.
     */
    static class HttpResponse {

        /**
         * Target for parsed replies; onSuccess posts to it only after Judge.IsEffectiveCollection
         * accepts it, so a caller may pass a Handler it does not expect to use.
         */
        Handler ackHandler;
        AsyncHttpResponseHandler httpResponseHandler;

        public HttpResponse(int type, Handler handler) {
            ackHandler = handler;
            // Init runs inside the constructor, so the handler field is already set before
            // GetAsyncHttpResponseHandler can be called.
            Init(type);
        }

        private void Init(final int type) {
            httpResponseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    L.S("HttpResponse", "finish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // The toast is raised for every failure, whatever the status code or body, and
                    // no Message reaches ackHandler on this path.
                    Tip.Toast(ApplicationCoinsManage.GetInstance(), Tip.SYSTEM_NET_BREAK, true);
                    if (Judge.IsEffectiveCollection(responseBody)) {
                        String result = new String(responseBody);
                        L.S("HttpResponse", result);
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    L.S("HttpResponse", "Progress: " + bytesWritten + "/" + totalSize);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    if (Judge.IsEffectiveCollection(responseBody)) {
                        String result = new String(responseBody);
                        BaseAckModel model = null;

                        // 请求类型保存在charset中
                        int type = Integer.parseInt(httpResponseHandler.getCharset());
                        // The type read just above is the text Init stored with setCharset, e.g.
                        // API_COIN_DOWNLOAD stores "7", which parses back to 7 and selects
                        // ParserCoinDownload; mobile login, SMS register and open login all share
                        // ParserUserInfo, and a type with no case leaves model null.
                        switch (type) {
                            case HttpUtil.API_LOGIN_MOBILE:
                                model = Parser(result, new ParserUserInfo());
                                break;
                            case HttpUtil.API_SMS_CODE:
                                model = Parser(result, new ParserSmsCode());
                                break;
                            case HttpUtil.API_SMS_REGISTER:
                                model = Parser(result, new ParserUserInfo());
                                break;
                            case HttpUtil.API_LOGIN_OPEN:
                                model = Parser(result, new ParserUserInfo());
                                break;
                            case HttpUtil.API_RESET_PASSWORD:
                                model = Parser(result, new ParserResultSuccess());
                                break;
                            case HttpUtil.API_UPDATE_USER_INFO:
                                model = Parser(result, new ParserUserInfoUpdate());
                                break;
                            case HttpUtil.API_COIN_UPLOAD:
                                model = Parser(result, new ParserCoinUpload());
                                break;
                            case HttpUtil.API_COIN_DOWNLOAD:
                                model = Parser(result, new ParserCoinDownload());
                                break;
                            case HttpUtil.API_WEEK_UPLOAD:
                                model = Parser(result, new ParserWeekUpload());
                                break;
                            case HttpUtil.API_WEEK_DOWNLOAD:
                                model = Parser(result, new ParserWeekDownload());
                                break;
                            case HttpUtil.API_CREATE_SHARE:
                                model = Parser(result, new ParserCreateShare());
                                break;
                            default:
                                break;
                        }
                        // A Message goes out only when Judge accepts both the handler and the
                        // parsed model, so a null model from the default case or from a parser
                        // exception produces no reply; the type is copied into the model and into
                        // msg.what so one Handler can tell replies apart.
                        if (Judge.IsEffectiveCollection(ackHandler) && Judge.IsEffectiveCollection(model)) {
                            model.setType(type);
                            // obtainMessage takes a Message from the shared pool with its target
                            // already set to ackHandler.
                            Message msg = ackHandler.obtainMessage();
                            msg.what = type;
                            msg.obj = model;
                            ackHandler.sendMessage(msg);
                        }
                        L.S("HttpResponse", result);
                    }
                }
            };
            // Must run after the anonymous handler is assigned, because it writes to that object;
            // onSuccess reads this back with Integer.parseInt, so the value must stay a plain
            // decimal integer string.
            httpResponseHandler.setCharset(String.valueOf(type));
        }

        public AsyncHttpResponseHandler GetAsyncHttpResponseHandler() {
            return httpResponseHandler;
        }

        /**
         * Returns baseParser.Parse's result, or null when Parse throws; the exception's stack
         * trace is printed and not rethrown, so callers see only the null.
         */
        final <T> T Parser(String json, BaseParser baseParser) {
            T t = null;
            try {
                t = baseParser.Parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return t;
        }
    }

}
