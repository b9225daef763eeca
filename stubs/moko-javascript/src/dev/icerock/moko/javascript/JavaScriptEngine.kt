// Stands in for moko-javascript's JavaScriptEngine (dev.icerock.moko:javascript, not served here):
// the members the project calls, handing on to Mozilla Rhino. One global scope lives as long as the
// engine, so scripts evaluated one after another see each other's globals.
package dev.icerock.moko.javascript

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.Json as KJson
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeJSON
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.json.JsonParser

class JavaScriptEngine {
    private val scope: ScriptableObject = withContext { it.initStandardObjects() }

    @Volatile
    var isClosed = false
        private set

    fun setContextObjects(vararg context: Pair<String, Any>) {
        withContext { cx ->
            context.forEach { (name, value) ->
                ScriptableObject.putProperty(scope, name, toJs(cx, value))
            }
        }
    }

    fun evaluate(context: Map<String, JsType>, script: String): JsType {
        if (isClosed) throw JavaScriptEvaluationException(message = "Engine already closed")
        return withContext { cx ->
            try {
                context.forEach { (name, value) -> ScriptableObject.putProperty(scope, name, toJs(cx, value)) }
                fromJs(cx, cx.evaluateString(scope, script, "script", 1, null))
            } catch (e: RhinoException) {
                throw JavaScriptEvaluationException(e, e.message)
            }
        }
    }

    fun close() {
        // Only marks the engine closed and releases nothing, unlike the library, whose close
        // releases its JavaScript runtime.
        isClosed = true
    }

    private fun toJs(cx: Context, value: Any?): Any? = when (value) {
        null, JsType.Null -> null
        is JsType.Json -> value.native ?: JsonParser(cx, scope).parseValue(value.value.toString())
        is JsType -> Context.javaToJS(value.value, scope)
        else -> Context.javaToJS(value, scope)
    }

    private fun fromJs(cx: Context, result: Any?): JsType = when (result) {
        null, is Undefined -> JsType.Null
        is Boolean -> JsType.Bool(result)
        is Number -> JsType.DoubleNum(result.toDouble())
        is CharSequence -> JsType.Str(result.toString())
        is Function -> JsType.AnyValue(result)
        is Scriptable -> {
            val text = NativeJSON.stringify(cx, scope, result, null, null)
            if (text is CharSequence) {
                JsType.Json(KJson.parseToJsonElement(text.toString()) as JsonElement).also { it.native = result }
            } else {
                JsType.AnyValue(result)
            }
        }
        else -> JsType.AnyValue(result)
    }

    private inline fun <T> withContext(block: (Context) -> T): T {
        val cx = Context.enter()
        try {
            // Interpreted mode: Android cannot load the classes the Rhino compiler makes.
            cx.optimizationLevel = -1
            cx.languageVersion = Context.VERSION_ES6
            return block(cx)
        } finally {
            Context.exit()
        }
    }
}
