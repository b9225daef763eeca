/*
 * Spreads two triples into one six-argument suspend transform, the first triple's values before
 * the second's, and returns its result.
 */
package com.garrarix.library.repository.flipbooks

private suspend fun <T1, T2, T3, T4, T5, T6, V> combineTriples(
    triple1: Triple<T1, T2, T3>,
    triple2: Triple<T4, T5, T6>,
    transform: suspend (T1, T2, T3, T4, T5, T6) -> V
): V {
    return transform(
        triple1.first, triple1.second, triple1.third,
        triple2.first, triple2.second, triple2.third
    )
}
