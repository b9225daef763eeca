/*
 * Copies a generated network publication into the repository flipbook model, lifting uid and
 * hashId out of its nested id, which may be null.
 */
@file:JvmName("TrackableLinkFlipbookKt")

package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import dev.icerock.moko.network.generated.models.TrackableLinkPublication

fun TrackableLinkPublication.toCommonModel(): TrackableLinkFlipbook {
    return TrackableLinkFlipbook(
        uid = this.id?.uid,
        hashId = this.id?.hashId,
        title = this.title,
        url = this.url,
        contentRoot = this.contentRoot,
    )
}
