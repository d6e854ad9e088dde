/*
 * An IOException subtype, so GsonResponseBodyConverter can throw it from convert; it wraps the
 * cause of a failed or non-JSON response body.
 */
package cn.raldelor.mwboss.rest2.exception;

import java.io.IOException;

/**
 * 不是有效的json格式
 */
public class JsonDataException extends IOException {
    public JsonDataException() {
    }

    public JsonDataException(String message) {
        super(message);
    }

    public JsonDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonDataException(Throwable cause) {
        super(cause);
    }
}
