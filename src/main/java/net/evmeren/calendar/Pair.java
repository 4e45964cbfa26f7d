package net.evmeren.calendar;

import java.util.Objects;

/**
 * An immutable pair of two values.
 * <p>Two pairs are equal when both of their values are equal.
 */
class Pair<A, B> {

    private final A first;
    private final B second;

    Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(first, other.first)
                && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

}
