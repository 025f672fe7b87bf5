/*
 * Hosts a WebView that a Flutter plugin drives by token. onCreate configures the WebView, reads
 * the arg_token extra, registers this activity in the static instances map under that token and
 * then notifies each registered LifecycleCallback, passing itself as the WebViewEventSource.
 * Callers look the activity up with getWebActivityInstance and call its public methods, most of
 * which check for a WebView and post a task with runOnUiThread, so they can be called off the UI
 * thread. The static accessors give those task classes the fields. On destroy the WebView is
 * detached and destroyed, callbacks get onActivityDestroy, and the map entry is dropped.
 */
package com.ksyun.ai.kiflutterwebview.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ksyun.ai.kiflutterwebview.R;

import app.flutter.webview.bridge.AddJsChannelTask;
import app.flutter.webview.bridge.ClearCacheTask;
import app.flutter.webview.bridge.EvaluateJavascriptTask;
import app.flutter.webview.bridge.FinishActivityTask;
import app.flutter.webview.bridge.FlutterDownloadListener;
import app.flutter.webview.bridge.FlutterWebViewClient;
import app.flutter.webview.bridge.GoBackTask;
import app.flutter.webview.bridge.GoForwardTask;
import app.flutter.webview.bridge.LoadUrlTask;
import app.plugin.flutter.webview.bridge.LoadingVisibilityTask;
import app.flutter.webview.bridge.PauseWebViewTask;
import app.flutter.webview.bridge.ReloadTask;
import app.flutter.webview.bridge.RemoveJsChannelTask;
import app.flutter.webview.bridge.ResumeWebViewTask;
import app.flutter.webview.bridge.WebViewEventSource;
import flutter.webview.plugin.PluginLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlutterWebActivity extends Activity implements WebViewEventSource {

    public WebView webView;
    /**
     * Set through setEventListener; until then it and getEventListener are null.
     */
    public WebViewEventSource.WebViewEventListener bridgeCallback;
    /**
     * Shared by all instances and only added to; the sole removal is of null entries in
     * notifyCallbacksInflated, so registrations outlive each activity.
     */
    public static List<LifecycleCallback> lifecycleCallbacks = new ArrayList<>();
    public String token;
    /**
     * Token-to-activity map; weak references let a destroyed activity be collected even while its
     * entry remains.
     */
    public static Map<String, WeakReference<FlutterWebActivity>> instances = new HashMap<>();
    public View loadingView;

    public static View getLoadingView(FlutterWebActivity activity) {
        return activity.loadingView;
    }

    public static WebViewEventSource.WebViewEventListener getEventListener(FlutterWebActivity activity) {
        return activity.bridgeCallback;
    }

    public static String getToken(FlutterWebActivity activity) {
        return activity.token;
    }

    public static WebView getWebView(FlutterWebActivity activity) {
        return activity.webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the same animation pair as finish, so opening and closing look alike.
        overridePendingTransition(R.anim.activity_anim, R.anim.activity_anim_out);
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, which would otherwise make it throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flutter_web);
        webView = findViewById(R.id.webView);
        loadingView = findViewById(R.id.iv_loading);
        // Starts hidden; setLoadingVisible changes it later.
        loadingView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);// 是允许，允许可执行js代码
        webView.getSettings().setDomStorageEnabled(true);//是允许，允许webview存储
        webView.getSettings().setAppCacheEnabled(true);//是允许，允许webview存储
        webView.getSettings().setLoadsImagesAutomatically(true);//是允许，允许网络资源加载证
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//是允许，允许webview本地缓存开启
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // App cache and database files go under the app's private files directory, in cache and
        // databases subfolders.
        webView.getSettings().setAppCachePath(getApplication().getFilesDir().getAbsolutePath()
                + "/cache");//设置缓存文件路径
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(getApplication().getFilesDir().getAbsolutePath()
                + "/databases");
        webView.getSettings().setSupportZoom(true);// 是允许,允许支持屏幕缩放
        webView.getSettings().setLoadWithOverviewMode(true);// 是允许， 允许适应屏幕展示
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // These cookie and mixed-content settings exist only from API 21; older devices keep the
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new FlutterWebViewClient(this));
        webView.setDownloadListener(new FlutterDownloadListener(this));
        webView.setWebChromeClient(new WebChromeClient());
        Intent intent = getIntent();
        token = intent.getStringExtra("arg_token");
        // A missing extra gives a null key. A second activity with the same token replaces the
        // earlier entry; onDestroy removes the entry only while it is still this activity's.
        instances.put(token,new WeakReference<>(this));

        PluginLog.log("FlutterWebActivity 初始化完成");
        // Notified only after the token is registered, so a callback that looks the token up
        // during onActivityInflate finds this activity.
        notifyCallbacksInflated();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != webView){
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        }
        // Each non-null callback hears the token, including ones registered after this activity
        // was created.
        if(lifecycleCallbacks != null){
            PluginLog.log("[FlutterWebActivity callback destory]");
            for(LifecycleCallback callback : lifecycleCallbacks){
                if(callback != null){
                    callback.onActivityDestroy(token);
                }
            }
        }
        //页面销毁后从集合删除
        WeakReference<FlutterWebActivity> ref = instances.get(token);
        if(ref != null && ref.get() == this){
            instances.remove(token);
        }
    }
    /**
     * Finishing is posted to the UI thread, so this may be called from any thread.
     */
    public void exitWebPage() {
        runOnUiThread(new FinishActivityTask(this));
    }
    @Override
    public void onBackPressed() {
        // Back first walks the page history; the activity closes only when no history is left.
        if(webView != null && webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Same animation pair as onCreate, applied to the closing transition.
        super.finish();
        overridePendingTransition(R.anim.activity_anim, R.anim.activity_anim_out);
    }

    @Override
    public void setEventListener(WebViewEventSource.WebViewEventListener callback) {
        bridgeCallback = callback;
    }

    public void removeJsChannel(String channelName) {
        // An empty or null name is ignored.
        if(TextUtils.isEmpty(channelName)){
            return;
        }
        runOnUiThread(new RemoveJsChannelTask(this,channelName));
    }

    /**
     * Unlike the other commands there is no WebView check here; the task is posted in any case.
     */
    public void loadUrl(String url) {
        runOnUiThread(new LoadUrlTask(this,url));
    }

    /**
     * With no WebView it returns at once and the callback is never invoked.
     */
    public void evaluateScriptWithCallback(String javaScriptString, ValueCallback<String> callback) {
        if(null == webView){
            return;
        }
        runOnUiThread(new EvaluateJavascriptTask(this,javaScriptString,callback));
    }

    public void addJsChannel(String channelName) {
        if(TextUtils.isEmpty(channelName)){
            return;
        }
        if(null == webView){
            return;
        }
        runOnUiThread(new AddJsChannelTask(this,channelName));
    }

    /**
     * Read directly rather than posted, so it returns the current title at once; null with no
     * WebView.
     */
    public String getPageTitle() {
        if(null == webView){
            return null;
        }
        return webView.getTitle();
    }

    public void goBack() {
        if(null == webView){
            return ;
        }
        runOnUiThread(new GoBackTask(this));
    }

    public void goForward() {
        if(null == webView){
            return ;
        }
        runOnUiThread(new GoForwardTask(this));
    }

    public void reload() {
        if(null == webView){
            return;
        }
        runOnUiThread(new ReloadTask(this));
    }

    public void pauseWebView() {
        if(null == webView){
            return;
        }
        runOnUiThread(new PauseWebViewTask(this));
    }

    /**
     * Answers directly like getPageTitle; false with no WebView.
     */
    public boolean canGoBack() {
        if(null == webView){
            return false;
        }
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        if(null == webView){
            return false;
        }
        return webView.canGoForward();
    }
    /**
     * onActivityInflate runs at the end of onCreate with the token and this activity as event
     * source; onActivityDestroy runs from onDestroy with the same token.
     */
    public interface LifecycleCallback{
        void onActivityInflate(String token,WebViewEventSource source);
        void onActivityDestroy(String token);
    }

    /**
     * Only activities created after this call are notified; ones already running are not.
     */
    public static void addLifecycleCallback(LifecycleCallback callback){
        lifecycleCallbacks.add(callback);
        PluginLog.log("[FlutterWebActivity addLifecycleCallback] callback count="+lifecycleCallbacks.size());
    }

    public final void notifyCallbacksInflated() {
        PluginLog.log("[FlutterWebActivity callbackInflate] size="+lifecycleCallbacks.size());
        // An explicit iterator lets null entries be removed mid-loop without a
        // ConcurrentModificationException.
        for(Iterator<LifecycleCallback> it = lifecycleCallbacks.iterator(); it.hasNext();){
            LifecycleCallback callback = it.next();
            if(null == callback){
                it.remove();
                PluginLog.log("[FlutterWebActivity callbackInflate] 移除空回调");
                continue;
            }
            callback.onActivityInflate(token,FlutterWebActivity.this);
        }

    }

    /**
     * Returns the weak reference itself: null when no activity registered the token, or a
     * reference whose get() is null once the activity was collected.
     */
    public static WeakReference<FlutterWebActivity> getWebActivityInstance(String token) {
        return instances.get(token);
    }

    public void resumeWebView() {
        if(null == webView){
            return;
        }
        runOnUiThread(new ResumeWebViewTask(this));
    }

    /**
     * includeDisk is handed to ClearCacheTask unchanged.
     */
    public void clearCache(boolean includeDisk) {
        if(null == webView){
            return;
        }
        runOnUiThread(new ClearCacheTask(this, includeDisk));
    }

    /**
     * Checks the WebView, not the loading view, before posting.
     */
    public void setLoadingVisible(boolean visible) {
        if(null == webView){
            return;
        }
        runOnUiThread(new LoadingVisibilityTask(this,visible));
    }
}
