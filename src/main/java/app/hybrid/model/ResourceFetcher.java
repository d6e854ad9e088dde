/*
 * Holds the inputs of one resource fetch (JSON parser, body and header files, request URI and
 * headers) and leaves the loading itself to subclasses through fetch. init sets every field in one
 * call, so the getters return null until it has run. copyStream is a shared helper for moving
 * bytes between streams.
 */
package app.hybrid.model;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

// 资源加载器
abstract class ResourceFetcher {

    private com.google.gson.Gson gson;
    private File headerFile;
    private File bodyFile;
    private Map<String, String> headers;
    private Uri uri;

    /**
     * Must run before fetch, since a subclass reads its inputs back through these getters.
     */
    void init(com.google.gson.Gson gson, File bodyFile, Uri uri, Map<String, String> headers, File headerFile) {
        this.gson = gson;
        this.bodyFile = bodyFile;
        this.uri = uri;
        this.headers = headers;
        this.headerFile = headerFile;
    }

    public com.google.gson.Gson getGson() {
        return gson;
    }

    public File getHeaderFile() {
        return headerFile;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Uri getUri() {
        return uri;
    }

    public File getBodyFile() {
        return bodyFile;
    }

    abstract HybridResponse fetch();

    // 流拷贝
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 2048-byte chunks until read returns -1, then flushes; neither stream is closed
        // here, so the caller still owns and closes both.
        byte[] buffer = new byte[2048];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.flush();
    }
}
