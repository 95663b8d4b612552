package com.wellevia.accountsdk.jsbridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.accountsdk.callback.OnJsActionListener;
import com.wellevia.accountsdk.js.JsManager;
import com.wellevia.accountsdk.utils.PLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * desc   : //Js - java 交互
 */
abstract class BaseWebviewBridge {

    WebView webView;
    /**
     * Pending callbacks keyed by function name or response id; each entry is removed once invoked,
     * so a reply is delivered at most once.
     */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Holds outgoing messages until the page finishes; onPageFinished flushes it and sets it to
     * null, and a null list then means dispatch immediately.
     */
    private List<Message> startupMessage = new ArrayList<>();
    private List<Message> getStartupMessage() {
        return startupMessage;
    }
    private void setStartupMessage(List<Message> startupMessageItem) {startupMessage = startupMessageItem;}

    Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    protected OnJsActionListener jsActionListener;

    private boolean isPageFinished = false;

    private String HANDLER_NAME = "callWmAcNative";//与前端制定的的约定字段 用于消息传递

    /**
     * Must run before any page traffic, since it binds the WebView and registers callWmAcNative,
     * the only handler page calls can reach; a repeat call replaces that handler.
     */
    public void init(WebView webView, OnJsActionListener jsActionListener) {
        this.webView = webView;
        isPageFinished = false;
        this.jsActionListener = jsActionListener;
        registerHandler(HANDLER_NAME, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                BaseWebviewBridge.this.handle(data, function);
            }
        });
    }

    /**
     * Receives the data of every page call addressed to callWmAcNative; replying through function
     * queues a message back only if the page supplied a callback id.
     */
    protected abstract void handle(String data, CallBackFunction function);

    public void release(){
        JsManager.getInstance().release();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            //将url解码，防止有中文乱码
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) {
            handlerReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) {
            //查询是否有加载项
            flushMessageQueue();
            return true;
        }
        view.loadUrl(url);
        return false;
    }

    /**
     * Intercepts bridge URLs only on API 24 and later; otherwise, or for ordinary URLs, it returns
     * false so the WebView loads the URL itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            try {
                //将url解码，防止有中文乱码
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (url.startsWith("yy://return/")) {
                handlerReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) {
                //查询是否有加载项
                flushMessageQueue();
                return true;
            }
        }
        return false;
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        PLog.e("code = " + error.getErrorCode());
        PLog.e("description = " + error.getDescription());
        PLog.e("url = " + request.getUrl().toString());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        PLog.d("url = " + url);
    }

    /**
     * Injects the bridge script before flushing queued messages, because those call
     * WebViewJavascriptBridge in the page; a later page finish finds the list null and dispatches
     * nothing.
     */
    public void onPageFinished(WebView view, String url) {
        isPageFinished = true;
        PLog.i("url = " + url);
        //将js代码植入
        BridgeUtil.webViewLoadLocalJs(view, "");
        //执行挂起消息
        if (getStartupMessage() != null) {
            for (Message message : getStartupMessage()) {
                dispatchMessage(message);
            }
            setStartupMessage(null);
        }
    }

    private void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            responseCallbacks.remove(functionName);
            return;
        }
    }

    /**
     * Throws NullPointerException if init never set the WebView; the callback is stored under the
     * name parsed from the script URL so handlerReturnData can find it.
     */
    private void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        this.webView = Objects.requireNonNull(this.webView, "UniWebView can't be null!!!");
        this.webView.loadUrl(jsUrl);
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }


    /**
     * 发送消息给webView去处理
     *
     * @param m Message
     */
    private void queueMessage(Message m) {
        if (startupMessage != null) {// 页面未加载完成时进入队列
            PLog.d("BaseWebViewBridge queueMessage() :: startupMessage");
            startupMessage.add(m);
        } else {// 后面的消息直接走dispatchMessage()
            dispatchMessage(m);
        }
    }

    /**
     * 向WebView发送消息
     *
     * @param message Message
     */
    private void dispatchMessage(Message message) {
        String messageJson = message.toJson();
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJson);
        // The script runs only on the main thread, through evaluateJavascript on API 19 and up or
        // as a javascript: URL below that; on other threads the message is only logged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.webView = Objects.requireNonNull(this.webView, "UniWebView can't be null!!!");
            //适配4.4,判断程序版本
            if (Build.VERSION.SDK_INT >= 19) {
                this.webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        PLog.d("evaluateJavascript() value :: " + value);
                    }
                });

            } else {
                this.webView.loadUrl(javascriptCommand);
            }
            PLog.d("dispatchMessage() :: main thread" + javascriptCommand);
        }
        PLog.d("dispatchMessage() :: " + javascriptCommand);
    }

    /**
     * native给h5注册事件
     *
     * @param handlerName   字段
     * @param callBackHandler
     */
    public void registerHandler(String handlerName, BridgeHandler callBackHandler) {
        // A null handler is ignored; a second handler under the same name replaces the first.
        if (callBackHandler != null) messageHandlers.put(handlerName, callBackHandler);
    }

    private void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String js = "javascript:WebViewJavascriptBridge._fetchQueue();";
            loadUrl(js, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // deserializeMessage
                    List<Message> list;
                    try {
                        // An unparsable or empty batch is dropped without any reply.
                        list = Message.toArrayList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Message m = list.get(i);
                        BridgeHandler responseFunction = null;
                        // if had callbackId
                        final String callbackId = m.getCallbackId();
                        String responseId = m.getResponseId();
                        // 是否是response
                        if (!TextUtils.isEmpty(responseId)) {
                            responseCallbacks.get(responseId).onCallBack(m.getResponseData());
                            responseCallbacks.remove(responseId);
                        } else {
                            CallBackFunction responseCallback;
                            // if had callbackId
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseCallback = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        Message responseMsg = new Message();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                responseCallback = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        // do nothing
                                    }
                                };
                            }
                            // BridgeHandler执行
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                responseFunction = messageHandlers.get(m.getHandlerName());
                            }
                            if (responseFunction != null) {
                                responseFunction.handler(m.getData(), responseCallback);
                            }
                        }
                    }
                }
            });
        }
    }
}
