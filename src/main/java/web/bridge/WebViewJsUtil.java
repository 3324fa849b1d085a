/*
 * Connects analytics data to H5 pages in a WebView. initWebView and setupX5JsBridge enable
 * JavaScript and DOM storage, give the view to SolarEngine's AppDataJsInterface and register that
 * interface as SE_APP_JS_Bridge. Afterwards sendJsonParamToJs and sendPropertiesToJs reuse the
 * callback name the interface stored to push JSON to the page. evaluateJs dispatches on the view's
 * runtime type: a platform WebView is called directly and an X5 view through reflection. In both
 * cases the script runs in a Runnable posted to the view.
 */
package web.bridge;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.SolarEngine;
import tracking.LogReporter;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

/**
 * WebView 注入 js 的工具类
 */
public final class WebViewJsUtil {

    /**
     * 日志TAG
     */
    public static final String TAG = "NativeInteractiveH5Util";

    /**
     * private构造器, 工具类不允许外部实例化
     */
    private WebViewJsUtil() {
    }

    /**
     * 拼接json字符串
     *
     * @param key   json的key
     * @param value json的value
     * @return json字符串
     */
    public static String buildJsonParam(final String key, final String value) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            // An empty key leaves the object empty, so the result is "{}" rather than "" and is
            // still sent by sendJsonParamToJs.
            if (ValueUtil.isNotEmpty(key)) {
                jsonObj.put(key, value);
            }
        } catch (JSONException e) {
            jsonObj = null;
        }
        return ValueUtil.isNull(jsonObj) ? "" : jsonObj.toString();
    }

    /**
     * 拼接json字符串
     *
     * @param key   json的key
     * @param value json的value
     * @return json字符串
     */
    public static String buildPropertiesJson(final String key, final Object value) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            JSONObject data = new JSONObject();
            // For example, key _lib and value 1 give {"properties":{"_lib":1}}. A value that
            // JSONObject rejects, such as a NaN double, makes the method return "".
            data.put(key, value);
            jsonObj.put("properties", data);
        } catch (JSONException e) {
            jsonObj = null;
        }
        return ValueUtil.isNull(jsonObj) ? "" : jsonObj.toString();
    }

    /**
     * 执行js代码
     *
     * @param webView 注册的webview
     * @param jsCode  执行的js代码
     */
    @SuppressLint("LongLogTag")
    public static void evaluateJs(final Object webView, final String jsCode) {
        // A platform WebView is tried first. Any other object is matched against the X5 WebView
        // class loaded by name, and an object of neither type is ignored without a log.
        if (webView instanceof WebView) {
            postEvaluateJs(webView, jsCode);
        } else {
            try {
                Class<?> clazz = Class.forName("com.tencent.smtt.sdk.WebView");
                if (clazz.isInstance(webView)) {
                    evaluateOnX5(webView, jsCode);
                }
            } catch (ClassNotFoundException e) {
                // 未集成X5 SDK时忽略
            }
        }
    }

    /**
     * 执行js代码
     *
     * @param webView 注册的webview
     * @param jsCode  执行的js代码
     */
    public static void postEvaluateJs(final Object webView, final String jsCode) {
        // Posting moves evaluateJavascript onto the view's UI thread, since getSEAppData is
        // invoked on the WebView's JavaScript bridge thread.
        if (webView instanceof WebView) {
            ((WebView) webView).post(() -> {
                evaluateOnWebView(webView, jsCode);
            });
        }
    }

    /**
     * 执行js代码，在x5webview调用
     *
     * @param webView 注册的webview
     * @param jsCode  执行的js代码
     */
    @SuppressLint("LongLogTag")
    public static void evaluateOnX5(final Object webView, final String jsCode) {
        try {
            // evaluateJavascript is resolved by its exact parameter types, so the X5 ValueCallback
            // class must be found. If either lookup fails, the error is logged and nothing is
            // posted.
            Class<?> clazz = webView.getClass();
            Class<?> callBack = Class.forName("com.tencent.smtt.sdk.ValueCallback");
            Method method = clazz.getMethod("evaluateJavascript", String.class, callBack);
            ((View) webView).post(() -> {
                evaluateOnX5WebView(method, webView, jsCode);
            });

        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "x5Webview evaluate js failed", e);
        }
    }

    /**
     * 在主线程中执行js代码，在x5webview调用
     *
     * @param method  反射method
     * @param webView x5webview
     * @param jsCode  js代码
     */
    public static void evaluateOnX5WebView(Method method, final Object webView, final String jsCode) {
        try {
            // The null callback discards the script's result, and an invocation error is reported
            // through LogReporter rather than thrown.
            method.invoke(webView, jsCode, null);
        } catch (Exception e) {
            LogReporter.create(20013)
                    .putString("class_name", TAG)
                    .putString("function_name", "x5WebviewEvaluateJs()")
                    .putString("record_msg", "send appData to js failed! excetion :" + e)
                    .putInt("retry", 0)
                    .report();
        }
    }

    /**
     * 在主线程中执行js代码
     *
     * @param webView webview
     * @param jsCode  js代码
     */
    public static void evaluateOnWebView(final Object webView, final String jsCode) {
        // The cast is not checked here; postEvaluateJs calls this method only after its own
        // instanceof WebView test.
        try {
            ((WebView) webView).evaluateJavascript(jsCode, null);
        } catch (Exception e) {
            LogReporter.create(20013)
                    .putString("class_name", TAG)
                    .putString("function_name", "webviewPostEvaluateJs()")
                    .putString("record_msg", "send appData to js failed! excetion :" + e)
                    .putInt("retry", 0)
                    .report();
        }
    }

    /**
     * 执行js代码
     *
     * @param key   key
     * @param value 参数
     */
    public static void sendJsonParamToJs(final String key, final String value) {
        // Nothing is pushed until a page has asked for app data, because the callback name comes
        // from the jsFunction stored by getSEAppData.
        AppDataJsInterface jsInterface = SolarEngine.getInstance().getJsInterface();
        if (ValueUtil.isNull(jsInterface)) {
            return;
        }
        String jsFunc = jsInterface.getJsFunction();
        if (ValueUtil.isNotEmpty(jsFunc)) {
            final String jsonParams = buildJsonParam(key, value);
            if (ValueUtil.isEmpty(jsonParams)) {
                return;
            }
            // Quoted the same way as getSEAppData's payload. For example, key k, value v and
            // callback cb give cb("{\"k\":\"v\"}").
            final String jsCode = jsFunc + "(" + JSONObject.quote(jsonParams) + ")";
            Object webView = jsInterface.getWebView();
            if (ValueUtil.isNotNull(webView)) {
                evaluateJs(webView, jsCode);
            }
        }
    }

    /**
     * 执行js代码
     *
     * @param key   key
     * @param value 参数
     */
    public static void sendPropertiesToJs(final String key, final Object value) {
        // Follows the same flow as sendJsonParamToJs, but the pair is wrapped in a properties
        // object and the value may be any JSON-compatible type.
        AppDataJsInterface jsInterface = SolarEngine.getInstance().getJsInterface();
        if (ValueUtil.isNull(jsInterface)) {
            return;
        }
        String jsFunc = jsInterface.getJsFunction();
        if (ValueUtil.isNotEmpty(jsFunc)) {
            final String jsonParams = buildPropertiesJson(key, value);
            if (ValueUtil.isEmpty(jsonParams)) {
                return;
            }
            final String jsCode = jsFunc + "(" + JSONObject.quote(jsonParams) + ")";
            Object webView = jsInterface.getWebView();
            if (ValueUtil.isNotNull(webView)) {
                evaluateJs(webView, jsCode);
            }
        }
    }

    /**
     * 初始化 WebView 并注册 Js 回调，获取 WebView 中 Js 的注册的方法
     *
     * @param webView 需要注册js接口和方法的WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "LongLogTag"})
    public static void initWebView(WebView webView) {
        if (ValueUtil.isNull(webView)) {
            SdkLogger.error(TAG, "web view is null");
            return;
        }

        WebSettings webSettings = webView.getSettings();
        // 设置能够解析Javascript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        // The shared interface keeps a single view, so each call replaces the one set before, and
        // pushes go to the most recently initialised view.
        AppDataJsInterface appDataInterface = SolarEngine.getInstance().getJsInterface();
        appDataInterface.setWebView(webView);
        // The page reaches the bridge as SE_APP_JS_Bridge.getSEAppData(url).
        webView.addJavascriptInterface(appDataInterface, "SE_APP_JS_Bridge");
    }

    /**
     * 初始化 X5WebView 并注册 Js 回调，获取 X5WebView 中 Js 的注册的方法
     *
     * @param webView 需要注册js接口和方法的X5WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "LongLogTag"})
    public static void setupX5JsBridge(Object webView) {
        if (webView == null) {
            SdkLogger.error(TAG, "web view is null");
            return;
        }

        // Methods are looked up by reflection, so the X5 view needs no compile-time type. Any
        // missing method or failed invocation is logged and stops the setup at that step.
        try {
            Class<?> cls = webView.getClass();
            Method addJSBridgeMethod = cls.getMethod("addJavascriptInterface", Object.class, String.class);
            Method getSettingsMethod = cls.getMethod("getSettings");

            // 获取 WebSettings
            Object webSettings = getSettingsMethod.invoke(webView);
            if (webSettings == null) {
                SdkLogger.error(TAG, "getSettings() returned null");
                return;
            }

            // getDeclaredMethod searches only the settings object's own runtime class, and
            // setAccessible permits the call whatever that method's access level is.
            Method setDomStorageEnabled = webSettings.getClass().getDeclaredMethod("setDomStorageEnabled", boolean.class);
            setDomStorageEnabled.setAccessible(true);
            setDomStorageEnabled.invoke(webSettings, true);

            Method setJavaScriptEnabled = webSettings.getClass().getDeclaredMethod("setJavaScriptEnabled", boolean.class);
            setJavaScriptEnabled.setAccessible(true);
            setJavaScriptEnabled.invoke(webSettings, true);

            // As in initWebView, the shared interface now points at this view before it is
            // registered under the bridge name.
            AppDataJsInterface appDataInterface = SolarEngine.getInstance().getJsInterface();
            appDataInterface.setWebView(webView);
            addJSBridgeMethod.invoke(webView, appDataInterface, "SE_APP_JS_Bridge");

        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "setX5JsBridge failed", e);
        }
    }
}
