/*
 * Maps resource keys of the com.garrarix.library package to typed moko-resources handles, so
 * shared code can name a piece of UI text through a Kotlin property instead of a raw Android id.
 * Each handle only stores an integer id taken from R, which is referenced without an import and so
 * resolves to the R class of this same package. The actual text is read later, wherever a caller
 * resolves a handle against the platform resources for the current locale. MR is a plain singleton
 * whose nested objects sort handles by resource kind, and only the plurals and strings containers
 * declare members. Nothing here changes after construction, and no call order is needed beyond
 * first touching a container, which builds all of that container's handles at once.
 */
package com.garrarix.library

import dev.icerock.moko.resources.AssetResource
import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.FileResource
import dev.icerock.moko.resources.FontResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * MR holds no data of its own; it only namespaces the nested containers, so callers write paths
 * such as MR.strings.common_ok. Each nested object is a separate class, so touching MR.plurals
 * does not initialize MR.strings, and the reverse also holds.
 */
object MR {
    /**
     * Typed as a ResourceContainer of FileResource but with no body, so it exposes no file
     * handles; a file handle would be a val declared inside braces here, in the same shape as the
     * strings below.
     */
    object files : ResourceContainer<FileResource>

    /**
     * Like files, this container declares no members, so a reference such as MR.assets.something
     * has nothing to resolve to and does not compile.
     */
    object assets : ResourceContainer<AssetResource>

    /**
     * No color handles are declared. A value placed here would have to be a ColorResource to match
     * the container's type argument.
     */
    object colors : ResourceContainer<ColorResource>

    /**
     * Empty image container; the ImageResource type argument only fixes what kind of handle
     * belongs here.
     */
    object images : ResourceContainer<ImageResource>

    /**
     * Unlike the string groups further down, which spell out each plural category as a separate
     * key, this container holds a PluralsResource. That type keeps every quantity form under a
     * single id and lets the platform pick the form from a count at the moment the text is
     * resolved.
     */
    object plurals : ResourceContainer<PluralsResource> {
        /**
         * R.plurals.plural_type must exist in the resource files or this line stops compiling. No
         * quantity is stored in the handle; the count is supplied by whoever formats the text, so
         * this one handle serves every count.
         */
        val plural_type = PluralsResource(resourceId = R.plurals.plural_type)
    }

    /**
     * Declares no font handles, so fonts cannot be reached through MR.fonts.
     */
    object fonts : ResourceContainer<FontResource>

    /**
     * Holds one StringResource per string key. Kotlin runs these initializers once, in declaration
     * order, the first time any member of MR.strings is read; each one only stores an int, so
     * building the whole group does no resource lookup. A locale that lacks a translation only
     * shows up later, when some caller resolves the text.
     */
    object strings : ResourceContainer<StringResource> {
        /**
         * Each property name repeats its R.string key exactly. If a key is renamed or removed in
         * the resource files, the old R.string reference no longer exists and this file fails to
         * compile until the property is updated, which keeps the two lists in step.
         */
        val actionPopup_cancelButton_title = StringResource(resourceId = R.string.actionPopup_cancelButton_title)

        val actionPopup_push_enableButton_title = StringResource(resourceId = R.string.actionPopup_push_enableButton_title)

        val actionPopup_push_text = StringResource(resourceId = R.string.actionPopup_push_text)

        val actionPopup_push_title = StringResource(resourceId = R.string.actionPopup_push_title)

        val actionPopup_upgrade_enableButton_title = StringResource(resourceId = R.string.actionPopup_upgrade_enableButton_title)

        val actionPopup_upgrade_text = StringResource(resourceId = R.string.actionPopup_upgrade_text)

        val actionPopup_upgrade_title = StringResource(resourceId = R.string.actionPopup_upgrade_title)

        /**
         * The common_ keys carry no screen prefix, yet other prefixes keep their own cancel and
         * delete keys, such as actionPopup_cancelButton_title, flipbooks_options_cancel and
         * trackableLink_options_delete. Each is a separate id, so editing the text behind one
         * leaves the others as they are.
         */
        val common_cancel = StringResource(resourceId = R.string.common_cancel)

        val common_delete = StringResource(resourceId = R.string.common_delete)

        /**
         * common_noInternetConnection_title and the two common_noInternetConnectionErrorPopup_
         * keys that follow are three distinct ids. Nothing in this object links a title to its
         * text, so a caller showing a popup must choose the matching pair itself.
         */
        val common_noInternetConnection_title = StringResource(resourceId = R.string.common_noInternetConnection_title)

        val common_noInternetConnectionErrorPopup_text = StringResource(resourceId = R.string.common_noInternetConnectionErrorPopup_text)

        val common_noInternetConnectionErrorPopup_title = StringResource(resourceId = R.string.common_noInternetConnectionErrorPopup_title)

        val common_ok = StringResource(resourceId = R.string.common_ok)

        val common_refresh = StringResource(resourceId = R.string.common_refresh)

        val common_retry = StringResource(resourceId = R.string.common_retry)

        /**
         * The server error keys follow the same layout as the connection ones above: a bare _title
         * key, then a Popup _text and _title pair, all independent.
         */
        val common_serverError_title = StringResource(resourceId = R.string.common_serverError_title)

        val common_serverErrorPopup_text = StringResource(resourceId = R.string.common_serverErrorPopup_text)

        val common_serverErrorPopup_title = StringResource(resourceId = R.string.common_serverErrorPopup_title)

        val common_today = StringResource(resourceId = R.string.common_today)

        /**
         * The createTrackable_ block runs down to createTrackable_viewsBanner_text. Its menu_ keys
         * reuse the words ascending, descending, views and last activity that also appear in the
         * sortTrackableLinks_ and trackableLinks_sort keys further down. Since these are separate
         * ids, keeping the wording alike across those screens has to be done in the resource
         * files.
         */
        val createTrackable_additionalSettings_buttonName = StringResource(resourceId = R.string.createTrackable_additionalSettings_buttonName)

        /**
         * The _secondary key is its own id and does not fall back to the plain buttonName key; a
         * caller that wants the secondary wording must ask for this property.
         */
        val createTrackable_additionalSettings_buttonName_secondary = StringResource(resourceId = R.string.createTrackable_additionalSettings_buttonName_secondary)

        val createTrackable_additionalSettings_info_text = StringResource(resourceId = R.string.createTrackable_additionalSettings_info_text)

        val createTrackable_create_title = StringResource(resourceId = R.string.createTrackable_create_title)

        val createTrackable_dateBannerMenu_apply_text = StringResource(resourceId = R.string.createTrackable_dateBannerMenu_apply_text)

        val createTrackable_emptyDate_text = StringResource(resourceId = R.string.createTrackable_emptyDate_text)

        val createTrackable_failedToCreate_title = StringResource(resourceId = R.string.createTrackable_failedToCreate_title)

        val createTrackable_limitReachedError_openAccount = StringResource(resourceId = R.string.createTrackable_limitReachedError_openAccount)

        val createTrackable_limitReachedError_text = StringResource(resourceId = R.string.createTrackable_limitReachedError_text)

        val createTrackable_linkName_information_text = StringResource(resourceId = R.string.createTrackable_linkName_information_text)

        val createTrackable_linkName_placeholder_text = StringResource(resourceId = R.string.createTrackable_linkName_placeholder_text)

        val createTrackable_linkName_title = StringResource(resourceId = R.string.createTrackable_linkName_title)

        val createTrackable_menu_apply_text = StringResource(resourceId = R.string.createTrackable_menu_apply_text)

        val createTrackable_menu_ascending_text = StringResource(resourceId = R.string.createTrackable_menu_ascending_text)

        val createTrackable_menu_dateCreated_text = StringResource(resourceId = R.string.createTrackable_menu_dateCreated_text)

        val createTrackable_menu_descending_text = StringResource(resourceId = R.string.createTrackable_menu_descending_text)

        val createTrackable_menu_lastActivity_text = StringResource(resourceId = R.string.createTrackable_menu_lastActivity_text)

        val createTrackable_menu_orderBy_text = StringResource(resourceId = R.string.createTrackable_menu_orderBy_text)

        val createTrackable_menu_sortBy_text = StringResource(resourceId = R.string.createTrackable_menu_sortBy_text)

        val createTrackable_menu_views_text = StringResource(resourceId = R.string.createTrackable_menu_views_text)

        val createTrackable_noInternetConnection_text = StringResource(resourceId = R.string.createTrackable_noInternetConnection_text)

        val createTrackable_notificationsSettings_firstSetting_title = StringResource(resourceId = R.string.createTrackable_notificationsSettings_firstSetting_title)

        val createTrackable_notificationsSettings_secondSetting_title = StringResource(resourceId = R.string.createTrackable_notificationsSettings_secondSetting_title)

        val createTrackable_notificationsSettings_thirdSetting_title = StringResource(resourceId = R.string.createTrackable_notificationsSettings_thirdSetting_title)

        val createTrackable_notificationsSettings_title = StringResource(resourceId = R.string.createTrackable_notificationsSettings_title)

        /**
         * These keys use the shorter notifSettings spelling, while the keys just above use
         * notificationsSettings. Each property keeps its key's spelling, so a search by one
         * spelling misses the other group.
         */
        val createTrackable_notifSettings_firstSetting_everyTime = StringResource(resourceId = R.string.createTrackable_notifSettings_firstSetting_everyTime)

        val createTrackable_notifSettings_firstSetting_firstTime = StringResource(resourceId = R.string.createTrackable_notifSettings_firstSetting_firstTime)

        val createTrackable_save_setting_button = StringResource(resourceId = R.string.createTrackable_save_setting_button)

        val createTrackable_save_setting_noInternetConnection_text = StringResource(resourceId = R.string.createTrackable_save_setting_noInternetConnection_text)

        val createTrackable_securitySettings_setting_title = StringResource(resourceId = R.string.createTrackable_securitySettings_setting_title)

        val createTrackable_securitySettings_title = StringResource(resourceId = R.string.createTrackable_securitySettings_title)

        val createTrackable_share_button = StringResource(resourceId = R.string.createTrackable_share_button)

        val createTrackable_share_title = StringResource(resourceId = R.string.createTrackable_share_title)

        val createTrackable_share_toast_text = StringResource(resourceId = R.string.createTrackable_share_toast_text)

        val createTrackable_sorting_title = StringResource(resourceId = R.string.createTrackable_sorting_title)

        val createTrackable_viewsBanner_text = StringResource(resourceId = R.string.createTrackable_viewsBanner_text)

        /**
         * A single key under its own downloading_ prefix, separate from flipbook_downloading_text
         * and flipbook_downloading_noTitle_text. It is a plain StringResource like the rest and is
         * resolved the same way.
         */
        val downloading_service_description = StringResource(resourceId = R.string.downloading_service_description)

        /**
         * Download failures come as an _internet and a _server variant. Both ids are always
         * present, and choosing one by the kind of error is left to the code that shows the alert.
         */
        val flipbook_attemptToDownloadFailedAlert_internet = StringResource(resourceId = R.string.flipbook_attemptToDownloadFailedAlert_internet)

        val flipbook_attemptToDownloadFailedAlert_server = StringResource(resourceId = R.string.flipbook_attemptToDownloadFailedAlert_server)

        val flipbook_createTrackableLink_noInternetConnection = StringResource(resourceId = R.string.flipbook_createTrackableLink_noInternetConnection)

        /**
         * Keys with the singular flipbook_ prefix and the plural flipbooks_ prefix form two
         * separate groups. A new key must match whichever prefix its screen already uses, because
         * the two spellings do not alias each other.
         */
        val flipbook_downloaded_text = StringResource(resourceId = R.string.flipbook_downloaded_text)

        /**
         * The _noTitle variant stands beside flipbook_downloading_text; the caller picks one, for
         * example by whether a name is available to show.
         */
        val flipbook_downloading_noTitle_text = StringResource(resourceId = R.string.flipbook_downloading_noTitle_text)

        val flipbook_downloading_text = StringResource(resourceId = R.string.flipbook_downloading_text)

        val flipbook_emptyFolder_subscription_text = StringResource(resourceId = R.string.flipbook_emptyFolder_subscription_text)

        val flipbook_emptyFolder_subTitle = StringResource(resourceId = R.string.flipbook_emptyFolder_subTitle)

        val flipbook_emptyFolder_title = StringResource(resourceId = R.string.flipbook_emptyFolder_title)

        val flipbook_loading_viewed_flipbook_title = StringResource(resourceId = R.string.flipbook_loading_viewed_flipbook_title)

        val flipbook_toast_deleted_text = StringResource(resourceId = R.string.flipbook_toast_deleted_text)

        val flipbook_updateConnectionError_text = StringResource(resourceId = R.string.flipbook_updateConnectionError_text)

        val flipbook_updateConnectionError_title = StringResource(resourceId = R.string.flipbook_updateConnectionError_title)

        /**
         * The update-downloaded dialog has four keys, a title, a text and two buttons. The cancel
         * button here is separate from common_cancel, so its wording can differ.
         */
        val flipbook_updateDownloaded_cancelButton = StringResource(resourceId = R.string.flipbook_updateDownloaded_cancelButton)

        val flipbook_updateDownloaded_openButton = StringResource(resourceId = R.string.flipbook_updateDownloaded_openButton)

        val flipbook_updateDownloaded_text = StringResource(resourceId = R.string.flipbook_updateDownloaded_text)

        val flipbook_updateDownloaded_title = StringResource(resourceId = R.string.flipbook_updateDownloaded_title)

        val flipbook_updateServerError_text = StringResource(resourceId = R.string.flipbook_updateServerError_text)

        val flipbook_updateServerError_title = StringResource(resourceId = R.string.flipbook_updateServerError_title)

        val flipbook_updating_text = StringResource(resourceId = R.string.flipbook_updating_text)

        val flipbook_updatingName_title = StringResource(resourceId = R.string.flipbook_updatingName_title)

        /**
         * As with the download alerts, opening failures split into _internet and _server. Both are
         * plain strings, and the choice depends on an error kind known only to the caller.
         */
        val flipbooks_attemptToOpenFailedAlert_internet = StringResource(resourceId = R.string.flipbooks_attemptToOpenFailedAlert_internet)

        val flipbooks_attemptToOpenFailedAlert_server = StringResource(resourceId = R.string.flipbooks_attemptToOpenFailedAlert_server)

        val flipbooks_cannotOpenFlipbook_title = StringResource(resourceId = R.string.flipbooks_cannotOpenFlipbook_title)

        val flipbooks_defaultFolder_title = StringResource(resourceId = R.string.flipbooks_defaultFolder_title)

        val flipbooks_delete_alert_button = StringResource(resourceId = R.string.flipbooks_delete_alert_button)

        val flipbooks_delete_alert_message = StringResource(resourceId = R.string.flipbooks_delete_alert_message)

        val flipbooks_delete_alert_title = StringResource(resourceId = R.string.flipbooks_delete_alert_title)

        /**
         * Each deleted-item message comes as a _text key and a _noName_text key. The handles carry
         * no rule for choosing between them; the reading code decides, typically by whether a name
         * exists.
         */
        val flipbooks_deletedFlipbook_noName_text = StringResource(resourceId = R.string.flipbooks_deletedFlipbook_noName_text)

        val flipbooks_deletedFlipbook_text = StringResource(resourceId = R.string.flipbooks_deletedFlipbook_text)

        val flipbooks_deletedFlipbook_title = StringResource(resourceId = R.string.flipbooks_deletedFlipbook_title)

        val flipbooks_emptyDownloadedFolder_text = StringResource(resourceId = R.string.flipbooks_emptyDownloadedFolder_text)

        val flipbooks_emptyDownloadedFolder_title = StringResource(resourceId = R.string.flipbooks_emptyDownloadedFolder_title)

        val flipbooks_error_title = StringResource(resourceId = R.string.flipbooks_error_title)

        val flipbooks_errorLoading_subTitle = StringResource(resourceId = R.string.flipbooks_errorLoading_subTitle)

        val flipbooks_item_download = StringResource(resourceId = R.string.flipbooks_item_download)

        val flipbooks_item_update = StringResource(resourceId = R.string.flipbooks_item_update)

        val flipbooks_loadNextConnectionError_text = StringResource(resourceId = R.string.flipbooks_loadNextConnectionError_text)

        val flipbooks_loadNextServerError_text = StringResource(resourceId = R.string.flipbooks_loadNextServerError_text)

        val flipbooks_noInternetConnectionError_text = StringResource(resourceId = R.string.flipbooks_noInternetConnectionError_text)

        val flipbooks_noInternetConnectionError_title = StringResource(resourceId = R.string.flipbooks_noInternetConnectionError_title)

        val flipbooks_options_cancel = StringResource(resourceId = R.string.flipbooks_options_cancel)

        val flipbooks_options_createLink = StringResource(resourceId = R.string.flipbooks_options_createLink)

        val flipbooks_options_delete = StringResource(resourceId = R.string.flipbooks_options_delete)

        val flipbooks_options_download = StringResource(resourceId = R.string.flipbooks_options_download)

        val flipbooks_options_open = StringResource(resourceId = R.string.flipbooks_options_open)

        val flipbooks_options_update = StringResource(resourceId = R.string.flipbooks_options_update)

        val flipbooks_recentlyDownloaded_goHome_title = StringResource(resourceId = R.string.flipbooks_recentlyDownloaded_goHome_title)

        /**
         * These six keys, ending in _few, _many, _one, _other, _two and _zero, hold each plural
         * category as its own plain string rather than one PluralsResource. The platform therefore
         * does not pick a form from a count; whatever reads them must choose the suffix itself.
         * Under CLDR English rules, a count of 1 maps to one while 0 and 7 map to other, so _zero,
         * _two, _few and _many are never selected for English.
         */
        val flipbooks_searchFound_text_few = StringResource(resourceId = R.string.flipbooks_searchFound_text_few)

        val flipbooks_searchFound_text_many = StringResource(resourceId = R.string.flipbooks_searchFound_text_many)

        val flipbooks_searchFound_text_one = StringResource(resourceId = R.string.flipbooks_searchFound_text_one)

        val flipbooks_searchFound_text_other = StringResource(resourceId = R.string.flipbooks_searchFound_text_other)

        val flipbooks_searchFound_text_two = StringResource(resourceId = R.string.flipbooks_searchFound_text_two)

        /**
         * Declaring a _zero key does not make it appear for a count of 0. It is shown only when
         * the reading code maps 0 to this key, and CLDR places 0 in the zero category only for
         * some languages.
         */
        val flipbooks_searchFound_text_zero = StringResource(resourceId = R.string.flipbooks_searchFound_text_zero)

        /**
         * flipbooks_searchNothingFound_title and _text are separate from
         * flipbooks_searchFound_text_zero above. Which of them an empty search shows is decided by
         * the reading code, not here.
         */
        val flipbooks_searchNothingFound_text = StringResource(resourceId = R.string.flipbooks_searchNothingFound_text)

        val flipbooks_searchNothingFound_title = StringResource(resourceId = R.string.flipbooks_searchNothingFound_title)

        val flipbooks_searchPlaceholder_title = StringResource(resourceId = R.string.flipbooks_searchPlaceholder_title)

        val flipbooks_searchServerError_text = StringResource(resourceId = R.string.flipbooks_searchServerError_text)

        val flipbooks_searchServerError_title = StringResource(resourceId = R.string.flipbooks_searchServerError_title)

        /**
         * Same six-suffix layout as searchFound. The two groups share no ids, so adding a
         * translation to one group's forms leaves the other group unchanged.
         */
        val flipbooks_searchTotalFound_text_few = StringResource(resourceId = R.string.flipbooks_searchTotalFound_text_few)

        val flipbooks_searchTotalFound_text_many = StringResource(resourceId = R.string.flipbooks_searchTotalFound_text_many)

        val flipbooks_searchTotalFound_text_one = StringResource(resourceId = R.string.flipbooks_searchTotalFound_text_one)

        val flipbooks_searchTotalFound_text_other = StringResource(resourceId = R.string.flipbooks_searchTotalFound_text_other)

        val flipbooks_searchTotalFound_text_two = StringResource(resourceId = R.string.flipbooks_searchTotalFound_text_two)

        val flipbooks_searchTotalFound_text_zero = StringResource(resourceId = R.string.flipbooks_searchTotalFound_text_zero)

        val flipbooks_serverError_text = StringResource(resourceId = R.string.flipbooks_serverError_text)

        val flipbooks_serverError_title = StringResource(resourceId = R.string.flipbooks_serverError_title)

        /**
         * Another six-form group selected by the caller. Applying CLDR Russian rules as a worked
         * case: 21 picks _one, 3 picks _few, 11 picks _many, and a fractional count picks _other,
         * so every suffix can be needed for some locale.
         */
        val flipbooks_totalPages_text_few = StringResource(resourceId = R.string.flipbooks_totalPages_text_few)

        val flipbooks_totalPages_text_many = StringResource(resourceId = R.string.flipbooks_totalPages_text_many)

        val flipbooks_totalPages_text_one = StringResource(resourceId = R.string.flipbooks_totalPages_text_one)

        val flipbooks_totalPages_text_other = StringResource(resourceId = R.string.flipbooks_totalPages_text_other)

        val flipbooks_totalPages_text_two = StringResource(resourceId = R.string.flipbooks_totalPages_text_two)

        val flipbooks_totalPages_text_zero = StringResource(resourceId = R.string.flipbooks_totalPages_text_zero)

        val flipbooks_unsupportedStaticVersion = StringResource(resourceId = R.string.flipbooks_unsupportedStaticVersion)

        /**
         * Three section headers, private, recentlyDownloaded and shared, each with its own id.
         * flipbooks_recentlyDownloaded_goHome_title above sits under a different prefix and is not
         * tied to these.
         */
        val folders_header_private = StringResource(resourceId = R.string.folders_header_private)

        val folders_header_recentlyDownloaded = StringResource(resourceId = R.string.folders_header_recentlyDownloaded)

        val folders_header_shared = StringResource(resourceId = R.string.folders_header_shared)

        /**
         * The folders_ error keys repeat the title-and-text pairs used by other screens, but under
         * their own ids, so a folder screen can word its errors differently.
         */
        val folders_noInternetConnectionError_text = StringResource(resourceId = R.string.folders_noInternetConnectionError_text)

        val folders_noInternetConnectionError_title = StringResource(resourceId = R.string.folders_noInternetConnectionError_title)

        val folders_serverError_text = StringResource(resourceId = R.string.folders_serverError_text)

        val folders_serverError_title = StringResource(resourceId = R.string.folders_serverError_title)

        /**
         * The appVersionOutOfDate, noSubscription and subscriptionExpired groups each pair a
         * _title, a _text and a button key. No key is shared between the three groups, even where
         * the button wording may match.
         */
        val main_appVersionOutOfDate_button = StringResource(resourceId = R.string.main_appVersionOutOfDate_button)

        val main_appVersionOutOfDate_text = StringResource(resourceId = R.string.main_appVersionOutOfDate_text)

        val main_appVersionOutOfDate_title = StringResource(resourceId = R.string.main_appVersionOutOfDate_title)

        /**
         * The tab bar labels use three keys: flipbooks, profile and trackableLink. These are
         * separate from profile_title and trackableLink_details_title.
         */
        val main_flipbooks_tabBarItem = StringResource(resourceId = R.string.main_flipbooks_tabBarItem)

        val main_noSubscription_openAccount_button = StringResource(resourceId = R.string.main_noSubscription_openAccount_button)

        val main_noSubscription_text = StringResource(resourceId = R.string.main_noSubscription_text)

        val main_noSubscription_title = StringResource(resourceId = R.string.main_noSubscription_title)

        val main_profile_tabBarItem = StringResource(resourceId = R.string.main_profile_tabBarItem)

        val main_subscriptionExpired_letsUpgrade_button = StringResource(resourceId = R.string.main_subscriptionExpired_letsUpgrade_button)

        val main_subscriptionExpired_text = StringResource(resourceId = R.string.main_subscriptionExpired_text)

        val main_subscriptionExpired_title = StringResource(resourceId = R.string.main_subscriptionExpired_title)

        val main_trackableLink_tabBarItem = StringResource(resourceId = R.string.main_trackableLink_tabBarItem)

        /**
         * Unlike most popup groups in this object, maintenancePopup_ has a _text key but no _title
         * key, so a caller needing a heading must take it from some other key.
         */
        val maintenancePopup_text = StringResource(resourceId = R.string.maintenancePopup_text)

        /**
         * Plan names such as enterprisePlan and teamPlan are keys in their own right. Which of
         * them a profile shows depends on caller logic, since the handles hold no plan data.
         */
        val profile_enterprisePlan_title = StringResource(resourceId = R.string.profile_enterprisePlan_title)

        val profile_feedback_request_subject = StringResource(resourceId = R.string.profile_feedback_request_subject)

        val profile_feedback_title = StringResource(resourceId = R.string.profile_feedback_title)

        val profile_flipbooks_title = StringResource(resourceId = R.string.profile_flipbooks_title)

        /**
         * The logout alert keeps its own cancel key apart from common_cancel and
         * profile_logout_title. Changing the logout wording therefore touches only these ids.
         */
        val profile_logout_alert_cancel = StringResource(resourceId = R.string.profile_logout_alert_cancel)

        val profile_logout_alert_text = StringResource(resourceId = R.string.profile_logout_alert_text)

        val profile_logout_alert_title = StringResource(resourceId = R.string.profile_logout_alert_title)

        val profile_logout_title = StringResource(resourceId = R.string.profile_logout_title)

        /**
         * Logout failures split into an internet-connection key and a server-error key, mirroring
         * the _internet and _server pairs used for flipbooks.
         */
        val profile_logoutInternetConnectionError_text = StringResource(resourceId = R.string.profile_logoutInternetConnectionError_text)

        val profile_logoutServerError_text = StringResource(resourceId = R.string.profile_logoutServerError_text)

        val profile_noInternetConnectionError_text = StringResource(resourceId = R.string.profile_noInternetConnectionError_text)

        val profile_noInternetConnectionPopupError_title = StringResource(resourceId = R.string.profile_noInternetConnectionPopupError_title)

        val profile_notifications_title = StringResource(resourceId = R.string.profile_notifications_title)

        val profile_notifications_value_text = StringResource(resourceId = R.string.profile_notifications_value_text)

        val profile_quote_title = StringResource(resourceId = R.string.profile_quote_title)

        val profile_quote_upgrade_info_button_text = StringResource(resourceId = R.string.profile_quote_upgrade_info_button_text)

        val profile_quote_upgrade_info_text = StringResource(resourceId = R.string.profile_quote_upgrade_info_text)

        val profile_security_info_text = StringResource(resourceId = R.string.profile_security_info_text)

        val profile_security_title = StringResource(resourceId = R.string.profile_security_title)

        val profile_security_value_button_text = StringResource(resourceId = R.string.profile_security_value_button_text)

        val profile_security_value_text = StringResource(resourceId = R.string.profile_security_value_text)

        val profile_serverError_text = StringResource(resourceId = R.string.profile_serverError_text)

        val profile_serverError_title = StringResource(resourceId = R.string.profile_serverError_title)

        val profile_subscription_details_button_title = StringResource(resourceId = R.string.profile_subscription_details_button_title)

        val profile_subscription_title = StringResource(resourceId = R.string.profile_subscription_title)

        val profile_subscriptionValidUntil_title = StringResource(resourceId = R.string.profile_subscriptionValidUntil_title)

        val profile_teamPlan_title = StringResource(resourceId = R.string.profile_teamPlan_title)

        val profile_title = StringResource(resourceId = R.string.profile_title)

        val profile_trackableLinks_title = StringResource(resourceId = R.string.profile_trackableLinks_title)

        /**
         * push_alert_title is a single heading key, while the button keys after it vary by target:
         * flipbook, license and trackableLink. A caller picks the button key that fits the alert's
         * subject.
         */
        val push_alert_title = StringResource(resourceId = R.string.push_alert_title)

        val push_flipbook_alert_button_title = StringResource(resourceId = R.string.push_flipbook_alert_button_title)

        val push_license_alert_button_title = StringResource(resourceId = R.string.push_license_alert_button_title)

        val push_trackableLink_alert_button_title = StringResource(resourceId = R.string.push_trackableLink_alert_button_title)

        /**
         * These upper-case names copy their R.string keys exactly. Renaming the property to camel
         * case would change only the Kotlin name, while the R reference must keep the key's
         * spelling to compile.
         */
        val PUSH_NOTIFICATION_ACCESS_TO_FLIPBOOK = StringResource(resourceId = R.string.PUSH_NOTIFICATION_ACCESS_TO_FLIPBOOK)

        val PUSH_NOTIFICATION_FLIPBOOK_CREATED = StringResource(resourceId = R.string.PUSH_NOTIFICATION_FLIPBOOK_CREATED)

        val PUSH_NOTIFICATION_FLIPBOOK_UPDATED = StringResource(resourceId = R.string.PUSH_NOTIFICATION_FLIPBOOK_UPDATED)

        val PUSH_NOTIFICATION_LICENSE_EXPIRED = StringResource(resourceId = R.string.PUSH_NOTIFICATION_LICENSE_EXPIRED)

        val PUSH_NOTIFICATION_LICENSE_EXPIRING = StringResource(resourceId = R.string.PUSH_NOTIFICATION_LICENSE_EXPIRING)

        val PUSH_NOTIFICATION_TRACKABLE_LINK_DOWNLOADED = StringResource(resourceId = R.string.PUSH_NOTIFICATION_TRACKABLE_LINK_DOWNLOADED)

        val PUSH_NOTIFICATION_TRACKABLE_LINK_NOT_OPENED = StringResource(resourceId = R.string.PUSH_NOTIFICATION_TRACKABLE_LINK_NOT_OPENED)

        val PUSH_NOTIFICATION_TRACKABLE_LINK_OPENED = StringResource(resourceId = R.string.PUSH_NOTIFICATION_TRACKABLE_LINK_OPENED)

        /**
         * sortTrackableLinks_ is a third set of sort-related keys beside createTrackable_menu_ and
         * trackableLinks_sort. All of them resolve independently.
         */
        val sortTrackableLinks_button_title = StringResource(resourceId = R.string.sortTrackableLinks_button_title)

        val sortTrackableLinks_order_ascending_text = StringResource(resourceId = R.string.sortTrackableLinks_order_ascending_text)

        val sortTrackableLinks_order_descending_text = StringResource(resourceId = R.string.sortTrackableLinks_order_descending_text)

        val sortTrackableLinks_title = StringResource(resourceId = R.string.sortTrackableLinks_title)

        val sortTrackableLinks_value_byDate_text = StringResource(resourceId = R.string.sortTrackableLinks_value_byDate_text)

        val sortTrackableLinks_value_byLastActivity_text = StringResource(resourceId = R.string.sortTrackableLinks_value_byLastActivity_text)

        val sortTrackableLinks_value_byViews_text = StringResource(resourceId = R.string.sortTrackableLinks_value_byViews_text)

        /**
         * Two distinct connection messages, one for deleting and one for replicating a link, which
         * line up with the delete and replicate entries among trackableLink_options_ below.
         */
        val trackableLink_cannotDeleteLinkWithoutConnection_text = StringResource(resourceId = R.string.trackableLink_cannotDeleteLinkWithoutConnection_text)

        val trackableLink_cannotReplicateLinkWithoutConnection_text = StringResource(resourceId = R.string.trackableLink_cannotReplicateLinkWithoutConnection_text)

        val trackableLink_deletedFlipbook_noName_text = StringResource(resourceId = R.string.trackableLink_deletedFlipbook_noName_text)

        val trackableLink_deletedFlipbook_text = StringResource(resourceId = R.string.trackableLink_deletedFlipbook_text)

        val trackableLink_deletedLink_noName_text = StringResource(resourceId = R.string.trackableLink_deletedLink_noName_text)

        val trackableLink_deletedLink_text = StringResource(resourceId = R.string.trackableLink_deletedLink_text)

        val trackableLink_deletedLink_title = StringResource(resourceId = R.string.trackableLink_deletedLink_title)

        val trackableLink_deleteLinkAlert_text = StringResource(resourceId = R.string.trackableLink_deleteLinkAlert_text)

        val trackableLink_deleteLinkAlert_title = StringResource(resourceId = R.string.trackableLink_deleteLinkAlert_title)

        val trackableLink_deletingLinkConnectionError_text = StringResource(resourceId = R.string.trackableLink_deletingLinkConnectionError_text)

        /**
         * trackableLink_details_ keys use the singular link prefix, while the
         * trackableLinksDetail_ keys near the end use a plural prefix. Both are part of this one
         * flat object, and the prefix must be matched exactly when referencing them.
         */
        val trackableLink_details_actions_clicks = StringResource(resourceId = R.string.trackableLink_details_actions_clicks)

        val trackableLink_details_actions_link = StringResource(resourceId = R.string.trackableLink_details_actions_link)

        val trackableLink_details_actions_page = StringResource(resourceId = R.string.trackableLink_details_actions_page)

        val trackableLink_details_basics_lastActivity = StringResource(resourceId = R.string.trackableLink_details_basics_lastActivity)

        val trackableLink_details_basics_linkCreated = StringResource(resourceId = R.string.trackableLink_details_basics_linkCreated)

        val trackableLink_details_basics_totalTime = StringResource(resourceId = R.string.trackableLink_details_basics_totalTime)

        val trackableLink_details_basics_totalViews = StringResource(resourceId = R.string.trackableLink_details_basics_totalViews)

        val trackableLink_details_emptyClicksList_text = StringResource(resourceId = R.string.trackableLink_details_emptyClicksList_text)

        val trackableLink_details_emptyClicksList_title = StringResource(resourceId = R.string.trackableLink_details_emptyClicksList_title)

        val trackableLink_details_emptyViews_shareLink = StringResource(resourceId = R.string.trackableLink_details_emptyViews_shareLink)

        val trackableLink_details_emptyViews_text = StringResource(resourceId = R.string.trackableLink_details_emptyViews_text)

        val trackableLink_details_emptyViews_title = StringResource(resourceId = R.string.trackableLink_details_emptyViews_title)

        val trackableLink_details_lowPlan_text = StringResource(resourceId = R.string.trackableLink_details_lowPlan_text)

        val trackableLink_details_lowPlan_title = StringResource(resourceId = R.string.trackableLink_details_lowPlan_title)

        val trackableLink_details_lowPlan_upgrade = StringResource(resourceId = R.string.trackableLink_details_lowPlan_upgrade)

        /**
         * Six plural-category keys for the actions segment, chosen by the caller as described for
         * the searchFound group. The views group that follows has the same layout under separate
         * ids.
         */
        val trackableLink_details_segmentedControl_actions_few = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_actions_few)

        val trackableLink_details_segmentedControl_actions_many = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_actions_many)

        val trackableLink_details_segmentedControl_actions_one = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_actions_one)

        val trackableLink_details_segmentedControl_actions_other = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_actions_other)

        val trackableLink_details_segmentedControl_actions_two = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_actions_two)

        val trackableLink_details_segmentedControl_actions_zero = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_actions_zero)

        /**
         * The views segment keeps its own six forms, so a locale may phrase views and actions
         * differently for the same count.
         */
        val trackableLink_details_segmentedControl_views_few = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_views_few)

        val trackableLink_details_segmentedControl_views_many = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_views_many)

        val trackableLink_details_segmentedControl_views_one = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_views_one)

        val trackableLink_details_segmentedControl_views_other = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_views_other)

        val trackableLink_details_segmentedControl_views_two = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_views_two)

        val trackableLink_details_segmentedControl_views_zero = StringResource(resourceId = R.string.trackableLink_details_segmentedControl_views_zero)

        val trackableLink_details_title = StringResource(resourceId = R.string.trackableLink_details_title)

        /**
         * The toast keys say disabled and enabled, while the option keys below say disable and
         * enable. They are separate ids even though they share a stem.
         */
        val trackableLink_details_toast_disabled = StringResource(resourceId = R.string.trackableLink_details_toast_disabled)

        val trackableLink_details_toast_enabled = StringResource(resourceId = R.string.trackableLink_details_toast_enabled)

        val trackableLink_details_unavailableLink_text = StringResource(resourceId = R.string.trackableLink_details_unavailableLink_text)

        val trackableLink_details_unavailableLink_title = StringResource(resourceId = R.string.trackableLink_details_unavailableLink_title)

        val trackableLink_details_visitorActivity_title = StringResource(resourceId = R.string.trackableLink_details_visitorActivity_title)

        /**
         * The disable and enable connection errors are split into two keys, so each action can
         * report its own failure text.
         */
        val trackableLink_disableInternetConnectionError_text = StringResource(resourceId = R.string.trackableLink_disableInternetConnectionError_text)

        val trackableLink_empty_buttonText = StringResource(resourceId = R.string.trackableLink_empty_buttonText)

        val trackableLink_empty_subtitle = StringResource(resourceId = R.string.trackableLink_empty_subtitle)

        val trackableLink_empty_title = StringResource(resourceId = R.string.trackableLink_empty_title)

        val trackableLink_enableInternetConnectionError_text = StringResource(resourceId = R.string.trackableLink_enableInternetConnectionError_text)

        val trackableLink_loadNextConnectionError_text = StringResource(resourceId = R.string.trackableLink_loadNextConnectionError_text)

        val trackableLink_loadNextServerError_text = StringResource(resourceId = R.string.trackableLink_loadNextServerError_text)

        val trackableLink_noInternetConnectionError_text = StringResource(resourceId = R.string.trackableLink_noInternetConnectionError_text)

        val trackableLink_noInternetConnectionError_title = StringResource(resourceId = R.string.trackableLink_noInternetConnectionError_title)

        val trackableLink_nothingFound_text = StringResource(resourceId = R.string.trackableLink_nothingFound_text)

        val trackableLink_nothingFound_title = StringResource(resourceId = R.string.trackableLink_nothingFound_title)

        val trackableLink_notViewed_text = StringResource(resourceId = R.string.trackableLink_notViewed_text)

        /**
         * The option keys run from cancel to share. trackableLink_options_cancel is again separate
         * from common_cancel and flipbooks_options_cancel.
         */
        val trackableLink_options_cancel = StringResource(resourceId = R.string.trackableLink_options_cancel)

        val trackableLink_options_copy = StringResource(resourceId = R.string.trackableLink_options_copy)

        val trackableLink_options_delete = StringResource(resourceId = R.string.trackableLink_options_delete)

        val trackableLink_options_disable = StringResource(resourceId = R.string.trackableLink_options_disable)

        val trackableLink_options_edit = StringResource(resourceId = R.string.trackableLink_options_edit)

        val trackableLink_options_enable = StringResource(resourceId = R.string.trackableLink_options_enable)

        val trackableLink_options_replicate = StringResource(resourceId = R.string.trackableLink_options_replicate)

        val trackableLink_options_share = StringResource(resourceId = R.string.trackableLink_options_share)

        val trackableLink_serverError_text = StringResource(resourceId = R.string.trackableLink_serverError_text)

        val trackableLink_serverError_title = StringResource(resourceId = R.string.trackableLink_serverError_title)

        val trackableLink_toast_deleted_text = StringResource(resourceId = R.string.trackableLink_toast_deleted_text)

        val trackableLink_toast_text = StringResource(resourceId = R.string.trackableLink_toast_text)

        val trackableLink_toast_update_text = StringResource(resourceId = R.string.trackableLink_toast_update_text)

        /**
         * The view count is spelled out over six suffix keys, like the other plural groups. For
         * English under CLDR, a caller would use _one for 1 and _other for 0, 2 or 100.
         */
        val trackableLink_viewCount_text_few = StringResource(resourceId = R.string.trackableLink_viewCount_text_few)

        val trackableLink_viewCount_text_many = StringResource(resourceId = R.string.trackableLink_viewCount_text_many)

        val trackableLink_viewCount_text_one = StringResource(resourceId = R.string.trackableLink_viewCount_text_one)

        val trackableLink_viewCount_text_other = StringResource(resourceId = R.string.trackableLink_viewCount_text_other)

        val trackableLink_viewCount_text_two = StringResource(resourceId = R.string.trackableLink_viewCount_text_two)

        val trackableLink_viewCount_text_zero = StringResource(resourceId = R.string.trackableLink_viewCount_text_zero)

        /**
         * The sortButton keys name the same three sort choices as sortTrackableLinks_value_ above,
         * by date, by last activity and by views, but under their own ids.
         */
        val trackableLinks_sortButton_byDate_title = StringResource(resourceId = R.string.trackableLinks_sortButton_byDate_title)

        val trackableLinks_sortButton_byLastActivity_title = StringResource(resourceId = R.string.trackableLinks_sortButton_byLastActivity_title)

        val trackableLinks_sortButton_byViews_title = StringResource(resourceId = R.string.trackableLinks_sortButton_byViews_title)

        val trackableLinks_sortView_ascending_text = StringResource(resourceId = R.string.trackableLinks_sortView_ascending_text)

        val trackableLinks_sortView_descending_text = StringResource(resourceId = R.string.trackableLinks_sortView_descending_text)

        /**
         * trackableLinksDetail_ keys cover headers and error texts for a detail view. They do not
         * replace the trackableLink_details_ keys; both sets remain available.
         */
        val trackableLinksDetail_basicInfo_header = StringResource(resourceId = R.string.trackableLinksDetail_basicInfo_header)

        val trackableLinksDetail_chart_image_title = StringResource(resourceId = R.string.trackableLinksDetail_chart_image_title)

        val trackableLinksDetail_link_text = StringResource(resourceId = R.string.trackableLinksDetail_link_text)

        val trackableLinksDetail_page_text = StringResource(resourceId = R.string.trackableLinksDetail_page_text)

        /**
         * The server error for the whole detail view and the one for statistics are two ids, so a
         * failed statistics request can be worded apart from a failed page load.
         */
        val trackableLinksDetail_serverError_text = StringResource(resourceId = R.string.trackableLinksDetail_serverError_text)

        val trackableLinksDetail_statisticServerError_text = StringResource(resourceId = R.string.trackableLinksDetail_statisticServerError_text)

        val trackableLinksDetail_viewsCountWithNew_text = StringResource(resourceId = R.string.trackableLinksDetail_viewsCountWithNew_text)

        /**
         * The two workOfflinePopup_ keys differ only in their withDateAndTime and withTime parts.
         * Both handles always exist, and picking one is left to the code that builds the popup.
         */
        val workOfflinePopup_textWithDateAndTime_title = StringResource(resourceId = R.string.workOfflinePopup_textWithDateAndTime_title)

        /**
         * This is the last key in MR.strings, and its position has no effect. Each property is
         * read by name, so declaration order only matters for the sequence in which the object's
         * initializers run.
         */
        val workOfflinePopup_textWithTime_title = StringResource(resourceId = R.string.workOfflinePopup_textWithTime_title)
    }
}
