package com.garrarix.library.repository.folders

import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.FolderEntityRepository

/*
 * The entity repositories' flows in the property form FoldersDomainRepository reads them in.
 */

internal val FolderEntityRepository.currentFlow get() = getCurrentFlow()

internal val FolderEntityRepository.flow get() = getFlow()

internal val FlipbooksEntityRepository.flow get() = getFlow()

internal val FlipbooksEntityRepository.downloadedFlow get() = getDownloadedFlow()
