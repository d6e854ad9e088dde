/*
 * Crash payload tagged native, holding a call stack, a message and an error whose type T the
 * caller chooses, behind plain getters and setters.
 */
package cn.raldelor.mwboss.report.bean.nat;

import cn.raldelor.mwboss.report.bean.LogData;

/**
 * 原生的奔溃日志 一般就是空指针 数组越界 。。等
 */
public class NativeCrashLogData<T> extends LogData {

    public NativeCrashLogData() {
        super(NATIVE);
    }

    private String callStack;  //调用堆栈
    private String errorMsg;  //错误
    /**
     * The class never inspects or converts this value; its shape is whatever the caller stores.
     */
    private T error; //类型不确定

    public String getCallStack() {
        return callStack;
    }

    public T getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCallStack(String callStack) {
        this.callStack = callStack;
    }

    public void setError(T error) {
        this.error = error;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
