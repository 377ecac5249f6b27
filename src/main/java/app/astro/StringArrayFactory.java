/*
 * IntFunction that creates an empty String array of the requested length, in the form
 * Stream.toArray accepts; INSTANCE is a shared stateless copy.
 */
package app.astro;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction<String[]> {
    public static final StringArrayFactory INSTANCE = new StringArrayFactory();

    public final String[] apply(int size) {
        return new String[size];
    }
}
