/*
 * Base bottom sheet that creates a view binding and a ViewModel for its subclass. onCreate gets
 * the ViewModel from the store owner using the subclass factory. onCreateView then inflates and
 * keeps the binding, and onDestroyView drops it, so binding is readable only between those two
 * callbacks.
 */
package com.garrarix.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.icerock.moko.mvvm.viewmodel.ViewModel

abstract class MvvmBottomDialogFragment<VB : ViewBinding, VM : ViewModel> : BottomSheetDialogFragment() {

    protected val binding: VB get() {
        return _binding ?: throw IllegalArgumentException(
            "can't read binding when view not created"
        )
    }
    /**
     * Cleared in onDestroyView so the fragment holds no view after it is gone; the binding getter
     * throws while this is null.
     */
    private var _binding: VB? = null

    lateinit var viewModel: VM
        protected set

    protected abstract val viewModelClass: Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = viewModelFactory()
        val storeOwner = viewModelStoreOwner()

        viewModel = ViewModelProvider(storeOwner, factory).get(viewModelClass)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val newBinding: VB = viewBindingInflate(inflater, container)
        _binding = newBinding

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    protected abstract fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): VB
    protected abstract fun viewModelFactory(): ViewModelProvider.Factory
    /**
     * The default scopes the ViewModel to this fragment; override it to share one with, for
     * example, the host activity.
     */
    protected open fun viewModelStoreOwner(): ViewModelStoreOwner = this
}
