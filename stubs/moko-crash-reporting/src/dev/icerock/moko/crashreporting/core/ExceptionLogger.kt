// Stand-in for moko-crash-reporting (dev.icerock.moko:crash-reporting-core), which is not served: the logger the antilog hands on to.
package dev.icerock.moko.crashreporting.core

interface ExceptionLogger {
    fun log(message: String)
    fun recordException(throwable: Throwable)
}
