/*
 * Stores option values keyed by OptionKey in an OptionValueMap. Reads fall back to each key's
 * default value, and the set and remove methods return this, so calls can be chained. Equality,
 * hashing and digesting are all derived from the stored map.
 */
package net.rentarex;

import java.security.MessageDigest;

import support.OptionValueMap;

public final class Options implements DigestSource {
    private final androidx.collection.a_2 values = new OptionValueMap();

    private static <T> void updateEntryDigest(OptionKey optionKey, Object obj, MessageDigest messageDigest) {
        optionKey.update(obj, messageDigest);
    }

    @Override // net.rentarex.DigestSource
    public void updateDigest(MessageDigest messageDigest) {
        // Walks index positions from 0 to size minus 1, casting what i returns to OptionKey and
        // letting it update the digest with what m returns at the same index.
        for (int i = 0; i < this.values.size(); i++) {
            updateEntryDigest((OptionKey) this.values.i(i), this.values.m(i), messageDigest);
        }
    }

    public <T> T get(OptionKey optionKey) {
        // Presence is tested with containsKey rather than by checking get for null, so only keys
        // never set fall back to getDefaultValue.
        return this.values.containsKey(optionKey) ? (T) this.values.get(optionKey) : (T) optionKey.getDefaultValue();
    }

    public void putAll(Options options) {
        this.values.j(options.values);
    }

    public Options remove(OptionKey optionKey) {
        this.values.remove(optionKey);
        return this;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    public <T> Options set(OptionKey optionKey, Object obj) {
        this.values.put(optionKey, obj);
        return this;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
