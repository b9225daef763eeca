// Stand-in for moko-crash-reporting (dev.icerock.moko:crash-reporting-napier), which is not served: Napier's log to the crash reports.
package dev.icerock.moko.crashreporting.napier

import dev.icerock.moko.crashreporting.core.ExceptionLogger
import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel

/** Every message goes to the crash log; throwables logged at ERROR or above are recorded. */
class CrashReportingAntilog(private val exceptionLogger: ExceptionLogger) : Antilog() {
    override fun performLog(priority: LogLevel, tag: String?, throwable: Throwable?, message: String?) {
        message?.let { exceptionLogger.log(if (tag == null) it else "$tag: $it") }
        if (throwable != null && priority >= LogLevel.ERROR) {
            exceptionLogger.recordException(throwable)
        }
    }
}
