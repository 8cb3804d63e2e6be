// Stand-in for the maker's prompt-dialog library (not served): the choice callback of a prompt.
package prompt;

public interface OptionListener {
    void onOptionSelected(int option);
}
