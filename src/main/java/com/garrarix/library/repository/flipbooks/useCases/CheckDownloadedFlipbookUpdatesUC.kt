/*
 * Checks whether a downloaded flipbook has server-side changes since it was stored locally, and
 * records what kind of update it needs. `invoke` fetches the flipbook's publications and upserts
 * them locally with an undefined status. It then downloads any renderer static bundles not yet
 * stored and generates index HTML for them. Finally it compares each publication's changelog
 * against the local modification time. The network fetch must come first, because both later steps
 * work from the returned publications.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import com.garrarix.library.repository.flipbooks.models.toCommonModel
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.SubscriptionExpiredException
import dev.icerock.moko.network.generated.models.FlipbooksRequest
import dev.icerock.moko.network.generated.models.FlipbooksResponse
import dev.icerock.moko.network.generated.models.Publication
import io.github.aakira.napier.Napier

/**
 * Dependencies are used only in the order `invoke` calls them, and the class keeps no state
 * between calls.
 */
internal class CheckDownloadedFlipbookUpdatesUC(
    private val tokenDomainRepository: TokenDomainRepository,
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository,
    private val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository,
    private val createFlipbooksApi: CreateFlipbooksApiUC,
    private val loadStatic: LoadStaticUC,
    private val generateIndexHtml: GenerateIndexHtmlUC
) {
    /**
     * @return TRUE = has updates to download
     */
    suspend operator fun invoke(
        flipbookId: String
    ): Boolean {
        // A null publication list comes back only after an error response that does not throw,
        // such as an invalid token; the check then reports no updates.
        val publications = fetchPublications(
            flipbookId = flipbookId
        ) ?: return false

        val commonFlipbooks = publications.map {
            it.toCommonModel(FlipbookStatus.Undefined)
        }
        // An empty list never reaches here, because `fetchPublications` throws when no error is
        // reported and there are no publications.
        if (commonFlipbooks.isNotEmpty()) {
            flipbooksEntityRepository.upsert(
                flipbooks = commonFlipbooks
            )
        }

        // Static assets are handled before the changelog check, so assets are stored even when no
        // update is found.
        updateStaticVersions(
            publications = publications
        )

        // every publication is checked, so each one gets its update record stored
        var hasAnyUpdates = false
        publications.forEach {
            if (hasUpdates(
                    it
                )
            ) {
                hasAnyUpdates = true
            }
        }
        return hasAnyUpdates
    }

    private suspend fun fetchPublications(
        flipbookId: String
    ): List<Publication>? {
        val flipbooksRequest = FlipbooksRequest(
            accessToken = tokenDomainRepository.getAccessToken(),
            offset = 0,
            orderBy =
                """
                    {
                    "Field": "ModifiedAt",
                    "Order": "Desc",
                    "ThenOrderBy": {
                    "Field": "Title",
                    "Order": "Asc"
                    }
                }
                """.trimIndent(),
            includeAccountInfo = true,
            needTotal = true,
            parts = "DisplayConfiguration,Basic,Changelog,PageIndex",
            excludeState = "Empty,Trashed,Deleted",
            scope = "Account,WithState,WithoutState,ExplicitIds",
            state = "CompletedAllStages",
            uids = listOf(
                flipbookId
            )
        )
        val response: FlipbooksResponse = createFlipbooksApi().getFlipbooks(flipbooksRequest)

        // For `InvalidToken` the token is refreshed but the request is not retried. Error strings
        // other than the two listed here fall through without any handling.
        when (response.error) {
            "InvalidToken" -> {
                tokenDomainRepository.updateToken()
            }

            "SubscriptionExpired" -> {
                throw SubscriptionExpiredException()
            }
        }

        // With an error present, missing publications are returned as they are rather than treated
        // as not found.
        if (response.error == null && response.publications.isNullOrEmpty()) {
            throw FlipbookNotFoundException(null)
        }

        return response.publications
    }

    private suspend fun updateStaticVersions(
        publications: List<Publication>
    ) {
        // Publications without a renderer version are skipped, and duplicates collapse into one
        // entry.
        val publicationVersions = publications.mapNotNull {
            it.rendererVersion
        }.toSet()
        val staticVersions = flipbookAssetEntityRepository.getStaticVersions()
        // For example, publications using versions {"a","b"} with stored versions ["a"] leave only
        // "b" to download.
        val staticVersionsToDownload =
            publicationVersions - staticVersions.toSet()
        staticVersionsToDownload.forEach { version ->
            val publicationToDownloadStatic = publications.first { it.rendererVersion == version }
            // no rendererPath - we can't perform load -> only ignore
            val rendererPath = publicationToDownloadStatic.rendererPath ?: return@forEach
            // A failure for one version is logged and the loop moves on to the next version, so
            // its index pages are not generated.
            try {
                loadStatic(
                    rendererVersion = version,
                    rendererPath = rendererPath
                )
                // Index HTML is regenerated for every publication sharing the newly loaded
                // version, not only the one that supplied the path.
                val flipbooksToGenerateIndex = publications.filter { it.rendererVersion == version }
                flipbooksToGenerateIndex.forEach {
                    generateIndexHtml(
                        flipbookId = it.id,
                        rendererVersion = it.rendererVersion.orEmpty()
                    )
                }
            } catch (throwable: Throwable) {
                Napier.e("Error caught in staticVersionsToDownload", throwable)
            }
        }
    }

    private suspend fun hasUpdates(
        publication: Publication
    ): Boolean {
        // Only flipbooks already downloaded can have updates; any other publication returns false.
        val entity = flipbooksEntityRepository.getDownloadedById(
            id = publication.id
        ) ?: return false
        // Only changes with timestamps later than the local modification time count. A missing or
        // unparsable timestamp throws through the `!!` asserts.
        val needToUpdate = publication.changelog?.changes?.filter {
            val dateFromServer = it.timestamp!!.tryParseServerDate()!!
            dateFromServer > entity.modificationTime
        }?.flatMap { it.changedParts.orEmpty() }?.distinct().isNullOrEmpty().not()

        if (!needToUpdate) {
            return false
        }

        // `needToUpdate` being true means the changelog and its changes were non-null, so the
        // filter can be repeated here with assertions.
        val changedParts = publication.changelog!!.changes!!.filter {
            val dateFromServer = it.timestamp!!.tryParseServerDate()!!
            dateFromServer > entity.modificationTime
        }.flatMap { it.changedParts.orEmpty() }.distinct()

        // Checks run from broadest to narrowest. For example, parts ["ToC","Source"] give SOURCE.
        // Changed parts outside these names return false and store no record.
        val updateType: UpdateFlipbookType = when {
            changedParts.contains("Source") -> {
                UpdateFlipbookType.SOURCE
            }

            changedParts.contains("CustomContent") -> {
                UpdateFlipbookType.CUSTOM_CONTENT_CONFIGURATION_FILES
            }

            changedParts.contains("Configuration")
                    || changedParts.contains("CustomizationFiles")
                    || changedParts.contains("ToC") -> {
                UpdateFlipbookType.CONFIGURATION_FILES
            }

            else -> return false
        }

        // A single update record is upserted for each flipbook, holding the type chosen above.
        flipbookUpdateEntityRepository.upsert(
            flipbookId = publication.id,
            type = updateType
        )

        return true
    }
}
