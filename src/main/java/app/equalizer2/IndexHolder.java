/*
 * Keeps one int index from the constructor, with no accessor.
 */
package app.equalizer2;

public class IndexHolder {
    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
