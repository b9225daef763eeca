/*
 * Receives JSON strings posted from web page script through a JavaScript bridge and, when the
 * "event" field is "authSuccess", hands the "token" and "persistentToken" strings from the nested
 * "object" field to the callback; any other event name is ignored.
 */
package com.garrarix.app.feature.auth

import android.webkit.JavascriptInterface
import org.json.JSONObject

class JsInterfaceAuth(val tokenResult: (token: String, persistentToken: String) -> Unit) {

    companion object {
        private const val TAG = "JsInterface"
        private const val EVENT = "event"
        private const val JSON_OBJECT = "object"
        private const val AUTH_SUCCESS = "authSuccess"
        private const val TOKEN = "token"
        private const val PERSISTENT_TOKEN = "persistentToken"
    }

    @JavascriptInterface
    fun postMessage(value: String) {
        // The nested object is read before the event name, so a message without an "object" field
        // throws a JSONException even when its event would have been ignored.
        val jsonObject = JSONObject(value).getJSONObject(JSON_OBJECT)
        val eventName = JSONObject(value)
            .getString(EVENT)

        when (eventName) {
            AUTH_SUCCESS -> {
                val token = jsonObject.getString(TOKEN)
                val persistentToken = jsonObject.getString(PERSISTENT_TOKEN)
                tokenResult(token, persistentToken)
            }
        }
    }
}
