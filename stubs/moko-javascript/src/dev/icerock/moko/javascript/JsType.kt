// Stands in for moko-javascript's JsType (dev.icerock.moko:javascript, not served here).
package dev.icerock.moko.javascript

import kotlinx.serialization.json.JsonElement

sealed class JsType {
    data class Bool(override val value: Boolean) : JsType()
    data class Str(override val value: String) : JsType()
    data class DoubleNum(override val value: Double) : JsType()
    data class Json(override val value: JsonElement) : JsType() {
        // The engine's own object behind this value, so it can be handed back to the engine whole.
        internal var native: Any? = null
    }
    data class AnyValue(override val value: Any) : JsType()

    /** For "undefined" and "null". */
    object Null : JsType() {
        override val value: Any? get() = null
    }

    abstract val value: Any?
}

fun JsType.boolValue(): Boolean = (this as JsType.Bool).value
fun JsType.stringValue(): String = (this as JsType.Str).value
fun JsType.doubleValue(): Double = (this as JsType.DoubleNum).value
fun JsType.jsonValue(): JsonElement = (this as JsType.Json).value
