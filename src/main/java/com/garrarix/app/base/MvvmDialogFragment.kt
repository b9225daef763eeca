/*
 * Adds ViewModel creation to VBDialogFragment. In onCreate, before any view exists, it asks the
 * subclass for a factory and a store owner and fetches an instance of viewModelClass, so viewModel
 * is readable from then on.
 */
package com.garrarix.app.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import dev.icerock.moko.mvvm.viewmodel.ViewModel

abstract class MvvmDialogFragment<VB : ViewBinding, VM : ViewModel> : VBDialogFragment<VB>() {

    lateinit var viewModel: VM
        protected set

    protected abstract val viewModelClass: Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = viewModelFactory()
        val storeOwner = viewModelStoreOwner()

        viewModel = ViewModelProvider(storeOwner, factory).get(viewModelClass)
    }

    protected abstract fun viewModelFactory(): ViewModelProvider.Factory
    protected open fun viewModelStoreOwner(): ViewModelStoreOwner = this
}
