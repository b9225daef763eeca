/*
 * Null-safe emptiness check: true for null or when both folder lists are empty, ignoring
 * recentlyDownloadedCount.
 */
@file:JvmName("FoldersKt")

package com.garrarix.library.feature.folders.models

fun Folders?.isNullOrEmpty(): Boolean = this == null || (private.isEmpty() && shared.isEmpty())
