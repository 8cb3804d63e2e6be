/*
 * Carries one boolean fixed at construction and read through getValue.
 */
package app.equalizer2;

public class ToggleState {
    private boolean value;

    public ToggleState(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
