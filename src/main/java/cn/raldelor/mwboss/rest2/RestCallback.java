/*
 * Base continuation for API tasks that turns a finished Task of a Response into success, failure
 * or error callbacks, run on the executor RestTask supplies. Task.continueWith calls start before
 * attaching it: start checks connectivity and, if online, calls onStart. When offline, start
 * reports a NetWorkException through onError and skips onStart, but the continuation is still
 * attached. rThen then inspects the task: a status equal to ResponseStatus.SUCCESSFUL reaches
 * onSuccess with data and message, and any other status reaches onFailed.
 */
package cn.raldelor.mwboss.rest2;

import cn.raldelor.mwboss.app.BossApplication;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.constant.ResponseStatus;
import cn.raldelor.mwboss.rest2.bolts.RestTask;
import cn.raldelor.mwboss.rest2.bolts.Task;
import cn.raldelor.mwboss.util.DialogUtils.Logger;
import app.hybrid.util.SystemUtils;

public abstract class RestCallback<D> extends RestTask<Response<D>, Void> {

    private RestView restView;

    public RestCallback(RestView restView) {
        super(restView);
        this.restView = restView;
    }

    public RestCallback() {
        super();
    }

    @Override
    protected void start() {
        super.start();
        // The offline check only reports the error; it does not stop continueWith from attaching
        // this continuation afterwards.
        if (!SystemUtils.isNetworkConnected(BossApplication.getApp())) {
            onError(new NetWorkException("没有网络！"));
            return;
        }
        onStart();
    }

    @Override
    public Void rThen(Task<Response<D>> task) throws Exception {
        Exception cause = null;

        try {
            // A cancelled task returns here before onFinished, so onFinished is not called for
            // cancellations.
            if (task.isCancelled()) {
                Logger.log("task isCancelled...");
                return null;
            }

            if (task.isFaulted()) {
                Exception error = task.getError();
                Logger.log("task isFaulted...");
                error.printStackTrace();
                onError(error);
            } else {
                // intercepte can replace the response used for the status check, but msg and data
                // are still read from the original task result.
                Response result = intercepte(task.getResult());
                String msg = task.getResult().getMsg();
                D data = task.getResult().getData();
                if (result.getStatus() == ResponseStatus.SUCCESSFUL.getStatus()) {
                    onSuccess(data, msg);
                } else {
                    onFailed(result);
                }
            }
        } catch (Exception e) {
            cause = e;
            e.printStackTrace();
            onError(cause);
        }


        // Reached after success, failure, task errors and exceptions thrown by callbacks; a
        // callback exception is then rethrown so the continuation's own task faults.
        onFinished();

        if (cause != null) {
            throw cause;
        }

        return null;
    }

    private void launchLoginActivity() {
        if (restView != null) {
            restView.launchLoginActivity();
        }
    }

    private void showToast(String msg) {
        if (restView != null) {
            restView.showToast(msg);
        }
    }

    /**
     * 拦截结果
     */
    public Response intercepte(Response result) {
        return result;
    }

    /**
     * 结束
     */
    public void onFinished() {
    }

    /**
     * 异常
     */
    public void onError(Exception error) {
        // Only HttpException and NetWorkException produce a toast; any other error is only logged
        // by rThen.
        if (error instanceof HttpException) {//API 异常
            showToast(((HttpException) error).getUserMessage());
        }
        if (error instanceof NetWorkException) {
            showToast(((NetWorkException) error).getMessage());
        }
    }

    /**
     * 请求失败
     */
    public void onFailed(Response result) {
        // An expired token opens login instead of showing the server message; both actions do
        // nothing when no RestView was given.
        if (result.getStatus() == ResponseStatus.TOKEN_EXPIRED.getStatus()) {
            launchLoginActivity();
        } else {
            showToast(result.getMsg());
        }
    }

    /**
     * 开始请求
     */
    public void onStart() {

    }

    /**
     * 请求成功回调
     */
    public abstract void onSuccess(D result, String msg);
}
