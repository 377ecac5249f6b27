package app.astro;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction {
    public static final StringArrayFactory INSTANCE = new StringArrayFactory();

    public final Object apply(int it) {
        return new String[it];
    }
}
