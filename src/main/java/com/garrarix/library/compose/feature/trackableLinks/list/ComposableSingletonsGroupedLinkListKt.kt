/*
 * Holds one shared composable lambda that draws the grouped link list's divider item. It is built
 * from groupedLinkListLambda1 once, when the object is first used, and then reused.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
object `ComposableSingletons$GroupedLinkListKt` {
    // Untracked composable lambda for the divider list item
    internal val `lambda-1`: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -473219674,
            false,
            groupedLinkListLambda1,
        ) as Function3<LazyItemScope, Composer, Int, Unit>
}
