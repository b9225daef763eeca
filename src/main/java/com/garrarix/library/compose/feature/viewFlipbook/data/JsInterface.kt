/*
 * Forwards messages posted by JavaScript in a WebView to the Kotlin callbacks passed to
 * JsInterface. Each message is a JSON string with an "event" name and a nested "object" holding
 * that event's arguments. postMessage reads the name, pulls that event's typed fields out of
 * "object" and invokes the matching callback once. Event names with no branch are logged and then
 * ignored.
 */
package com.garrarix.library.compose.feature.viewFlipbook.data

import android.util.Log
import android.webkit.JavascriptInterface
import org.json.JSONObject

typealias PageChange = (totalPages: String, currentPage: String) -> Unit
typealias PanelStateChange = (panelState: Boolean) -> Unit
typealias OnPopupChange = (popupState: Int) -> Unit
typealias OnSendLogs = (message: String, level: String, timestamp: String) -> Unit

internal class JsInterface(
    val onPageChange: PageChange,
    val onPanelStateChange: PanelStateChange,
    val onPopupStateChanged: OnPopupChange,
    val onSidebarClose: () -> Unit,
    val onPreloaderOff: () -> Unit,
    val onSendLogs: OnSendLogs,
) {

    /**
     * The annotation makes this method callable from page script; WebView calls it on a background
     * thread, so callbacks do not run on the main thread.
     */
    @JavascriptInterface
    fun postMessage(value: String) {
        // getJSONObject throws when "object" is absent, so every message needs that key, even
        // events that take no arguments.
        val jsonArgs: JSONObject = JSONObject(value).getJSONObject(JSON_OBJECT)

        val event = JSONObject(value).getString(EVENT)
        Log.d(TAG, "Event from web_view $event")
        // getString throws if "event" is missing; an empty name skips dispatch.
        if (event.isNotEmpty()) {
            when (event) {
                LOG_EVENT -> {
                    val messageBody = jsonArgs.getString(LOG_MESSAGE)
                    val level = jsonArgs.getString(LOG_LEVEL)
                    val timestamp = jsonArgs.getString(LOG_TIME_STAMP)
                    onSendLogs.invoke(messageBody, level, timestamp)
                }

                BOOK_STATE_CHANGE_EVENT -> {
                    // org.json getString also turns numbers into text, so
                    // {"totalForDisplay":10,"stateForDisplay":3} yields ("10", "3").
                    val totalForDisplay = jsonArgs.getString(TOTAL_PAGE)
                    val stateForDisplay = jsonArgs.getString(CURRENT_PAGE)
                    onPageChange.invoke(totalForDisplay, stateForDisplay)
                }

                POPUP_STATE_CHANGE_EVENT -> {
                    // Popups reuse the "state" key but read it as an int, e.g. {"state":2} gives
                    // onPopupStateChanged(2).
                    val popupState = jsonArgs.getInt(PANEL_STATE)
                    onPopupStateChanged.invoke(popupState)
                }

                PANEL_STATE_CHANGE_EVENT -> {
                    val panelState = jsonArgs.getBoolean(PANEL_STATE)
                    onPanelStateChange.invoke(panelState)
                }

                PRELOADER_EVENT -> onPreloaderOff.invoke()

                SIDEBAR_CLOSE -> onSidebarClose.invoke()
            }
        }
    }

    companion object {
        private const val JSON_OBJECT = "object"
        private const val EVENT = "event"
        private const val TOTAL_PAGE = "totalForDisplay"
        private const val BOOK_STATE_CHANGE_EVENT = "bookStateChanged"
        private const val CURRENT_PAGE = "stateForDisplay"
        private const val PANEL_STATE = "state"
        private const val LOG_LEVEL = "level"
        private const val POPUP_STATE_CHANGE_EVENT = "popupStateChanged"
        private const val PANEL_STATE_CHANGE_EVENT = "panelStateChanged"
        private const val PRELOADER_EVENT = "preloaderOff"
        private const val SIDEBAR_CLOSE = "onSidebarClose"
        private const val LOG_EVENT = "log"
        private const val LOG_MESSAGE = "message"
        private const val LOG_TIME_STAMP = "timestamp"

        private const val TAG = "JsInterface"
    }
}
