// Stand-in for the maker's prompt-dialog library (not served): the settings of a prompt.
package prompt;

public class DialogBuilder {
    private boolean cancelable;
    private OptionListener listener;

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setListener(OptionListener listener) {
        this.listener = listener;
        return this;
    }
}
