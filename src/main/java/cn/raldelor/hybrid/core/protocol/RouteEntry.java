/*
 * One route: the action name a page calls, and the native class and method that serve it.
 * RouteTable creates entries and may rewrite the two target fields while resolving aliases.
 */
package cn.raldelor.hybrid.core.protocol;

final class RouteEntry {

    private String actionName;

    private String targetModule;

    private String targetFunc;


    /**
     * moduleName is not stored, because RouteTable already keys each entry by its module.
     */
    RouteEntry(String moduleName, String actionName, String nv_module, String nv_func) {
        this.actionName = actionName;
        this.targetModule = nv_module;
        this.targetFunc = nv_func;
    }


    void setTargetFunc(String targetFunc) {
        this.targetFunc = targetFunc;
    }

    void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public String getActionName() {
        return actionName;
    }

    public String getTargetFunc() {
        return targetFunc;
    }

}
