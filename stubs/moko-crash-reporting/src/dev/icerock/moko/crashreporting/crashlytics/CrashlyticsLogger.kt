// Stand-in for moko-crash-reporting (dev.icerock.moko:crash-reporting-crashlytics), which is not served: hands on to Firebase Crashlytics.
package dev.icerock.moko.crashreporting.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import dev.icerock.moko.crashreporting.core.ExceptionLogger

/** Reads FirebaseCrashlytics at each call, so it may be made before FirebaseApp is initialised. */
class CrashlyticsLogger : ExceptionLogger {
    override fun log(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    override fun recordException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
