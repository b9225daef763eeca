/*
 * Maps OnViewSetting to and from the UI, create-screen and network models. Each conversion from a
 * nullable setting falls back to amount 1 and disabled when the setting is null.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.feature.createTrackableLink.models.OnViewSetting as CreatOnViewSetting
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.OnViewSetting as UIOnViewSetting
import dev.icerock.moko.network.generated.models.TrackableLinksTriggersOnView

fun OnViewSetting?.toUIModel(): UIOnViewSetting {
    return UIOnViewSetting(this?.amount ?: 1, this?.isEnabled ?: false)
}

fun OnViewSetting?.toNetworkModel(): TrackableLinksTriggersOnView {
    return TrackableLinksTriggersOnView(
            enabled = this?.isEnabled ?: false,
            amount = this?.amount ?: 1
    )
}

fun OnViewSetting?.toUICreateModel(): CreatOnViewSetting {
    return CreatOnViewSetting(this?.amount ?: 1, this?.isEnabled ?: false)
}

/**
 * Here a missing network amount becomes 0, whereas the nullable-receiver conversions above default
 * to 1.
 */
fun TrackableLinksTriggersOnView.toCommonModel(): OnViewSetting {
    return OnViewSetting(amount = amount ?: 0, isEnabled = enabled  ?: false)
}
