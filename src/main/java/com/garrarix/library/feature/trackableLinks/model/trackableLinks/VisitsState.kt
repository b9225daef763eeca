/*
 * Visit status of a link: no visits, some visits, or new visits.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

enum class VisitsState {
    NO_VISITS,
    HAS_VISITS,
    HAS_NEW_VISITS
}
