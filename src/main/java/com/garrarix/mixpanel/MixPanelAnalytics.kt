/*
 * Wraps one shared MixpanelAPI instance in static calls. initializeMixPanel must run before any
 * other method, because reading the lateinit field earlier throws
 * UninitializedPropertyAccessException. sendEvent copies a map into a JSONObject, tracks it and
 * flushes right away. Timed events pair startTimeTrackEvent with a later sendTimeTrackEvent of the
 * same name.
 */
package com.garrarix.mixpanel

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

object MixPanelAnalytics {

    private const val
            mixpanelToken = "YOUR_MIXPANEL_TOKEN"

    private lateinit var mixpanelAPI: MixpanelAPI

    fun initializeMixPanel(context: Context) {
        mixpanelAPI = MixpanelAPI.getInstance(
            context,
            mixpanelToken,
            true
        )
    }

    fun sendEvent(eventName: String, data: Map<String, Any?>) {
        val jsonObject = JSONObject()

        for ((key, value) in data) {
            // Under org.json, putting a null value removes the key, so null map entries never
            // reach the event.
            jsonObject.put(key, value)
        }

        mixpanelAPI.track(eventName, jsonObject)
        // Flushing after every event sends it now rather than leaving it in the library's queue.
        mixpanelAPI.flush()
    }

    fun sendIdentifyEvent(value: String) {
        mixpanelAPI.identify(value)
    }

    fun startTimeTrackEvent(eventName: String) {
        mixpanelAPI.timeEvent(eventName)
    }

    fun sendTimeTrackEvent(eventName: String, data: Map<String, Any?>) {
        // Only timed if startTimeTrackEvent ran earlier with an identical eventName.
        sendEvent(eventName,data)
    }
}
