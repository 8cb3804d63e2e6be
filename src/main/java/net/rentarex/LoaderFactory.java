/*
 * Extends a resource encoder with creating a Loader from given Options.
 */
package net.rentarex;

public interface LoaderFactory<T> extends ResourceEncoder<T> {
    Loader createLoader(Options options);
}
