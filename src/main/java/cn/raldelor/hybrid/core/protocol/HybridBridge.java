/*
 * Process-wide singleton that connects web pages to native controllers. init loads two route
 * tables from raw JSON resources, one supplied by the app and one built in, and stores the
 * interceptors, plugins, resource cache and timeouts. injectJsInterfaces then registers one bridge
 * object per module name on a container's web view. Each incoming request goes through
 * dispatchToNative, which looks up module/method in the app table first and the built-in table
 * second. It builds the controller by reflection and invokes it, or replies to the page with an
 * error code. init must run before the other static methods.
 */
package cn.raldelor.hybrid.core.protocol;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.RawRes;

import cn.raldelor.mwboss.R;
import app.hybrid.model.WebResourceCache;
import app.webview.MessageCallback;
import app.hybrid.util.SystemUtils;

import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HybridBridge {

    private static final HybridBridge INSTANCE = new HybridBridge();

    /**
     * Built-in table, used as the fallback when the app table has no usable route.
     */
    private RouteTable nativeConfig; //本地配置

    private Context context;

    private String version;

    /**
     * Table from the app's config resource. It can be null, and every use checks for that.
     */
    private RouteTable remoteConfig;

    private boolean initialized;

    /**
     * One shared Gson instance, handed to the resource cache and to LogInterceptor through
     * getGson.
     */
    private Gson gson = new Gson();

    private List<ProtocolInterceptor> interceptors = new ArrayList<>();

    private String jsCallBack;

    private String versionDescription;

    private ActivityPageStack pageStack;

    private List<MessageCallback> plugins = new ArrayList<>();

    private boolean debugMode;

    private WebResourceCache loader;

    private long timeoutMillis;

    /**
     * Initialize the hybrid framework.
     *
     * @param context
     */
    public static void init(Application context, HybridConfig config) {

        // Later calls are ignored, so the first config passed is the one that counts.
        if (INSTANCE.initialized) {
            return;
        }

        // In other processes nothing is set and initialized stays false, so the tables, loader and
        // page stack remain null there.
        if (!SystemUtils.isMainProcess(context)) {
            return;
        }

        // Must be set before loadConfig, which reads the raw resources through this context.
        INSTANCE.context = context.getApplicationContext();

        INSTANCE.loadConfig(config.getConfigRes());

        INSTANCE.pageStack = new ActivityPageStack(context);

        INSTANCE.debugMode = config.isDebug();

        INSTANCE.interceptors.addAll(config.getModules());

        INSTANCE.plugins.addAll(config.getPlugins());

        // The cache gets the config's timeoutMillis (Builder default -1), while getTimeout returns
        // the separate timeout value stored below.
        INSTANCE.loader = new WebResourceCache(context, config.getTimeoutMillis(), HybridBridge.getGson());

        INSTANCE.loader.setCachePolicy(config.getCachePolicy());

        INSTANCE.loader.setListener(config.getCacheListener());

        INSTANCE.timeoutMillis = config.getTimeout();

        //初始化完成
        INSTANCE.initialized = true;


    }

    public static void injectJsInterfaces(HybridContainer container) {

        if (container.getWebView() == null) {
            throw new RuntimeException("请确保container.getWebView()不能为null");
        }

        // Names from both tables are merged. A name present in both is registered twice under the
        // same interface name, and the second object takes the slot.
        List<String> modules = new ArrayList<>();
        modules.addAll(INSTANCE.nativeConfig.getModules());
        if (INSTANCE.remoteConfig != null) {
            modules.addAll(INSTANCE.remoteConfig.getModules());
        }

        for (String module : modules) {
            if (!TextUtils.isEmpty(module)) {
                // Each module gets its own JsBridgeObject, but all of them point at this
                // container. The interface name comes from jsInterfaceName, e.g. "user" becomes
                // "__user_android".
                JsBridgeObject jsInterface = new JsBridgeObject(container);
                container.getWebView().addJavascriptInterface(jsInterface, jsInterfaceName(module));
            }

        }

    }

    /**
     * Uses the same name list and naming rule as injectJsInterfaces, so every object added there
     * is removed here.
     */
    public static void removeJsInterfaces(HybridContainer container) {
        List<String> modules = new ArrayList<>();
        modules.addAll(INSTANCE.nativeConfig.getModules());
        if (INSTANCE.remoteConfig != null) {
            modules.addAll(INSTANCE.remoteConfig.getModules());
        }

        for (String module : modules) {
            if (!TextUtils.isEmpty(module)) {
                container.getWebView().removeJavascriptInterface(jsInterfaceName(module));
            }
        }

    }

    /**
     * 获取JSON实例用于json字符串和实体的转换
     *
     * @return
     */
    static Gson getGson() {
        return INSTANCE.gson;
    }

    private String stripComments(String payload) {
        payload = payload.replaceAll("(?m)^\\s*//.*$", "");
        payload = payload.replaceAll("/\\*[\\s\\S]*?\\*/", "");
        payload = payload.replaceAll("(?m)^\\s*#.*$", "");
        return payload;
    }

    /**
     * 获取配置文件版本描述
     */
    public static String getVersionDescription() {
        return INSTANCE.versionDescription;
    }

    /**
     * Returns the live list that init filled, not a copy.
     */
    static List<ProtocolInterceptor> getInterceptors() {
        return INSTANCE.interceptors;
    }

    static String getJsCallback() {
        return INSTANCE.jsCallBack;
    }

    public static List<MessageCallback> getPlugins() {
        return INSTANCE.plugins;
    }

    public static WebResourceCache getLoader() {
        return INSTANCE.loader;
    }


    public static boolean isDebug() {
        return INSTANCE.debugMode;
    }

    /**
     * 加载本地配置文件
     *
     * @return
     */
    private RouteTable loadDefaultConfig() {
        RouteTable nativeConfig = null;
        try {
            // Reads the built-in route file, and sets version, versionDescription and jsCallBack
            // here rather than from the file. Any read or parse failure is printed and null is
            // returned.
            String payload = SystemUtils.readRawResource(context, R.raw.mw_hybrid_config);
            payload = stripComments(payload);

            JSONObject routes = new JSONObject(payload);
            routes.put("version", "0.1.21-r3");
            routes.put("versionDescription", "");

            version = "0.1.21-r3";
            versionDescription = "";
            jsCallBack = routes.optString("jsCallBack");
            routes.optString("appScheme");

            nativeConfig = new RouteTable(routes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeConfig;
    }

    /**
     * True for "route" and for any key ending in "_route", e.g. "pay_route"; "routes" is false.
     * RouteTable uses this to choose which top-level keys hold routes.
     */
    static boolean isRouteKey(String route) {
        return route.equals("route") || route.endsWith("_route");
    }

    public static String getVersion() {
        return INSTANCE.version;
    }

    /**
     * 加载遥控配置文件
     *
     * @param configFileResId 配置文件资源id
     * @return
     */
    private RouteTable loadRawConfig(@RawRes int configFileResId) {
        // Unlike the built-in loader, this sets no fields on the bridge. A failure leaves
        // remoteConfig null, and dispatch then uses the built-in table alone.
        RouteTable remoteConfig = null;
        try {
            String payload = SystemUtils.readRawResource(context, configFileResId);
            payload = stripComments(payload);
            JSONObject routes = new JSONObject(payload);
            remoteConfig = new RouteTable(routes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteConfig;
    }


    /**
     * 处理协议
     *
     * @param hybrid
     */
    static void dispatchRequest(HybridContainer hybrid, JNRequest request) {
        INSTANCE.dispatchToNative(hybrid, request);
    }

    public static long getTimeout() {
        return INSTANCE.timeoutMillis;
    }

    static String jsInterfaceName(String module) {
        return "__" + module + "_android";
    }


    public static void setPageName(HybridContainer hybrid, String name) {
        INSTANCE.pageStack.setPageName(hybrid.getActivity(), name);
    }

    public static boolean finishPagesAbove(String name) {
        return INSTANCE.pageStack.finishPagesAbove(name);
    }

    public static JsBridge createResponder(WebView view) {
        return new JsBridge(view);
    }

    /**
     * 创建路由配置
     *
     * @param configFileResId
     */
    private void loadConfig(@RawRes int configFileResId) {
        // The app file is read first, then the built-in one. Each loader catches its own errors,
        // so one failing does not stop the other.
        try {
            remoteConfig = loadRawConfig(configFileResId);
            nativeConfig = loadDefaultConfig();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * With this lookup order, an app route for the same module/method replaces the built-in one. A
     * route that exists but fails in createInvoker also falls back to the built-in table; this
     * covers a missing class, a missing method or an ActionKey mismatch.
     */
    private void dispatchToNative(HybridContainer webHybridContainer, JNRequest request) {
        MethodInvoker methodInvoker = null; //方法调用信息

        if (remoteConfig != null) {
            RouteEntry settings = remoteConfig.getRoute(request.getModule(), request.getMethod());
            methodInvoker = createInvoker(webHybridContainer, settings, request);
        }

        if (methodInvoker == null) {
            //如果远程路由配置里没有找到，使用本地的路由配置
            RouteEntry settings = nativeConfig.getRoute(request.getModule(), request.getMethod());
            methodInvoker = createInvoker(webHybridContainer, settings, request);
        }

        // A throwing controller method is reported as code 101. A missing route is reported as
        // code 103, with module/method in the message. Both replies are built for this same
        // request.
        if (methodInvoker != null) {
            try {
                methodInvoker.invoke();
            } catch (Exception e) {
                e.printStackTrace();
                JsBridge jsBridge = HybridBridge.createResponder(webHybridContainer.getWebView());
                ResponseBuilder builder = jsBridge.forRequest(request);
                builder.setErrorCode(101);
                builder.setErrorMsg("方法调用发生异常");
                builder.send();
                return;
            }
        } else {
            JsBridge jsBridge = HybridBridge.createResponder(webHybridContainer.getWebView());
            ResponseBuilder builder = jsBridge.forRequest(request);
            builder.setErrorCode(103);
            builder.setErrorMsg(String.format("native中不存在方法:%s/%s", request.getModule(), request.getMethod()));
            builder.send();
        }
    }

    /**
     * Loads the controller class by its full name, creates it with the no-argument constructor and
     * looks up a public no-argument method named targetFunc. It returns an invoker only if the
     * method's ActionKey value equals the route's action name. Action names are never empty, so a
     * method without the annotation never matches. Reflection errors are printed and give null.
     */
    MethodInvoker createInvoker(HybridContainer container, RouteEntry settings, JNRequest request) {
        if (settings != null) {
            try {
                Class<?> clazz = Class.forName(settings.getTargetModule());
                if (clazz != null) {
                    BaseController controller = (BaseController) clazz.newInstance();
                    Method m = clazz.getMethod(settings.getTargetFunc());
                    String key = getActionKey(m);
                    if (TextUtils.equals(key, settings.getActionName())) {
                        controller.init(container, request);
                        return new MethodInvoker(m, controller);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when the method has no ActionKey annotation.
     */
    private String getActionKey(Method m) {
        ActionKey annotation = m.getAnnotation(ActionKey.class);
        if (annotation != null) {
            return annotation.value();
        } else {
            return null;
        }
    }

    public static String getAppUrlScheme() {
        return SystemUtils.getMetaDataString(INSTANCE.context, "APP_URL_SCHEME");
    }


}
