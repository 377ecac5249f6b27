/*
 * Predicate that is true only for a non-null string of length one or more; INSTANCE is a shared
 * stateless copy.
 */
package app.astro;

import java.util.function.Predicate;

public final class NonEmptyStringPredicate implements Predicate<String> {
    public static final NonEmptyStringPredicate INSTANCE = new NonEmptyStringPredicate();

    public final boolean test(String s) {
        return s != null && s.length() > 0;
    }
}
