/*
 * Serializable reply for web_resource_cache_info: the cache size as a long, and the cached file
 * paths relative to the cache directory.
 */
package cn.raldelor.hybrid.api.controller.storage;

import java.io.Serializable;
import java.util.List;

public class WebResourceCacheInfoResult implements Serializable {
    private long size;
    /**
     * setSubPaths stores the list reference as given, without copying it.
     */
    private List<String> subPaths;

    public long getSize() {
        return size;
    }

    public List<String> getSubPaths() {
        return subPaths;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSubPaths(List<String> subPaths) {
        this.subPaths = subPaths;
    }
}
