// Stands in for moko-javascript's JavaScriptEvaluationException (dev.icerock.moko:javascript, not served here).
package dev.icerock.moko.javascript

class JavaScriptEvaluationException(
    cause: Throwable? = null,
    message: String? = null
) : Exception(message, cause)
