/*
 * Lets a callback resume or end a paused permission flow.
 */
package lib.permission;

/**
 * A paused permission request handed to a callback: proceed() carries on, cancel() ends it denied.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
