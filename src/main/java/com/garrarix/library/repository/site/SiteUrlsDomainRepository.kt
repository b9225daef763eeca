/*
 * Builds website links for the app. The account pages carry the current access token as a query
 * parameter, and the feedback link carries a URL-encoded subject and email.
 */
package com.garrarix.library.repository.site

import com.garrarix.library.repository.token.TokenDomainRepository
import java.net.URLEncoder

class SiteUrlsDomainRepository(
    private val tokenRepository: TokenDomainRepository,
    private val siteBaseUrl: String
) {

    val baseUrl = siteBaseUrl

    /**
     * The getter runs on every read, so it uses the token stored at that moment. With no stored
     * token, the link contains token=&utm_source=mobile_app.
     */
    val profileUrl: String
        get() {
            val token = tokenRepository.accessToken
            return "$siteBaseUrl/account/profile?token=$token&utm_source=mobile_app"
        }

    fun getFeedbackUrl(title: String, email: String): String =
        "$siteBaseUrl/contacts?" +
                "contact-form=support&" +
                "from=mobile-app&" +
                "subject=${URLEncoder.encode(title, "UTF-8")}&" +
                "email=${URLEncoder.encode(email, "UTF-8")}"

    val subscriptionUrl: String
        get() {
            val token = tokenRepository.accessToken
            return "$siteBaseUrl/account/online/subscription?token=$token&utm_source=mobile_app"
        }

    val updateLicenceUrl: String
        get() {
            val token = tokenRepository.accessToken
            return "$siteBaseUrl/account/online?token=$token&utm_source=mobile_app"
        }
}
