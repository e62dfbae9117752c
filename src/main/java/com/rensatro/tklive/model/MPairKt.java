/*
 * Static helpers for kotlin.Pair: to builds a pair from two values, and toList returns the pair's
 * two values, first then second, as a read-only list.
 */
package com.rensatro.tklive.model;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class MPairKt {
    public static final <A, B> Pair<A, B> to(A a, B b) {
        return new Pair<>(a, b);
    }

    public static final <T> List<T> toList(Pair<? extends T, ? extends T> pair) {
        return CollectionsKt.listOf(pair.getFirst(), pair.getSecond());
    }
}
