/*
 * Dialog fragment base that owns a view binding for one view lifecycle: onCreateView inflates it
 * through the subclass and returns its root, and onDestroyView clears it.
 */
package com.garrarix.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

abstract class VBDialogFragment<VB : ViewBinding> : DialogFragment() {

    /**
     * Throws IllegalArgumentException when read before onCreateView or after onDestroyView.
     */
    protected val binding: VB get() {
        return _binding ?: throw IllegalArgumentException(
            "can't read binding when view not created"
        )
    }
    private var _binding: VB? = null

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
}
