/*
 * Returning false leaves the press unhandled for the container.
 */
package app.webview;

/**
 * Back-press hook a page registers on its container; true means the press was handled.
 */
public interface BackPressListener {
    boolean onBackPressed();
}
