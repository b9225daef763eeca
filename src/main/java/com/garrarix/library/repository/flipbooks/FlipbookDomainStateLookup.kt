/*
 * Acts as a function object that fetches a FlipbookDomainState from Koin on every invocation
 * rather than caching it. The scope is picked per call: a KoinScopeComponent supplies its own
 * scope, and any other component falls back to the Koin root scope.
 */
package com.garrarix.library.repository.flipbooks

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Lazily resolves FlipbookDomainState from the current Koin scope at call time.
@OptIn(KoinInternalApi::class)
class FlipbookDomainStateLookup(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> FlipbookDomainState {
    override fun invoke(): FlipbookDomainState {
        val scope = when (val currentComponent = component) {
            is KoinScopeComponent -> currentComponent.scope
            else -> currentComponent.getKoin().scopeRegistry.rootScope
        }
        // The qualifier and the parameters factory are forwarded as given, so every call repeats
        // the same lookup against whichever scope was chosen above.
        return scope.get(
            clazz = FlipbookDomainState::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
