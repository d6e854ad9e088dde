/*
 * Receives ImageCompressor results, where T is File, byte[], String path or Uri, depending on
 * which as* method was called.
 */
package app.compress;

/**
 * onCompress runs once per image (size in bytes of the result), then onFinish once; both on the
 * main thread.
 */
public interface CompressCallback<T> {

    void onCompress(boolean success, T data, long fileSize, Exception error);

    void onFinish();
}
