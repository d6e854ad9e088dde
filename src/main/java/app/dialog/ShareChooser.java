package app.dialog;

/**
 * The login session: logout, login (the listener gets the new token or a cancel) and the current token.
 */
public interface ShareChooser {

    void logout();

    void login(ActionListener listener);

    void getToken(TextListener listener);

    interface ActionListener {

        void onLoggedIn(String token);

        void onCancel();
    }

    interface TextListener {

        void onToken(String token);
    }
}
