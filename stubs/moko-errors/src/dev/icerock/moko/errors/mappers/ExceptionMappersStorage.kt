// Stand-in for moko-errors (dev.icerock.moko:errors), which is not served: ExceptionMappersStorage with the members the project calls.
package dev.icerock.moko.errors.mappers

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import kotlin.reflect.KClass

/**
 * Process-wide mappers from a throwable to a value of some class (StringDesc here). The first
 * registered mapper whose predicate accepts the throwable wins; without one the fallback value of
 * the class is used.
 */
object ExceptionMappersStorage {

    class ConditionMapper(
        val resultClass: KClass<*>,
        val condition: (Throwable) -> Boolean,
        val mapper: (Throwable) -> Any,
    )

    private val conditionMappers = mutableListOf<ConditionMapper>()

    private val fallbackValues: MutableMap<KClass<*>, Any> = mutableMapOf(
        StringDesc::class to "Unknown error".desc()
    )

    @Suppress("UNCHECKED_CAST")
    fun <E : Throwable, T : Any> register(
        resultClass: KClass<T>,
        conditionPredicate: (Throwable) -> Boolean,
        mapper: (E) -> T,
    ): ExceptionMappersStorage {
        synchronized(conditionMappers) {
            conditionMappers.add(ConditionMapper(resultClass, conditionPredicate, mapper as (Throwable) -> Any))
        }
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> find(resultClass: KClass<T>, throwable: Throwable): ((Throwable) -> T)? =
        synchronized(conditionMappers) {
            conditionMappers.firstOrNull { it.resultClass == resultClass && it.condition(throwable) }
        }?.mapper as ((Throwable) -> T)?

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getFallbackValue(resultClass: KClass<T>): T =
        fallbackValues[resultClass] as? T
            ?: throw IllegalStateException("no fallback value for $resultClass")

    inline fun <reified E : Throwable, reified T : Any> throwableMapper(): (E) -> T = { e ->
        find(T::class, e)?.invoke(e) ?: getFallbackValue(T::class)
    }
}
