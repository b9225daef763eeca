/*
 * Copies page and duration unchanged into the feature-layer type, which is aliased because both
 * classes share one name.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration as UIPageViewDuration

internal fun PageViewDuration.toUIModel() : UIPageViewDuration =
    UIPageViewDuration(page, viewDuration)
