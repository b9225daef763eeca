package com.garrarix.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.viewmodel.ViewModel

abstract class BaseActivity<VB : ViewBinding, VM : ViewModel, EL : Any> : AppCompatActivity()
        where VM : EventsDispatcherOwner<EL> {

    /**
     * Set in onCreate, after super.onCreate, so it is ready for the subclass's onCreate body.
     */
    protected lateinit var binding: VB
        private set

    lateinit var viewModel: VM
        protected set

    protected abstract val viewModelClass: Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate comes first: Hilt injects the activity there, and viewModelFactory reads
        // the injected factories.
        super.onCreate(savedInstanceState)

        binding = viewBindingInflate()
        setContentView(binding.root)

        viewModel = ViewModelProvider(this, viewModelFactory()).get(viewModelClass)
        // Subclasses are expected to implement the listener type themselves
        @Suppress("UNCHECKED_CAST")
        viewModel.eventsDispatcher.bind(this, this as EL)
    }

    protected abstract fun viewBindingInflate(): VB
    protected abstract fun viewModelFactory(): ViewModelProvider.Factory
}
