/*
 * Receives JSON messages from page script and finds a HybridAction class for each message's target
 * by reflection. It runs that action on the WebView's UI thread and answers by calling
 * WebViewJavascriptBridge.actionDidFinish with the message id. The WebView and Context are held
 * weakly and re-read at each hop, so a destroyed page just drops the reply. Package prefixes live
 * in one static set shared by all bridges.
 */
package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridBridge {

    /**
     * Weak so the bridge does not keep the WebView or Context alive; every get() result must be
     * null-checked.
     */
    private WeakReference<WebView> webViewRef;
    private WeakReference<Context> contextRef;

    // 保存 HybridAction java 类的包名路径
    private static Set<String> actionPackages = new HashSet<String>();

    public HybridBridge(WebView webView, Context context) {
        contextRef = new WeakReference<>(context);
        webViewRef = new WeakReference<>(webView);

        // Runs on every construction, but the set ignores duplicates.
        registerActionPackage(context.getPackageName() + ".hybrid");
        registerActionPackage("com.valsaro.minebex.hybrid");
    }

    /**
     * 注册一个作为处理 HybridAction 类的包路径
     * 格式： 包名 + '.HybridAction'
     *
     * @param pkg
     */
    public static void registerActionPackage(String pkg) {
        // The class-name prefix is stored already appended, e.g. "com.example.app.hybrid" becomes
        // "com.example.app.hybrid.HybridAction".
        actionPackages.add(pkg + ".HybridAction"); // HybridAction 为处理 action 的类名
    }

    /**
     * 查找 Hybrid Action Class，找不到时返回 null
     *
     * @param target
     */
    public static Class findActionClass(String target) {
        for (String pkg : actionPackages) {
            // Only the first character is capitalized: target "share" gives
            // "com.example.app.hybrid.HybridActionShare". An empty target throws here, and the
            // outer catch in sendMessage drops the message.
            String realCls = pkg + target.substring(0, 1).toUpperCase() + target.substring(1);
            try {
                // The first prefix in HashSet iteration order that loads wins, and that order is
                // not registration order.
                return Class.forName(realCls);
            } catch (ClassNotFoundException e) {
                // 尝试下一个包路径
            }
        }
        return null;
    }

    @JavascriptInterface
    public void sendMessage(String message) {
        try {
            // JavascriptInterface calls arrive off the UI thread, so this method only parses and
            // then posts the work.
            final WebView webView = webViewRef.get();
            if (webView == null) {
                Log.d("Hybrid", "webview is recycled....");
                return;
            }

            Log.d("Hybrid", message);
            JSONObject jsObj = new JSONObject(message);
            // A missing id or target throws JSONException, which is caught below, so the page gets
            // no reply.
            final int id = jsObj.getInt("id");
            String target = jsObj.getString("target");
            JSONObject copyData;
            if (jsObj.optJSONObject("data") != null) {
                copyData = jsObj.optJSONObject("data");
            } else {
                copyData = new JSONObject();
            }
            // The action sees the page's message id inside its data; a fresh object is used when
            // data is absent.
            copyData.put("web_global_message_id", id);

            Log.d("Hybrid", "target: " + target + ", data: " + copyData.toString());

            Class actionClass = findActionClass(target);
            // newInstance needs an accessible no-arg constructor. If no class is found, the
            // fallback still answers with an error, so the page's call completes.
            final HybridAction action = actionClass != null ? (HybridAction) actionClass.newInstance() : new HybridAction() {
                @Override
                public void doAction(JSONObject data, WebView view, Context context, ActionCallback callback) {
                    // no action has this target: the page gets an error answer
                    callback.actionDidFinish(HybridActionError.getInvalidParamError("target"), null);
                }
            };

            final JSONObject finalCopyData = copyData;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    final WebView webView = webViewRef.get();
                    final Context context = contextRef.get();
                    if (webView == null || context == null) return;

                    action.doAction(finalCopyData, webView, context, new ActionCallback() {
                        @Override
                        public void actionDidFinish(HybridActionError error, Object data) {
                            // The action may call back later, so the references are fetched again
                            // and the script is posted to the UI thread.
                            final WebView webView = webViewRef.get();
                            final Context context = contextRef.get();
                            if (webView == null || context == null) return;

                            String script = null;
                            if (error != null) {
                                JSONObject errorInfo = new JSONObject();
                                try {
                                    errorInfo.put("code", error.code);
                                    errorInfo.put("message", error.message);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Error replies pass two arguments, e.g. actionDidFinish(7,
                                // {"code":...,"message":...}).
                                script = "javascript:WebViewJavascriptBridge.actionDidFinish" +
                                        String.format("(%s, %s)", id, errorInfo);
                            } else if (data instanceof String) {
                                // 字符串结果需转义为 JS 字符串字面量
                                script = "javascript:WebViewJavascriptBridge.actionDidFinish" +
                                        String.format("(%s, null, %s)", id, JSONObject.quote((String) data));
                            } else {
                                // Other data is inserted with toString: {"a":1} gives
                                // actionDidFinish(7, null, {"a":1}), and null data gives a literal
                                // null.
                                script = "javascript:WebViewJavascriptBridge.actionDidFinish" +
                                        String.format("(%s, null, %s)", id, data);
                            }

                            final String finalScript = script;

                            if (webView != null) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            WebView webView = webViewRef.get();
                                            Context context = contextRef.get();
                                            if (webView == null || context == null) {
                                                return;
                                            }

                                            // evaluateJavascript exists from API 19; older
                                            // versions run the javascript: URL through loadUrl.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                webView.evaluateJavascript(finalScript, null);
                                            } else {
                                                webView.loadUrl(finalScript);
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        }
                    });
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static class HybridException extends Exception {
        public HybridException(String message) {
            super(message);
        }
    }
}
