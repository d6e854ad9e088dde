package app.hybrid.model;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

// 资源加载器
abstract class ResourceFetcher {

    private com.google.gson.Gson params;
    private File outputFile;
    private File cacheFile;
    private Map<String, String> headers;
    private Uri uri;

    /**
     * All getters return null until init has run.
     */
    void init(com.google.gson.Gson params, File cacheFile, Uri uri, Map<String, String> headers, File outputFile) {
        this.params = params;
        this.cacheFile = cacheFile;
        this.uri = uri;
        this.headers = headers;
        this.outputFile = outputFile;
    }

    public com.google.gson.Gson getParams() {
        return params;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Uri getUri() {
        return uri;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    abstract HybridResponse fetch();

    // 流拷贝
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Reads in 2048-byte chunks until end of stream; 5000 bytes take writes of 2048, 2048 and
        // 904. It flushes but closes neither stream, so the caller owns both.
        byte[] buffer = new byte[2048];
        int len1 = 0;
        while ((len1 = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len1);
        }
        outputStream.flush();
    }
}
