/*
 * Declares the reads and writes for flipbook rows that callers use through Query objects. Every
 * read comes in two forms: one takes a mapper that receives the twenty columns in table order and
 * builds any type, and the other returns FlipbookEntity directly. Because it extends Transacter,
 * several calls can run in one transaction. Only count returns a scalar Query; the write methods
 * return nothing.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.soywiz.klock.DateTime
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FlipbookEntityQueries : Transacter {
  /**
   * In the mapper's parameter types, id, folder, lastPulledAtUtc, pageNumbers, numerationOffset,
   * rendererPath and configuration are non-null; the rest may be null.
   */
  fun <T : Any> get(folder: String, mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T>

  /**
   * Builds FlipbookEntity from the same columns the mapper form receives.
   */
  fun get(folder: String): Query<FlipbookEntity>

  /**
   * hashId is nullable here, unlike id and folder in the other lookups.
   */
  fun <T : Any> getByHashId(hashId: String?, mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T>

  fun getByHashId(hashId: String?): Query<FlipbookEntity>

  /**
   * A caller-chosen type must keep the mapper's parameter order, because the values are passed by
   * position, not by name.
   */
  fun <T : Any> getById(id: String, mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T>

  fun getById(id: String): Query<FlipbookEntity>

  /**
   * Takes no filter, only the mapper.
   */
  fun <T : Any> getAll(mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T>

  fun getAll(): Query<FlipbookEntity>

  /**
   * query is a single String argument.
   */
  fun <T : Any> search(query: String, mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T>

  fun search(query: String): Query<FlipbookEntity>

  /**
   * Takes no argument, so whatever marks a flipbook as downloaded comes from the stored data, not
   * from the caller.
   */
  fun <T : Any> getDownloaded(mapper: (
    id: String,
    name: String?,
    folder: String,
    editorVersion: String?,
    contentVersion: String?,
    description: String?,
    hashId: String?,
    contentRoot: String?,
    customizationContentRoot: String?,
    modificationTime: String?,
    creationTime: String?,
    canonicalLink: String?,
    platformVersion: Int?,
    totalPages: Int?,
    lastPulledAtUtc: DateTime,
    pageNumbers: List<String>,
    numerationOffset: Int,
    rendererVersion: String?,
    rendererPath: String,
    configuration: String
  ) -> T): Query<T>

  fun getDownloaded(): Query<FlipbookEntity>

  /**
   * Returns Query<Long>, not a list, so the caller reads a single number.
   */
  fun count(folderId: String): Query<Long>

  /**
   * Takes a whole FlipbookEntity rather than separate columns.
   */
  fun upsert(FlipbookEntity: FlipbookEntity)

  /**
   * Deletes by folder, the same String key that get takes.
   */
  fun delete(folder: String)

  /**
   * Takes a Collection, so a List or a Set both work.
   */
  fun deleteByIds(ids: Collection<String>)

  /**
   * Takes no argument.
   */
  fun deleteAll()
}
