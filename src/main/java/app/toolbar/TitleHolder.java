package app.toolbar;

/**
 * Receives the name of a message that the page sends to the app.
 */
public interface TitleHolder {

    void onMessage(String messageName);
}
