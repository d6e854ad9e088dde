/*
 * Callback that receives one map of outcome and timing details per intercepted request.
 */
package app.hybrid.model;

import java.util.Map;

public interface ResponseListener {
    void report(Map<String, Object> data);
}
