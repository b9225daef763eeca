/*
 * Fetches one page of flipbooks, filtered by either a search query or a folder, and mirrors it
 * into the local entity store. Token and subscription errors are handled first. Publications in a
 * Trashed or Deleted state are then dropped and the rest are converted to models. On a refresh
 * without a query, local flipbooks of the folder that are missing from the page are deleted before
 * the page is upserted.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.FlipbookModel
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import com.garrarix.library.repository.flipbooks.models.toCommonModel
import com.garrarix.library.utils.SubscriptionExpiredException
import dev.icerock.moko.network.generated.models.FlipbooksRequest
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

suspend fun FlipbooksDomainRepository.fetchFlipbooksData(
    query: String?, folderId: String?,
    count: Int, offset: Int, refresh: Boolean
) : List<FlipbookModel> {

    // A search sends an empty folder filter. Otherwise the single folder id is sent, and the
    // "NULL" id becomes a JSON null.
    val folderFilter = if (query != null) {
        emptyList<JsonElement>()
    } else {
        val filterJsonValue = if (folderId == "NULL")
            null else folderId
        listOf(JsonPrimitive(filterJsonValue))
    }

    // Pages are ordered by newest modification first, with ties broken by title ascending.
    val flipbooksRequest = FlipbooksRequest(
        accessToken = tokenDomainRepository.getAccessToken(),
        primaryFolder = if (folderId == "NULL")
            null else folderId, folders = folderFilter, count = count,
        offset = offset, query = query ?: "", orderBy = """
    {
    "Field": "ModifiedAt",
    "Order": "Desc",
    "ThenOrderBy": {
    "Field": "Title",
    "Order": "Asc"
    }
}
""".trimIndent(), includeAccountInfo = true, needTotal = true, parts = "DisplayConfiguration,Basic,Changelog,PageIndex",
        excludeState = "Trashed,Deleted", scope = "Account,WithState,WithoutState,Query,Folder", state = "CompletedAllStages"
    )

    val response = flipbooksApi().getFlipbooks(flipbooksRequest)

    // An invalid token only triggers a token update, and processing then continues with this same
    // response.
    if (response.error == "InvalidToken") {
        tokenDomainRepository.updateToken()
    } else if (response.error == "SubscriptionExpired") {
        throw SubscriptionExpiredException()
    }

    val flipbooks = response.publications?.filter {
        !it.state!!.contains("Trashed") && !it.state.contains("Deleted")
    }?.map {
        it.toCommonModel(FlipbookStatus.Undefined)
    }

    // A null publication list skips all local deletion and upserting.
    if (flipbooks != null) {

        if (refresh && query.isNullOrEmpty()) {
            // Remove locally stored flipbooks that are no longer present on the server
            val folderEntityLocalIds = flipbooksEntityRepository.get(folderId ?: "NULL", "")
                ?.flipbooks?.map { flipbookEntity -> flipbookEntity.id } ?: emptyList()

            val relevantFlipbooksIds = flipbooks.map { flipbookModel -> flipbookModel.id }
            // Only ids missing from the server page are deleted. For example, local [a, b, c]
            // against page [a, c] deletes only b.
            folderEntityLocalIds
                .minus(relevantFlipbooksIds.toSet())
                .forEach { folderEntityLocalId -> flipbookDomainRepository.deleteFlipbook(folderEntityLocalId, true) }
        }


        // A search has no folder total, so a total is stored only for folder listings.
        val count = if (!query.isNullOrEmpty()) null else response.total

        flipbooksEntityRepository.upsert(
            flipbooks, deleteOld = refresh,
            folderId = folderId ?: "NULL", total = count
        )
    }

    // Runs on the unfiltered publications, including trashed or deleted ones.
    checkFlipbooksForUpdate(response.publications ?: listOf())

    return flipbooks ?: emptyList()
}
