/*
 * Pairs a reflected no-argument controller method with the controller it runs on. HybridBridge
 * resolves the route first and calls it afterwards.
 */
package cn.raldelor.hybrid.core.protocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class MethodInvoker {

    private Method method;

    private BaseController controller;

    MethodInvoker(Method method, BaseController controller) {
        this.method = method;
        this.controller = controller;
    }

    public void invoke() throws InvocationTargetException, IllegalAccessException {
        // Exceptions thrown inside the controller arrive wrapped in InvocationTargetException.
        // dispatchToNative catches them and replies with code 101.
        method.invoke(controller);
    }
}
