/*
 * Exposes a Settings store as typed properties. Each property reads and writes one fixed key, and
 * the nullable ones give null when that key is unset. Two string properties hold JSON objects.
 * Their helpers decode the whole map, read or change one entry, and encode the full map back.
 */
package com.garrarix.library

import com.russhwolf.settings.Settings
import com.russhwolf.settings.nullableBoolean
import com.russhwolf.settings.nullableInt
import com.russhwolf.settings.nullableString
import com.russhwolf.settings.string
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class KeyValueStorage(settings: Settings, private val json: Json) {

	var token by settings.nullableString(key = "pref_token")
	var persistentToken by settings.nullableString(key = "pref_persistentToken")
	var lastSelectedItem by settings.nullableInt(key = "bottom_navigation_item")
	var needSendIdentifyEvent by settings.nullableBoolean(key = "auth_success")
	var isSubscriptionExpired by settings.nullableBoolean(key = "subscription_expired")
	var isUserLicenceExpired by settings.nullableBoolean(key = "user_licence_expired")
	var pushNotificationsToken by settings.nullableString(key = "push_notifications_token")
	var deviceId by settings.nullableString(key = "device_id")
	var platform by settings.nullableString(key = "platform")
	var debugUrl by settings.nullableString(key = "debug_url")
	var debugMode by settings.nullableBoolean(key = "debug_mode")

	// JSON object mapping user id to push notification enabled flag
	private var pushStatuses by settings.string(key = "push_notifications_statuses", defaultValue = "{}")
	// JSON object mapping version to saved render path
	var savedStatic by settings.string(key = "savedStatic", defaultValue = "{}")

	/**
	 * Returns debugUrl only when debugMode is exactly true and the URL is not blank. A null or
	 * false mode gives null.
	 */
	fun getDebugUrlIfDebugMode(): String? {
		return if (debugMode == true && !debugUrl.isNullOrBlank()) debugUrl
		else null
	}

	/**
	 * A user with no entry gives null, which is distinct from a stored false. The "{}" default
	 * decodes to an empty map.
	 */
	fun getPushStatus(userId: String): Boolean? {
		val map = json.decodeFromString<HashMap<String, Boolean>>(pushStatuses)
		return map[userId]
	}

	fun addPushStatus(userId: String, enabled: Boolean) {
		val map = json.decodeFromString<HashMap<String, Boolean>>(pushStatuses)
		map[userId] = enabled
		pushStatuses = json.encodeToString(map)
	}

	fun getSavedRenderPath(version: String): String? {
		val map = json.decodeFromString<HashMap<String, String>>(savedStatic)
		return map[version]
	}

	/**
	 * A repeated version replaces the older path. For example, adding "a" and then "b" for version
	 * "1" leaves {"1":"b"}.
	 */
	fun addRenderPath(path: String, version: String) {
		val map = json.decodeFromString<HashMap<String, String>>(savedStatic)
		map[version] = path
		savedStatic = json.encodeToString(map)
	}
}
