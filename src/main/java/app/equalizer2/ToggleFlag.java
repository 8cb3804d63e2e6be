/*
 * Carries one boolean fixed at construction and read through getValue.
 */
package app.equalizer2;

public class ToggleFlag {
    private boolean value;

    public ToggleFlag(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
