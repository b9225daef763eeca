/*
 * Holds the shared string constants for Mixpanel event names, property names and values. Callers
 * pass them to MixPanelAnalytics as event names or as keys and values in the data map, so every
 * call site uses one spelling. The object has no state or methods. Its values are sent as they
 * stand, so changing any string changes what is recorded from then on, and earlier and later
 * records will no longer match.
 */
package com.garrarix.mixpanel

object MixPanelEventsConstant {

    const val READ_PUBLICATION = "Mobile App Read Publication"
    const val MOBILE_APP_FIRST_RUN = "Mobile App First Run Version"

    const val PLAN = "Plan"
    const val PLACE = "Place"
    const val VERSION = "Version"

    //Screen Name
    const val MOBILE_APP_LOGIN = "Mobile App Log in"
    const val MOBILE_APP_PUBLICATION = "Mobile app - Publication"
    const val MOBILE_APP_MENU = "Mobile app - Menu"
    const val PUSH_NOTIFICATION = "Push notification"
    const val MOBILE_APP_INSTALL = "Mobile App Install"

    //Storage Bundle Key
    const val TRACKABLE_LINK_ID = "TrackableLinkId"

    //Dynamic Event Name
    const val PUBLICATION_HASH_ID = "PublicationHashId:"

    /**
     * Event-name strings are case- and space-sensitive, so small edits split one event into two.
     */
    const val CREATED_LINK = "FBO Created Individual Link"
    const val OPENED_LINK = "FBO Opened Individual Link Dialog"
    const val VIEWED_LINK_STATISTICS = "Mobile App Viewed Individual Link Statistics"

    const val MOBILE_APP = "Mobile App"
    const val PUBLICATION = "Publication"

    const val FLIPBOOK_LIST = "Flipbooks list"
    const val CREATION_METHOD = "Creation Method"
    /**
     * The value is lowercase, unlike the capitalised event and property names above.
     */
    const val REPLICATED_LINK = "replicated"

    const val TRACKABLE_LINK_LIST = "Trackable Links list"
    const val TRACKABLE_LINK_STATS = "Trackable Links Stats"

    /**
     * The value is lowercase, like REPLICATED_LINK.
     */
    const val INITIAL_LINK = "initial"

}
