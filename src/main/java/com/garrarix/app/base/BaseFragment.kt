/*
 * Gives each screen fragment a view binding, a view model and an events listener across three
 * lifecycle steps. onCreate fetches the view model from the store owner, onCreateView inflates and
 * keeps the binding, and onViewCreated binds the view model's events to this fragment. The binding
 * is dropped in onDestroyView, while the view model lives as long as its store owner.
 */
package com.garrarix.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.viewmodel.ViewModel

abstract class BaseFragment<VB : ViewBinding, VM : ViewModel, EL : Any> : Fragment()
        where VM : EventsDispatcherOwner<EL> {

    /**
     * The binding is valid only between onCreateView and onDestroyView. Reading it at any other
     * time throws.
     */
    protected val binding: VB get() {
        return _binding ?: throw IllegalArgumentException(
            "can't read binding when view not created"
        )
    }
    private var _binding: VB? = null

    lateinit var viewModel: VM
        protected set

    protected abstract val viewModelClass: Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtained in onCreate, after Hilt injected the fragment in onAttach.
        viewModel = ViewModelProvider(viewModelStoreOwner(), viewModelFactory()).get(viewModelClass)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val newBinding: VB = viewBindingInflate(inflater, container)
        // Stored before the root is read through binding below, so the getter finds a value and
        // does not throw.
        _binding = newBinding

        return binding.root
    }

    /**
     * The listener is bound to viewLifecycleOwner, so events stop when the view is destroyed and
     * are bound again when a new view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses are expected to implement the listener type themselves
        @Suppress("UNCHECKED_CAST")
        viewModel.eventsDispatcher.bind(viewLifecycleOwner, this as EL)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the old view tree go while the fragment stays on the back stack; reading binding
        // throws from here until the next onCreateView.
        _binding = null
    }

    protected abstract fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): VB
    protected abstract fun viewModelFactory(): ViewModelProvider.Factory
    /**
     * Returning another owner, such as the activity, makes this fragment share that owner's view
     * model instance.
     */
    protected open fun viewModelStoreOwner(): ViewModelStoreOwner = this
}
