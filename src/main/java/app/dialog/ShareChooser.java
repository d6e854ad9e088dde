package app.dialog;

/**
 * Listeners are set separately; onPick gets the chosen target as a string.
 */
public interface ShareChooser {

    void show();

    void setActionListener(ActionListener listener);

    void setTextListener(TextListener listener);

    interface ActionListener {

        void onPick(String target);

        void onCancel();
    }

    interface TextListener {

        void onText(String text);
    }
}
