/*
 * Loads one trackable link by id into observable state. At construction the view model starts a
 * coroutine, asks the repository for the link and publishes the result. The value stays null until
 * that call finishes.
 */
package com.garrarix.library.feature.createTrackableLink.presentation

import com.garrarix.library.feature.createTrackableLink.di.ShareTrackableLinkRepository
import com.garrarix.library.feature.createTrackableLink.models.ShareTrackableLinkModel

import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.readOnly
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.launch

class ShareTrackableLinkViewModel(
    private val trackableLinkId: String,
    private val repository: ShareTrackableLinkRepository,
) : ViewModel() {


    private val _trackableLink = MutableLiveData<ShareTrackableLinkModel?>(initialValue = null)
    val trackableLink: LiveData<ShareTrackableLinkModel?> = _trackableLink.readOnly()

    init {
        viewModelScope.launch {
            // With an empty id the repository is never called, so the value stays null.
            if (trackableLinkId.isEmpty()) return@launch
            _trackableLink.value = repository.getTrackableLink(trackableLinkId)
        }
    }


}
