/*
 * Builds a lookup from "module/action" to a native class and method out of a route config JSON.
 * Each top-level key accepted by HybridBridge.isRouteKey holds module objects, each with nv_module
 * and func_route. parseConfig turns each func_route pair into a RouteEntry and records the module
 * name. Entries whose target class has no dot are then treated as aliases and resolved against
 * other modules. After construction, lookups are plain map reads.
 */
package cn.raldelor.hybrid.core.protocol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RouteTable {

    /**
     * Keyed "module/action", e.g. "user/login". A duplicate key from a later route object replaces
     * the earlier entry.
     */
    private androidx.collection.ArrayMap<String, RouteEntry> routes = new androidx.collection.ArrayMap<>();

    /**
     * Module names in first-seen order, without duplicates. HybridBridge registers one JavaScript
     * interface for each.
     */
    private List<String> modules = new ArrayList<>();

    /**
     * 配置内容
     */
    private JSONObject config;

    RouteTable(JSONObject config) {
        this.config = config;
        parseConfig();
    }

    /**
     * Uses the entry's target module as a module key and its target func as a func_route key, e.g.
     * "user" and "login", and searches every route object in the raw config. The first module with
     * a non-empty nv_module and a string mapping replaces both targets. Only one step is resolved,
     * and an entry with no match keeps its alias values.
     */
    private void resolveRoute(RouteEntry targetRoute) {
        Iterator<String> it = config.keys();
        while (it.hasNext()) {
            String route = it.next();
            if (!HybridBridge.isRouteKey(route)) {
                continue;
            }
            JSONObject routeObject = config.optJSONObject(route);
            if (routeObject == null) {
                continue;
            }
            JSONObject moduleConfig = routeObject.optJSONObject(targetRoute.getTargetModule());
            if (moduleConfig == null) {
                continue;
            }
            String nv_module = moduleConfig.optString("nv_module");
            if (TextUtils.isEmpty(nv_module)) {
                continue;
            }
            JSONObject func_route = moduleConfig.optJSONObject("func_route");
            if (func_route == null) {
                continue;
            }
            String func_route_value = func_route.optString(targetRoute.getTargetFunc());
            if (TextUtils.isEmpty(func_route_value)) {
                continue;
            }
            targetRoute.setTargetModule(nv_module);
            targetRoute.setTargetFunc(func_route_value);
            break;
        }
    }

    /**
     * 解析config
     */
    private void parseConfig() {
        Iterator<String> routeKeys = config.keys();
        while (routeKeys.hasNext()) {
            String route = routeKeys.next();
            if (!HybridBridge.isRouteKey(route)) {
                continue;
            }
            JSONObject routeObject = config.optJSONObject(route);
            if (routeObject == null) {
                continue;
            }
            Iterator<String> routeModulesKeys = routeObject.keys();
            if (routeKeys == null) {
                continue;
            }
            while (routeModulesKeys.hasNext()) {
                String actionNameKey = routeModulesKeys.next();
                JSONObject routeModule = routeObject.optJSONObject(actionNameKey);
                String nv_module = routeModule.optString("nv_module");
                if (TextUtils.isEmpty(nv_module)) {
                    continue;
                }
                JSONObject func_route = routeModule.optJSONObject("func_route");
                if (func_route == null) {
                    continue;
                }

                Iterator<String> func_route_key_iterator = func_route.keys();
                if (func_route_key_iterator == null) {
                    continue;
                }

                //遍历"func_route"
                while (func_route_key_iterator.hasNext()) {
                    String func_route_key = func_route_key_iterator.next();

                    if (TextUtils.isEmpty(func_route_key)) {
                        continue;
                    }

                    // By default every function of this module targets the module's own nv_module
                    // class.
                    String nv_func = null, func_module = nv_module;

                    JSONObject func_route_key_object = func_route.optJSONObject(func_route_key);
                    //值为对象时取其中的nv_module和nv_func，否则值即为方法名
                    if (func_route_key_object != null) {
                        // A missing key gives "" from optString, which has no dot and so is sent
                        // through alias resolution.
                        func_module = func_route_key_object.optString("nv_module");
                        nv_func = func_route_key_object.optString("nv_func");
                    } else {
                        nv_func = func_route.optString(func_route_key);
                    }

                    // Pairs with no method name, such as an object without nv_func, produce no
                    // entry.
                    if (TextUtils.isEmpty(nv_func)) {
                        continue;
                    }

                    // Example:
                    // {"route":{"user":{"nv_module":"a.b.UserController","func_route":{"login":"doLogin"}}}}
                    // gives the key "user/login" with target a.b.UserController.doLogin.
                    String routeKey = String.format("%s/%s", actionNameKey, func_route_key);
                    RouteEntry routeSettings = new RouteEntry(actionNameKey, func_route_key, func_module, nv_func);
                    routes.put(routeKey, routeSettings);
                }
                // The module is recorded once its nv_module and func_route are valid, even if none
                // of its pairs produced an entry.
                if (!modules.contains(actionNameKey)) {
                    modules.add(actionNameKey);
                }
            }
        }

        Set<Map.Entry<String, RouteEntry>> entrySet = routes.entrySet();
        for (Map.Entry<String, RouteEntry> entry : entrySet) {
            RouteEntry routeEntry = entry.getValue();
            // A target with no dot is an alias. For example, module "account" with func_route
            // {"signin":{"nv_module":"user","nv_func":"login"}} first targets user/login. It then
            // resolves to a.b.UserController.doLogin from the example above.
            if (!routeEntry.getTargetModule().contains(".")) {
                resolveRoute(routeEntry);
            }
        }

    }


    /**
     * 获取路由
     *
     * @param module 路由模块
     * @param action 路由方法
     * @return
     */
    public RouteEntry getRoute(String module, String action) {
        // Same key format as parseConfig builds. An unknown pair gives null, which createInvoker
        // treats as no route.
        String key = String.format("%s/%s", module, action);
        return routes.get(key);
    }

    public List<String> getModules() {
        return modules;
    }

}
