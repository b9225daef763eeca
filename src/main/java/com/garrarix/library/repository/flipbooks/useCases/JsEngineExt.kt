/*
 * Runs scripts in a JavaScriptEngine with an empty context map and reads the result as JSON:
 * evaluateAsByteArray builds on evaluateAsJsonObject, which builds on evaluate, while
 * evaluateAsJsonArray converts through jsonValue; small readers turn a JsonElement into an object,
 * string or boolean.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.soywiz.korio.lang.UTF8
import com.soywiz.korio.lang.toByteArray

import dev.icerock.moko.javascript.JavaScriptEngine
import dev.icerock.moko.javascript.JsType
import dev.icerock.moko.javascript.jsonValue

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

fun JavaScriptEngine.evaluate(script: String): JsType = evaluate(emptyMap(), script)

/**
 * Casts the raw value directly, so a result that is not a JsonObject throws ClassCastException.
 */
fun JavaScriptEngine.evaluateAsJsonObject(script: String): JsonObject =
    evaluate(script).value as JsonObject

fun JavaScriptEngine.evaluateAsJsonArray(script: String): JsonArray =
    evaluate(script).jsonValue().jsonArray

fun JavaScriptEngine.evaluateAsByteArray(script: String): ByteArray =
    evaluateAsJsonObject(script).toString().toByteArray(UTF8)

/**
 * Returns null instead of throwing when the element is not an object.
 */
fun JsonElement.jsonObjectOrNull(): JsonObject? = this as? JsonObject

fun JsonElement.stringOrNull(): String? = jsonPrimitive.contentOrNull

fun JsonElement.booleanOrNull(): Boolean? = jsonPrimitive.booleanOrNull
