/*
 * Dialog fragment that hosts a Compose push-notification prompt inside a view-binding layout.
 * Either button reports the choice to the root activity and then dismisses. show() puts the Args
 * into the arguments bundle, keyed by the class's simple name, which is also used as the fragment
 * tag.
 */
package com.garrarix.app.view

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.garrarix.app.base.VBDialogFragment
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.utils.fragmentArgs
import com.garrarix.app.utils.rootActivity
import com.garrarix.library.compose.view.PushNotificationAlertDialog
import kotlinx.parcelize.Parcelize

class EnablePushNotificationDialog : VBDialogFragment<ComposeViewBinding>() {
    private val args: Args by fragmentArgs()

    override fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): ComposeViewBinding {
        return ComposeViewBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both callbacks call dismiss even when rootActivity is null, so the dialog closes without
        // reporting a status in that case.
        binding.composeView.setContent {
            PushNotificationAlertDialog(
                onEnableClick = {
                    rootActivity?.setPushNotificationsStatus(true)
                    dismiss()
                },
                onCancelClick = {
                    rootActivity?.setPushNotificationsStatus(false)
                    dismiss()
                }
            )
        }
    }


    companion object {

        fun show(
            fragmentManager: FragmentManager,
            args: Args,
        ) {
            // simpleName is nullable, so orEmpty gives a non-null string for both the bundle key
            // and the tag.
            val tag = EnablePushNotificationDialog::class.simpleName.orEmpty()
            EnablePushNotificationDialog().apply {
                arguments = bundleOf(tag to args)
            }.show(fragmentManager, tag)
        }

        @Parcelize
        data class Args(
            val isFromProfileScreen: Boolean
        ) : Parcelable
    }
}
