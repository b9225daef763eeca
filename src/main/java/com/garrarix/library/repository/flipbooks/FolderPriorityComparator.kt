/*
 * Orders folder data by a priority looked up through folderId; compareValues puts a missing
 * priority (null) before any number.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.FlipbooksData

import kotlin.comparisons.compareValues

internal class FolderPriorityComparator(
    private val folderPriorities: Map<String, Int>
) : Comparator<FlipbooksData> {
    override fun compare(o1: FlipbooksData, o2: FlipbooksData): Int {
        return compareValues(
            folderPriorities[o1.folderId],
            folderPriorities[o2.folderId],
        )
    }
}
