@file:JvmName("FlipbookStatusKt")

package com.garrarix.library.feature.flipbooks.model

// Any status other than an inactive download counts as active.
val FlipbookStatus.isProgressActive : Boolean
    get() = (this as? FlipbookStatus.DownloadInProgress)?.isActive ?: true
