/*
 * Stores a whole list of ServiceEndpointModel in one text column as a JSON array and parses it
 * back with the same list serializer, so an empty list round-trips as [].
 */
package com.garrarix.library.database

import com.garrarix.library.repository.discovery.models.ServiceEndpointModel
import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class EndpointsAdapter : ColumnAdapter<List<ServiceEndpointModel>, String> {

    /**
     * Built once per adapter and shared by encode and decode, so both directions always agree on
     * the format.
     */
    private val serializer = ListSerializer(ServiceEndpointModel.serializer())

    override fun decode(databaseValue: String): List<ServiceEndpointModel> {
        return Json.decodeFromString(serializer, databaseValue)
    }

    override fun encode(value: List<ServiceEndpointModel>): String {
        return Json.encodeToString(serializer, value)
    }
}
