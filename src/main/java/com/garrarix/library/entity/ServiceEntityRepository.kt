/*
 * Stores and reads service records in the MainDB database, converting each ServiceModel to its row
 * form with toDatabaseModel and back with toCommonModel. Every method runs its query inside
 * withContext(Dispatchers.Default), so callers can suspend without doing database work on their
 * own thread.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.repository.discovery.models.ServiceModel
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.discovery.models.toCommonModel
import com.garrarix.library.repository.discovery.models.toDatabaseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceEntityRepository(private val database: MainDB) {

    suspend fun upsert(serviceModels: List<ServiceModel>) {
        withContext(Dispatchers.Default) {
            // Wrapping the loop in one transaction applies the whole list as a single unit instead
            // of one write per model; an empty list writes nothing.
            database.transaction {
                serviceModels.forEach {
                    database.serviceEntityQueries.upsert(it.toDatabaseModel())
                }
            }
        }
    }

    suspend fun get(): List<ServiceModel> {
        return withContext(Dispatchers.Default) {
            database.serviceEntityQueries.getAll()
                .executeAsList()
                .map { it.toCommonModel() }
        }
    }

    suspend fun get(
        serviceType: ServiceType,
        subsystemType: SubsystemType
    ): List<ServiceModel> {
        return withContext(Dispatchers.Default) {
            // Filters on both values together, so only rows matching the service type and the
            // subsystem type are returned.
            database.serviceEntityQueries.getMany(serviceType, subsystemType)
                .executeAsList()
                .map { it.toCommonModel() }
        }
    }

    suspend fun isEmpty(): Boolean {
        return withContext(Dispatchers.Default) {
            // executeAsOne requires the query to yield exactly one row and throws otherwise.
            database.serviceEntityQueries.isEmpty().executeAsOne()
        }
    }
}
