/*
 * Builds an int selection by merging each index passed to addIndex through BitFlags.orAll,
 * starting from zero; addIndex returns the builder so calls chain.
 */
package app.equalizer2;

import app.util.BitFlags;

public class SelectionBuilder {

    private int lastIndex = -1;

    private int selection;

    private SelectionBuilder() {
    }

    public static SelectionBuilder create() {
        return new SelectionBuilder();
    }

    public SelectionBuilder addIndex(int index) {
        selection = BitFlags.orAll(selection, index);
        return this;
    }
}
