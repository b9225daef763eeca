/*
 * Converts serialized page and link click counts into the feature-layer model. The arguments are
 * positional, so reordering either constructor silently swaps counts.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageLinksClicks as UIPageLinksClicks

internal fun PageLinksClicks.toUIModel() : UIPageLinksClicks =
    UIPageLinksClicks(uniqPages, uniqLinks, desktop, mobile, tablet, other, download)
