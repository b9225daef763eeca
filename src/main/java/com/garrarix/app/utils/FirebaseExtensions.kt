/*
 * Suspends until the Firebase Messaging registration-token task completes, returning the token on
 * success and null on failure instead of throwing.
 */
package com.garrarix.app.utils

import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun getFirebaseToken(): String? {
    return suspendCoroutine { continuation ->
        FirebaseMessaging.getInstance()
                .token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful)
                        continuation.resume(null)
                    else
                        continuation.resume(task.result)
                }
    }
}
