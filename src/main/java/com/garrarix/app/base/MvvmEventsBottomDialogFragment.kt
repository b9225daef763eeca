/*
 * Bottom sheet base that, once the view is created, registers this fragment as the listener of its
 * ViewModel's events dispatcher. The binding is tied to the view lifecycle, so each new view binds
 * again.
 */
package com.garrarix.app.base

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.viewmodel.ViewModel

abstract class MvvmEventsBottomDialogFragment<VB : ViewBinding, VM: ViewModel, EL: Any> : MvvmBottomDialogFragment<VB, VM>()
        where VM: EventsDispatcherOwner<EL> {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses are expected to implement the listener type themselves
        @Suppress("UNCHECKED_CAST")
        viewModel.eventsDispatcher.bind(viewLifecycleOwner, this as EL)
    }
}
