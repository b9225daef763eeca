/*
 * Builds a FlipbooksRequest filtered to one id, sends it through a newly created FlipbooksApi, and
 * turns the error field of the reply into a retry or an exception. The publications are converted
 * to the common model and upserted into local storage, then the first one is returned as an
 * entity.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import com.garrarix.library.repository.flipbooks.models.toCommonModel
import com.garrarix.library.repository.flipbooks.models.toEntityModel
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException

import dev.icerock.moko.network.generated.models.FlipbooksRequest

/**
 * Fetches a single flipbook by id from the server, stores it in the local
 * cache via [FlipbooksEntityRepository] and returns it as an entity.
 * On an invalid token the token is refreshed and the request is retried once.
 */
class FetchFlipbookUC(
    private val tokenDomainRepository: TokenDomainRepository,
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val createFlipbooksApi: CreateFlipbooksApiUC
) {
    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class
    )
    /**
     * Callers normally leave tokenUpdated false; the retry passes true, so an InvalidToken reply
     * allows exactly one recursive retry.
     */
    suspend operator fun invoke(
        flipbookId: String,
        tokenUpdated: Boolean = false
    ): FlipbookEntity {
        // The access token is read when the request is built, so the retry that follows
        // updateToken sends the new token.
        val request =
            FlipbooksRequest(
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
                uids = listOf(flipbookId)
            )
        val response =
            createFlipbooksApi.invoke()
                .getFlipbooks(flipbooksRequest = request)
        // On a second InvalidToken the token is refreshed again, but the code falls through to the
        // checks below instead of recursing.
        if (response.error == "InvalidToken") {
            tokenDomainRepository.updateToken()
            if (!tokenUpdated) return invoke(flipbookId, tokenUpdated = true)
        } else if (response.error == "SubscriptionExpired") {
            throw SubscriptionExpiredException()
        }

        // A null error with no publications means the id is unknown. Other error strings skip this
        // check and reach the error() call below when there are no publications.
        if (response.error == null && response.publications.isNullOrEmpty()) {
            throw FlipbookNotFoundException(null)
        }
        // Each publication is given FlipbookStatus.Undefined, and the upsert runs only when the
        // mapped list is non-empty.
        val flipbooks = response.publications?.map {
            it.toCommonModel(FlipbookStatus.Undefined)
        }
        if (!flipbooks.isNullOrEmpty()) {
            flipbooksEntityRepository.upsert(flipbooks)
        }

        // Because uids holds only flipbookId, the first mapped item is taken as the requested
        // flipbook; an empty or null result throws IllegalStateException.
        return flipbooks?.firstOrNull()?.toEntityModel() ?: error("No flipbook with this id on server")
    }
}
