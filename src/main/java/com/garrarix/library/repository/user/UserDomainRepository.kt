/*
 * Keeps the signed-in user's profile in local storage by fetching it from remote APIs, whose base
 * URLs come from discovery, using the stored access token. loadProfile turns the profile response
 * into a User and stores it, while loadAvatar fetches user data and stores only the avatar link.
 * Both methods turn known server error codes into exceptions or a token refresh. The exposed
 * profile flow mirrors the stored user and copies its id and plan into two public fields. A
 * separate state flow reports whether the server's operation mode marks it as under maintenance.
 */
package com.garrarix.library.repository.user

import com.garrarix.library.entity.UserEntityRepository
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.garrarix.library.repository.user.models.User
import com.garrarix.library.utils.ProfileLicenceExpiredException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.soywiz.klock.DateTime
import dev.icerock.moko.network.generated.apis.ProfileApi
import dev.icerock.moko.network.generated.apis.ProfileApiImpl
import dev.icerock.moko.network.generated.apis.UserApi
import dev.icerock.moko.network.generated.apis.UserApiImpl
import dev.icerock.moko.network.generated.models.ProfileRequest
import dev.icerock.moko.network.generated.models.UserRequest
import dev.icerock.moko.network.generated.models.UserRequestRequiredUserInfo
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.Json

class UserDomainRepository(
    private val userEntityRepository: UserEntityRepository,
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val tokenDomainRepository: TokenDomainRepository,
    private val httpClient: HttpClient,
    private val json: Json
) {

    /**
     * The onEach side effect runs only while something collects userProfileFlow, so currentUserId
     * and currentUserPlan stay null until then; a null user resets both to null.
     */
    private val _userProfileFlow = userEntityRepository.getFlow()
        .onEach { user ->
            currentUserId = user?.id
            currentUserPlan = user?.subscriptionType
        }

    val userProfileFlow: Flow<User?> = _userProfileFlow

    /**
     * Starts false and is changed only in loadProfile, after a profile has been stored.
     */
    private val _isServerUnderMaintenance = MutableStateFlow(false)
    val isServerUnderMaintenance: Flow<Boolean> = _isServerUnderMaintenance.asStateFlow()

    /**
     * A new client is built on every call, so the base URL is looked up through discovery again
     * each time.
     */
    private suspend fun profileApi(): ProfileApi {
        val profileUrl = discoveryDomainRepository.getBaseUrl(
            ServiceType.MOBILE_APP_API,
            SubsystemType.FB_ONLINE
        )
        return ProfileApiImpl(profileUrl, httpClient, json)
    }

    /**
     * Unlike profileApi, this resolves the generic logon service rather than the mobile app API.
     */
    private suspend fun userApi(): UserApi {
        val profileUrl = discoveryDomainRepository.getBaseUrl(
            serviceType = ServiceType.LOGON2,
            subsystemType = SubsystemType.GENERIC
        )
        return UserApiImpl(profileUrl, httpClient, json)
    }

    // On an invalid token the token is refreshed and the loaded profile is not stored
    suspend fun loadProfile() {
        val profileApi = profileApi()
        val accessToken = tokenDomainRepository.getAccessToken()

        val profileRequest = ProfileRequest(accessToken)

        val userProfile = profileApi.getUserProfile(profileRequest)

        // Any code other than INVALID_TOKEN throws, so the code below runs only on success or
        // after a token refresh.
        userProfile.error?.let {
            when (it) {
                INVALID_TOKEN -> tokenDomainRepository.updateToken()

                SUBSCRIPTION_EXPIRED -> throw SubscriptionExpiredException()

                ACCESS_DENIED_PROFILE -> {
                    // AccessDenied with no subscription type means an expired profile licence;
                    // with a type present it is a generic failure carrying the code.
                    if (userProfile.type == null) {
                        throw ProfileLicenceExpiredException()
                    } else throw RuntimeException(it)
                }

                else -> throw RuntimeException(it)
            }
        }

        userProfile.apply {
            // avatarUrl is left null here because the avatar link is written separately by
            // loadAvatar. A null features list gives unlimitedPublications false, and
            // lastPulledAtUtc records when this fetch happened.
            val newUser = User(
                id = this.id.toString(),
                email = this.email,
                firstName = this.firstName,
                lastName = this.lastName,
                avatarUrl = null,
                subscriptionType = this.type,
                userLimit = this.userLimit,
                flipbooksTotalCount = this.totalAccountPublications,
                trackableLinkTotalCount = this.totalTrackedLinks,
                trackableLinkLimit = this.trackedLinksLimit,
                flipbooksLimit = this.publicationsLimit,
                validUntilDate = this.expirationDate?.tryParseServerDate(),
                unlimitedPublications = this.features?.contains("UnlimitedPublications") ?: false,
                lastPulledAtUtc = DateTime.now(),
                minAndroidVersion = this.minAndroidVersion,
                minIosVersion = this.minIosVersion
            )

            if (userProfile.error != INVALID_TOKEN) {
                userEntityRepository.update(newUser)
                // ReadOnly or Disabled sets maintenance to true; any other mode, including null,
                // sets it to false.
                _isServerUnderMaintenance.value =
                    operationMode == "ReadOnly" || operationMode == "Disabled"
            }
        }
    }

    suspend fun loadAvatar() {
        val profileApi = userApi()
        val accessToken = tokenDomainRepository.getAccessToken()

        val userRequest = UserRequest(
            UserRequestRequiredUserInfo(true),
            emptyList()
        )

        val userDataResponse = profileApi.getUserData(
            accessToken,
            userRequest
        )

        // There is no AccessDenied case here, so that code throws a generic RuntimeException.
        // After a token refresh the method still reads the response.
        userDataResponse.errors?.let {
            when (it) {
                INVALID_TOKEN -> tokenDomainRepository.updateToken()

                SUBSCRIPTION_EXPIRED -> throw SubscriptionExpiredException()

                else -> throw RuntimeException(it)
            }
        }

        // A missing level at any point gives null, and the stored avatar is then left unchanged.
        val avatar = userDataResponse.users?.firstOrNull()?.externalTokens
            ?.firstOrNull()?.avatarLink
        if (avatar != null) {
            userEntityRepository.updateAvatar(avatar)
        }
    }

    /**
     * Public and mutable, but within this class they are written only from the profile flow's
     * onEach.
     */
    var currentUserId: String? = null
    var currentUserPlan: String? = null

    /**
     * Compared by exact string equality against the error field of each response.
     */
    private companion object {
        const val INVALID_TOKEN = "InvalidToken"
        const val SUBSCRIPTION_EXPIRED = "SubscriptionExpired"
        const val ACCESS_DENIED_PROFILE = "AccessDenied"
    }
}
