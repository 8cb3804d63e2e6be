/*
 * Declares encoding a value of type T into a File under given Options, returning a boolean.
 */
package net.rentarex;

import java.io.File;

public interface ResourceEncoder<T> {
    boolean encode(T t, File file, Options options);
}
