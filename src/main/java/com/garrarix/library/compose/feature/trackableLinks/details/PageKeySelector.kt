package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.PageViewDuration

// Use the page number as the item key
internal val PageKeySelector = { _: Int, item: PageViewDuration ->
    item.page
}
