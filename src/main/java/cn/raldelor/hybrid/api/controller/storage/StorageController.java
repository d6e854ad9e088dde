/*
 * Serves page requests for key-value storage through StorageUtils, and for the web resource cache
 * through HybridBridge's loader. Writes pass an ordered chain of checks: parsed parameters, a
 * valid key, valid data, the per-item limit, the total limit, and only then the write. Each failed
 * check sends its own code and message and stops. Every StorageUtils call creates a new instance
 * from the activity; the controller keeps none between calls. The web resource actions either
 * clear the cache or report its size and its file paths relative to the cache directory.
 */
package cn.raldelor.hybrid.api.controller.storage;

import app.hybrid.model.WebResourceCache;
import app.page.contract.HybridPageHost;

import cn.raldelor.hybrid.api.utils.StorageUtils;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageController extends BaseController<HybridPageHost> {

    @ActionKey("clear_storage")
    public void clearStorage() {
        // Replies success without looking at any result from clear().
        StorageUtils.create(getActivity()).clear();
        HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
    }

    /**
     * 获取数据
     */
    @ActionKey("get_storage")
    public void getStorage() {
        // get_storage and remove_storage reuse SetStorageParams and read only its key.
        SetStorageParams params = getParams(SetStorageParams.class);
        if (params == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("本地解析失败");
            response.send();
            return;
        }
        if (!StorageUtils.create(getActivity()).isKeyValid(params.getKey())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("-1key不能为空");
            response.send();
            return;
        }
        // A key that is absent gets code 0 with a message and no data, so the page sees a success
        // code with an empty result. Code 101 comes only when the key exists but the read returns
        // null.
        if (!StorageUtils.create(getActivity()).contains(params.getKey())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(0);
            response.setErrorMsg("本地文件不存在");
            response.send();
            return;
        }
        String data = StorageUtils.create(getActivity()).read(params.getKey());
        if (data == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("-4本地读取失败");
            response.send();
        } else {
            // The stored string is wrapped in GetStorageResult so the page receives it under a
            // data field and not as a bare value.
            GetStorageResult result = new GetStorageResult();
            result.setData(data);
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setData(result);
            response.success();
        }
    }

    /**
     * 获取存储信息
     */
    @ActionKey("get_storage_info")
    public void getStorageInfo() {
        StorageInfoResult result = new StorageInfoResult();
        // Reports the stored keys along with the current and limit sizes, so the page can compare
        // usage against the cap before calling set_storage.
        result.setKeys(StorageUtils.create(getActivity()).getKeys());
        result.setCurrentSize(StorageUtils.create(getActivity()).getCurrentSize());
        result.setLimitSize(StorageUtils.create(getActivity()).getLimitSize());
        ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
        response.setData(result);
        response.success();
    }

    /**
     * 移除存储
     */
    @ActionKey("remove_storage")
    public void removeStorage() {
        SetStorageParams params = getParams(SetStorageParams.class);
        if (params == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("本地解析失败");
            response.send();
            return;
        }
        if (!StorageUtils.create(getActivity()).isKeyValid(params.getKey())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("-1key不能为空");
            response.send();
            return;
        }
        // The boolean from remove() alone picks the reply; false gives 101 with a deletion-failed
        // message.
        if (StorageUtils.create(getActivity()).remove(params.getKey())) {
            HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
        } else {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("删除失败");
            response.send();
        }
    }

    /**
     * 设置存储
     */
    @ActionKey("set_storage")
    public void setStorage() {
        SetStorageParams params = getParams(SetStorageParams.class);
        if (params == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("本地解析失败");
            response.send();
            return;
        }
        if (!StorageUtils.create(getActivity()).isKeyValid(params.getKey())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("-1key不能为空");
            response.send();
            return;
        }
        // The order of these checks decides which message a caller sees. Data that is both over
        // the per-item limit and over the total limit is reported with the -2 item message,
        // because that check runs first.
        if (!StorageUtils.create(getActivity()).isDataValid(params.getData())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("data数据不能为空");
            response.send();
            return;
        }
        if (!StorageUtils.create(getActivity()).isWithinItemLimit(params.getData())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("-2单次存储数据大于32k");
            response.send();
            return;
        }
        // Only the new data is passed in. How existing usage, and any value this key replaces, is
        // counted is up to StorageUtils.
        if (!StorageUtils.create(getActivity()).isWithinTotalLimit(params.getData())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("-3总存储数据大于4M");
            response.send();
            return;
        }
        // The write is reached only when every check above passed. A false return still reports
        // 101 with a write-failure message.
        if (StorageUtils.create(getActivity()).write(params.getKey(), params.getData())) {
            HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
        } else {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("-4文件写入失败");
            response.send();
        }
    }

    /**
     * 清空webresource资源
     */
    @ActionKey("web_resource_cache_clear")
    public void webResourceCacheClear() {
        // The loader comes from HybridBridge statically, not from the page, and clearCache()
        // reports success as a boolean.
        WebResourceCache webResourceCache = HybridBridge.getLoader();
        if (webResourceCache.clearCache()) {
            HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
        } else {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(101);
            response.setErrorMsg("删除失败");
            response.send();
        }
    }

    /**
     * 获取 webresource cache 信息
     */
    @ActionKey("web_resource_cache_info")
    public void webResourceCacheInfo() {
        WebResourceCache webResourceCache = HybridBridge.getLoader();
        List<File> files = webResourceCache.listCacheFiles();
        List<String> names = new ArrayList<>();
        for (File f : files) {
            // Strips the cache directory plus separator from each path. With cache dir
            // /data/cache, the file /data/cache/js/app.js becomes js/app.js. String.replace
            // removes every occurrence, and a path not under that directory is left whole.
            String path = f.getPath().replace(webResourceCache.getCacheDir() + File.separator, "");
            names.add(path);
        }
        // The size comes from the loader's own getCacheSize(); it is not summed from the files
        // listed above.
        long size = webResourceCache.getCacheSize();
        WebResourceCacheInfoResult result = new WebResourceCacheInfoResult();
        result.setSubPaths(names);
        result.setSize(size);
        ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
        response.setData(result);
        response.success();
    }

}
