/*
 * Names the two WebView failure kinds the auth error state carries.
 */
package com.garrarix.library.feature.auth.presentation

sealed interface AuthError {
    object WebViewLoadingError : AuthError
    object WebViewContentError : AuthError
}
