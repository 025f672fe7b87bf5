/*
 * Receives messages that page JavaScript posts and hands each, tagged with this bridge's channel
 * name, to a native callback; @Keep stops shrinking from renaming or removing the class.
 */
package com.ksyun.ai.kiflutterwebview.ui;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import flutter.webview.plugin.PluginLog;

/**
 * 用于Js与Native通信
 */
@Keep
 public class FlutterWebJsBridge {

    public final String mName;
    public JsMessageCallback mJsMessageCallback;
    public interface JsMessageCallback{
        void onJsMessage(String channel,String message);
    }
    public FlutterWebJsBridge(String name,@NonNull JsMessageCallback callback) {
        mName = name;
        mJsMessageCallback = callback;

    }
    /**
     * JavascriptInterface methods run on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void postMessage(String message){
        PluginLog.log("[FlutterWebJsBridge onJsMessage]: message:"+message);
        if(mJsMessageCallback!= null){
            mJsMessageCallback.onJsMessage(mName,message);
        }
    }
}
