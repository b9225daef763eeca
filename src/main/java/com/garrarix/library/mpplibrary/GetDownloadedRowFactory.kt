/*
 * A stateless function object that assembles a FlipbookEntity from twenty values, passing each to
 * the constructor in its own position. Its argument and result types equal those of the mapper
 * that GetDownloadedCursorMapper takes, so it can serve as that mapper to produce FlipbookEntity
 * rows. It does no checking or conversion: nullability is already fixed by the parameter types,
 * and dates and page lists are decoded before it is called.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.soywiz.klock.DateTime

internal object GetDownloadedRowFactory : Function20<
  String,  /* id */
  String?, /* name */
  String,  /* folder */
  String?, /* editorVersion */
  String?, /* contentVersion */
  String?, /* description */
  String?, /* hashId */
  String?, /* contentRoot */
  String?, /* customizationContentRoot */
  String?, /* modificationTime */
  String?, /* creationTime */
  String?, /* canonicalLink */
  Int?,    /* platformVersion */
  Int?,    /* totalPages */
  DateTime,            /* lastPulledAtUtc */
  List<String>,        /* pageNumbers */
  Int,                 /* numerationOffset */
  String?, /* rendererVersion */
  String,  /* rendererPath */
  String,  /* configuration */
  FlipbookEntity
  > {
  // Keep this parameter order in step with the Function20 type arguments above and with the cursor
  // mapper's column order.
  override fun invoke(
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
  ): FlipbookEntity =
    FlipbookEntity(
      id,
      name,
      folder,
      editorVersion,
      contentVersion,
      description,
      hashId,
      contentRoot,
      customizationContentRoot,
      modificationTime,
      creationTime,
      canonicalLink,
      platformVersion,
      totalPages,
      lastPulledAtUtc,
      pageNumbers,
      numerationOffset,
      rendererVersion,
      rendererPath,
      configuration
    )
}
