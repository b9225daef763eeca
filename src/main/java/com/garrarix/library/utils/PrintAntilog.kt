/*
 * Napier log sink that prints only throwables, as three console sections: cause, message, then
 * stack trace, each framed by banner lines. Log calls without a throwable are ignored, and the
 * priority, tag and message of every call are never used.
 */
package com.garrarix.library.utils

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel

/**
 * Prints exceptions in colorful format. Log only Throwable objects.
 * Otherwise it will be ignored
 */
class PrintAntilog : Antilog() {

    override fun performLog(
        priority: LogLevel,
        tag: String?,
        throwable: Throwable?,
        message: String?,
    ) {
        // Without a throwable there is nothing to print, so the call ends here.
        if (throwable == null) return

        // Sections run in this order, so the cause and message appear above the full trace.
        printCause(throwable)
        printMessage(throwable)
        printBeautifyStacktrace(throwable)
    }

    private fun printCause(throwable: Throwable) {
        // The cause goes through a string template, so a missing cause shows as "null".
        println(
            "\n            \u203c\ufe0f \u203c\ufe0f \u203c\ufe0f\ufe0f \ud83c\udd34\ud83c\udd47\ud83c\udd32\ud83c\udd34\ud83c\udd3f\ud83c\udd43\ud83c\udd38\ud83c\udd3e\ud83c\udd3d \ud83c\udd32\ud83c\udd30\ud83c\udd44\ud83c\udd42\ud83c\udd34: \u203c\ufe0f \u203c\ufe0f \u203c\ufe0f\n            ${throwable.cause}\n            "
        )
    }

    private fun printMessage(throwable: Throwable) {
        println(
            "\n            \u203c\ufe0f \u203c\ufe0f \u203c\ufe0f \ud83c\udd34\ud83c\udd47\ud83c\udd32\ud83c\udd34\ud83c\udd3f\ud83c\udd43\ud83c\udd38\ud83c\udd3e\ud83c\udd3d \ud83c\udd3c\ud83c\udd34\ud83c\udd42\ud83c\udd42\ud83c\udd30\ud83c\udd36\ud83c\udd34: \u203c\ufe0f \u203c\ufe0f \u203c\ufe0f\n            ${throwable.message}\n            "
        )
    }

    private fun printBeautifyStacktrace(throwable: Throwable) {
        println("\u203c\ufe0f \u203c\ufe0f \u203c\ufe0f\ufe0f \ud83c\udd34\ud83c\udd47\ud83c\udd32\ud83c\udd34\ud83c\udd3f\ud83c\udd43\ud83c\udd38\ud83c\udd3e\ud83c\udd3d \ud83c\udd42\ud83c\udd43\ud83c\udd30\ud83c\udd32\ud83c\udd3a\ud83c\udd43\ud83c\udd41\ud83c\udd30\ud83c\udd32\ud83c\udd34: \u203c\ufe0f \u203c\ufe0f \u203c\ufe0f")
        // On the JVM this writes to standard error, while the banners go to standard output.
        throwable.printStackTrace()
        print("\u274c\u274c\u274c\u274c\u274c\u274c \ud83c\udd34\ud83c\udd3d\ud83c\udd33 \ud83c\udd3e\ud83c\udd35 \ud83c\udd42\ud83c\udd43\ud83c\udd30\ud83c\udd32\ud83c\udd3a\ud83c\udd43\ud83c\udd41\ud83c\udd30\ud83c\udd32\ud83c\udd34: \u274c\u274c\u274c\u274c\u274c\u274c")
    }
}
