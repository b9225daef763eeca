/*
 * Adds a six-flow combine built from the library's three-flow combine. It combines two flows of
 * triples and unpacks both triples into a single transform.
 */
package com.garrarix.library.feature.trackableLinks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

inline fun <T1, T2, T3, T4, T5, T6, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    crossinline transform: suspend (T1, T2, T3, T4, T5, T6) -> R
): Flow<R> {
    // Each triple flow emits only after all three of its sources have emitted, so the result waits
    // for all six flows.
    val firstThree = combine(flow, flow2, flow3) { a, b, c -> Triple(a, b, c) }
    val lastThree = combine(flow4, flow5, flow6) { a, b, c -> Triple(a, b, c) }
    // Destructures both triples in order, so the transform receives values in the same order as
    // the flows.
    return combine(firstThree, lastThree) { (a, b, c), (d, e, f) ->
        transform(a, b, c, d, e, f)
    }
}

/**
 * The same six-flow combine, called on its first flow.
 */
@JvmName("combineWith")
inline fun <T1, T2, T3, T4, T5, T6, R> Flow<T1>.combine(
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    crossinline transform: suspend (T1, T2, T3, T4, T5, T6) -> R
): Flow<R> = combine(this, flow2, flow3, flow4, flow5, flow6, transform)
