/*
 * Serves WebView sub-resource requests from files under the app's files directory, and downloads
 * and stores any resource not found there. shouldInterceptRequest asks the ResourceMatcher whether
 * to handle a request, then tries CacheReader and, on a miss, NetworkLoader. Both get the same
 * body and header file pair, which contentFileFor and headerFileFor derive from the resource URI.
 * Each entry is two files: the raw body and a JSON map of response headers ending in
 * .responseheader. Outcome and timing go into a map that is posted to the WebView and handed to
 * the ResponseListener, and files older than maxAge are swept when an instance is created.
 */
package app.hybrid.model;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class WebResourceCache {

    /**
     * Root of the cache tree, the web_resource folder under the app files directory; every body
     * and header path must resolve strictly inside it.
     */
    private String cacheDir;

    /**
     * Age limit in milliseconds, compared with each file's last-modified time; the default
     * 1000*60*60*24 is 86,400,000 ms, one day.
     */
    private long maxAge = 1000 * 60 * 60 * 24;

    /**
     * Serializes the header maps written beside each body and, passed to the fetchers, parses them
     * back.
     */
    private com.google.gson.Gson gson;
    /**
     * When false, every request is left to the WebView with no file or network work.
     */
    private boolean cacheEnabled = true;
    /**
     * Decides per request whether to intercept; while null, nothing is intercepted.
     */
    private ResourceMatcher cachePolicy;
    private ResponseListener listener;

    /**
     * A negative maxAge keeps the one-day default, while zero is accepted and makes every file
     * with an earlier timestamp count as expired. The expiry sweep runs synchronously here, so
     * creating an instance does file-system work.
     */
    public  WebResourceCache (Context context, long maxAge, com.google.gson.Gson gson) {
        this.gson = gson;
        this.cacheDir = context.getFilesDir() + File.separator + "web_resource";
        if (maxAge >= 0) {
            this.maxAge = maxAge;
        }
        clearExpired();
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Any exception from the sweep is printed and swallowed, so construction still completes.
     */
    private void clearExpired() {
        try {
            deleteRecursive(new File(cacheDir), new ExpiredFileFilter());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getCacheDir() {
        return cacheDir;
    }


    /**
     * Directories always pass so deleteRecursive descends into them. A file passes once its age
     * exceeds maxAge: with the default, a file modified 25 hours ago gives 90,000,000 > 86,400,000
     * and is deleted.
     */
    class ExpiredFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                return true;
            }
            long currentTime = System.currentTimeMillis();
            long cacheTime = pathname.lastModified();
            return (currentTime - cacheTime > maxAge);
        }
    }

    /**
     * Passes directories for descent and non-header files, so listing and size counting see only
     * body files.
     */
    class ResourceFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                return true;
            }
            return pathname.isFile() && !pathname.getPath().endsWith(".responseheader");
        }
    }

    /**
     * Adds Access-Control-Allow-Origin * to the map returned by getHeaders, then wraps the body
     * bytes. On API 21 and later the response carries status 200 and the headers; below that, only
     * mime type, encoding and stream. The encoding is always reported as UTF-8, regardless of the
     * stored Content-Type.
     */
    private WebResourceResponse buildResponse(Uri uri, HybridResponse response) {
        String mimeType = getMimeType(uri, response);
        Map<String, String> headers = response.getHeaders();
        headers.put("Access-Control-Allow-Origin", "*");
        ByteArrayInputStream is = new ByteArrayInputStream(response.getBody());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new WebResourceResponse(mimeType, "UTF-8", 200, "success response from native cache", headers, is);
        }
        return new WebResourceResponse(mimeType, "UTF-8", is);
    }

    public void setCachePolicy(ResourceMatcher provider) {
        this.cachePolicy = provider;
    }

    /**
     * Counts only non-empty body files, since listCacheFiles skips header files and empty files;
     * gives 0 when the folder does not exist.
     */
    public long getCacheSize() {
        long size = 0;
        List<File> files = listCacheFiles();
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Returning null lets the WebView load the resource itself: that happens when caching is off,
     * no policy is set, the policy declines, both disk and network give nothing, or an exception
     * is thrown. A disk hit is preferred over the network, and a download is written to disk
     * before it is returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(Uri pageUri, final WebView webView, WebResourceRequest request) {
        Uri resourceUri = request.getUrl();
        final Map<String, String> reqHeaders = request.getRequestHeaders();
        // Filled on the calling thread and completed inside a posted Runnable, so the listener
        // receives it after this method has returned.
        final Map<String, Object> stats = new ArrayMap<>();
        stats.put("resourceUrl", resourceUri.toString());
        long startTime = System.currentTimeMillis();
        try {
            if (!cacheEnabled) {  //完全关闭缓存
                stats.put("type", "type_out_cache");
                stats.put("message", "此静态资源不需要缓存");
                return null;
            }
            if (cachePolicy == null) {
                stats.put("type", "type_out_cache");
                stats.put("message", "此静态资源不需要缓存");
                return null;
            }

            if (!cachePolicy.shouldIntercept(pageUri, resourceUri, reqHeaders)) { //自定义不需要缓存
                stats.put("type", "type_out_cache");
                stats.put("message", "此静态资源不需要缓存");
                return null;
            }
            // A path that would escape cacheDir throws here; the catch turns that into a null
            // return, and finally records type_failed.
            File bodyFile = contentFileFor(resourceUri, cacheDir);
            File headerFile = headerFileFor(resourceUri, cacheDir);
            // Each fetcher needs init before fetch; the reader and the loader get identical files,
            // so a download refills exactly the entry the reader missed.
            CacheReader cacheReader = new CacheReader();
            cacheReader.init(this.gson, bodyFile, resourceUri, reqHeaders, headerFile);
            HybridResponse response = cacheReader.fetch();
            if (response != null) {  //加载缓存文件成功，直接返回
                stats.put("type", "type_read_file");
                stats.put("message", "从缓存文件获取的web页面静态资源");
                return buildResponse(resourceUri, response);
            }
            NetworkLoader staticLoader = new NetworkLoader();
            staticLoader.init(this.gson, bodyFile, resourceUri, reqHeaders, headerFile);
            response = staticLoader.fetch();
            if (response != null) {
                stats.put("type", "type__read_network");
                stats.put("message", "从网络下载web页面静态资源");
                return buildResponse(resourceUri, response);
            }
            // Neither disk nor network produced a response; type is still unset, so finally
            // records the failure.
            return null;
        } catch (Exception ex) {
           ex.printStackTrace();
        } finally {
            // A missing type is what marks failure, because every early return and every hit sets
            // it first.
            if (stats.get("type") == null) {
                stats.put("type", "type_failed");
                stats.put("message", "缓存处理失败");
            }
            long costTime = System.currentTimeMillis() - startTime;
            if (listener != null) {
                // Runs later on the WebView's thread, where getUrl is read; costTime covers the
                // work before finally, not the wait for this post.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        stats.put("viewUrl", webView.getUrl());
                        stats.put("costTime", costTime);
                        listener.report(stats);
                    }
                });
            }
        }
        return null;
    }

    /**
     * Downloads with the page's own request headers and, only on HTTP 200, stores body and headers
     * before returning them; any other status or exception yields null.
     */
    class NetworkLoader extends ResourceFetcher {
        private void applyHeaders(URLConnection connection, Map<String, String> headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                connection.addRequestProperty(key, value);
            }
        }

        @Override
        public HybridResponse fetch() {
            URL url = null;
            HttpURLConnection httpConnection = null;
            HttpsURLConnection httpsConnection = null;
            InputStream is = null;
            ByteArrayOutputStream os = null;
            try {
                url = new URL(getUri().toString());
                URLConnection connection;
                // Every scheme other than exactly http goes through the HTTPS branch.
                if (TextUtils.equals(getUri().getScheme(), "http")) {
                    httpConnection = (HttpURLConnection) url.openConnection();
                    connection = httpConnection;
                } else {
                    httpsConnection = (HttpsURLConnection) url.openConnection();
                    connection = httpsConnection;
                }
                applyHeaders(connection, getHeaders());
                connection.connect();
                // Exactly one of the two connections was assigned, so this reads the status from
                // that one.
                int responseCode = httpsConnection == null ? httpConnection.getResponseCode() : httpsConnection.getResponseCode();
                // Only 200 is returned and cached; other statuses, 204 and 304 included, end in
                // null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    os = new ByteArrayOutputStream();
                    ResourceFetcher.copyStream(is, os);
                    byte[] bytes = os.toByteArray();
                    Map<String, String> headers = readResponseHeaders(connection);
                    HybridResponse response = new HybridResponse(bytes, headers);
                    save(response);
                    return response;
                } else {
                    is = httpsConnection == null ? httpConnection.getErrorStream() : httpsConnection.getErrorStream();
                    os = new ByteArrayOutputStream();
                    ResourceFetcher.copyStream(is, os);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally{
                // Runs on success and failure alike; the returned response already holds its own
                // byte array, so closing and disconnecting here does not affect it.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                if (httpsConnection != null) {
                    httpsConnection.disconnect();
                }
            }
            return null;
        }

        /**
         * Flattens each header to the single string getHeaderField returns for its name.
         * HttpURLConnection lists the status line under a null key, so that line is copied too.
         */
        private Map<String, String> readResponseHeaders(URLConnection connection) {
            Map<String, String> responseHeaders = new ArrayMap<>();
            Map<String, List<String>> headers = connection.getHeaderFields();
            if (headers == null) {
                return responseHeaders;
            }
            for (String key : headers.keySet()) {
                String value = connection.getHeaderField(key);
                responseHeaders.put(key, value);
            }
            return responseHeaders;
        }

        /**
         * The body goes to getBodyFile and the header JSON to getHeaderFile. CacheReader serves
         * an entry only when both files are non-empty.
         */
        private void save(HybridResponse response) {
            // The body is written before the headers, so a failure between the two leaves a body
            // without a header file, which CacheReader treats as a miss.
            try {
                File outputFile = getBodyFile();
                byte[] data = response.getBody();
                writeBytes(outputFile, data);
                // Stored as a JSON object of name to value, which CacheReader parses back with a
                // Map<String, String> type.
                String headerJson = gson.toJson(response.getHeaders());
                data = headerJson.getBytes("utf-8");
                outputFile = getHeaderFile();
                writeBytes(outputFile, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        /**
         * FileOutputStream truncates an existing file, so a new download replaces the old entry;
         * errors are only printed and may leave a partly written file.
         */
        private void writeBytes(File outputFile, byte[] data) {
            ByteArrayInputStream is = null;
            FileOutputStream os = null;
            try {
                is = new ByteArrayInputStream(data);
                os = new FileOutputStream(outputFile);
                copyStream(is, os);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (is != null ) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Maps the URI exactly like contentFileFor with .responseheader appended, so the two files of
     * one entry sit side by side, and creates missing parent folders.
     */
    private File headerFileFor(Uri uri, String parent) {
        String path = uri.getEncodedSchemeSpecificPart();
        // For a scheme-specific part //host/js/app.js?v=2, the // becomes cacheDir plus a
        // separator, giving cacheDir/host/js/app.js?v=2.responseheader. The query stays in the
        // name, so each query string has its own entry, while the scheme is dropped, so http and
        // https share one.
        String filePath = path.replace("//", parent + File.separator) + ".responseheader"  ;
        File outputFile = new File(filePath);
        // Rejects any path whose canonical form falls outside cacheDir, such as one climbing out
        // through ../ segments; the exception reaches the catch in shouldInterceptRequest.
        if (!isWithin(outputFile, parent)) {
            throw new IllegalArgumentException("Resource path outside cache directory: " + uri);
        }
        File parentFile = outputFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return outputFile;
    }


    /**
     * Serves an entry only if both files exist, are regular files and are non-empty, the header
     * JSON parses to a map, and the body reads; otherwise it returns null and the caller goes to
     * the network. Age is not checked here, so freshness depends on the sweep at construction.
     */
    class CacheReader extends ResourceFetcher {

        @Override
        public HybridResponse fetch() {
            File cacheFile = getBodyFile();
            File headerFile = getHeaderFile();
            if (!cacheFile.exists() || !cacheFile.isFile() || cacheFile.length() <=0 || !headerFile.exists() || !headerFile.isFile() || headerFile.length() <= 0) {
                return null;
            }
            final Map<String, String> responseHeaders = new ArrayMap<>();
            byte[] headerData = readBytes(headerFile);
            if (headerData == null) {
                return null;
            }
            Type type = new com.google.gson.reflect.TypeToken<Map<String, String>>() {}.getType();
            // new String uses the platform default charset, which is UTF-8 on Android and so
            // matches what save wrote. Malformed JSON throws here, escapes fetch, and ends the
            // request as type_failed without trying the network.
            final Map<String, String> headers = getGson().fromJson(new String(headerData), type);
            if (headers == null) {
                return null;
            }
            byte[] body = readBytes(cacheFile);
            if (body == null) {
                return null;
            }
            return new HybridResponse(body, headers);
        }

        /**
         * Loads the whole file into memory, or returns null on any I/O error, which fetch treats
         * as a miss.
         */
        private byte[]  readBytes(File file) {
            FileInputStream is = null;
            ByteArrayOutputStream os = null;
            try {
                os = new ByteArrayOutputStream();
                is = new FileInputStream(file);
                ResourceFetcher.copyStream(is, os);
                return os.toByteArray();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException exx) {
                        exx.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return null;
        }

    }

    /**
     * Maps the URI to its body file under cacheDir as traced in headerFileFor, checks containment,
     * and creates missing parent folders.
     */
    private File contentFileFor(Uri uri, String parent) {
        String path = uri.getEncodedSchemeSpecificPart();
        String filePath = path.replace("//", parent + File.separator);
        File outputFile = new File(filePath);
        if (!isWithin(outputFile, parent)) {
            throw new IllegalArgumentException("Resource path outside cache directory: " + uri);
        }
        File parentFile = outputFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return outputFile;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. Requiring
     * base plus a separator as the prefix excludes cacheDir itself and sibling folders such as
     * web_resource2, and a path that cannot be resolved counts as outside.
     */
    private static boolean isWithin(File file, String parent) {
        try {
            String base = new File(parent).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Tries four sources in order: the stored Content-Type, the JVM file-name map on the full URL,
     * the small extension table, then application/octet-stream. For example, a .webp URL with no
     * Content-Type and no file-name-map match gets image/webp from the switch.
     */
    public String getMimeType(Uri uri, HybridResponse response) {
        String type = parseMimeType(response);
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        String filename = uri.toString();
        type = URLConnection.getFileNameMap().getContentTypeFor(filename);
        if (TextUtils.isEmpty(type)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
            if (extension != null) {
                switch (extension) {
                    case "js":
                        type = "text/javascript";
                        break;
                    case "css":
                        type = "text/css";
                        break;
                    case "png":
                        type = "image/png";
                        break;
                    case "jpg":
                        type = "image/jpg";
                        break;
                    case "jpeg":
                        type = "image/jpeg";
                        break;
                    case "webp":
                        type = "image/webp";
                        break;
                }
            }
        }
        if (TextUtils.isEmpty(type)) {
            type = "application/octet-stream";
        }
        return type;
    }

    /**
     * Returns the first ;-separated piece that contains a slash, so text/css; charset=utf-8 yields
     * text/css. The key must be exactly Content-Type; a header stored under other casing is not
     * found and the URL-based guess is used.
     */
    private String parseMimeType(HybridResponse response) {
        Map<String, String> headers = response.getHeaders();
        if (headers != null) {
            String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                String[] items = contentType.split(";");
                for (String item : items) {
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    if (item.contains("/")) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * With a null filter every file is a deletion candidate; the result is true only if each
     * deletion attempted succeeded.
     */
    public boolean clearCache() {
        return deleteRecursive(new File(cacheDir), null);
    }
    public List<File> listCacheFiles() {
        File rootDir = new File(cacheDir);
        return collectCacheFiles(rootDir);
    }

    /**
     * Walks directories recursively, keeping non-empty body files; the root itself counts if it is
     * a non-empty file, and a missing root gives an empty list.
     */
    private List<File> collectCacheFiles(File rootDir) {
        final List<File> result = new ArrayList<>();
        if (rootDir.isFile() && rootDir.length() > 0) {
            result.add(rootDir);
        } else if (rootDir.isDirectory()) {
            File[] subFiles = rootDir.listFiles(new ResourceFileFilter());
            for (File subFile : subFiles) {
                List<File> subResults = collectCacheFiles(subFile);
                if (subResults != null && !subResults.isEmpty()) {
                    result.addAll(subResults);
                }
            }
        }
        return result;
    }

    /**
     * A file is deleted only when the filter is null or accepts it, and directories are listed
     * through the same filter, which lets subdirectories through for both filters used here. A
     * directory whose length() is 0 is deleted directly. After the first false result the loop
     * stops and false is returned; a path that does not exist counts as success.
     */
    private boolean deleteRecursive(File file, FileFilter filter) {
        boolean result = true;
        if (file.isFile() && (filter == null || filter.accept(file))) {
            result = file.delete();
        } else if (file.isDirectory()) {
            if (file.length() == 0) {
                result = file.delete();
            } else {
                File[] files = file.listFiles(filter);
                for (File f : files) {
                    if (result) {
                        result = deleteRecursive(f, filter);
                    } else {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
