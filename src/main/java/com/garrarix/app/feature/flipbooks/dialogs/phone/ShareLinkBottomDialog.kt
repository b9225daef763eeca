/*
 * Shows a trackable link in a bottom dialog whose Compose content lets the user share it through
 * the system chooser, copy it to the clipboard or close the dialog. Callers go through show, which
 * stores Args in the fragment arguments. The link id from those Args feeds the view model factory,
 * and needShowBottomMenu is passed to updateRootActivity when the view is created. When
 * needShowBottomMenu is false, dismissing the dialog calls updateRootActivity again with other
 * flags before it closes.
 */
package com.garrarix.app.feature.flipbooks.dialogs.phone

import com.garrarix.app.base.MvvmBottomDialogFragment
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.utils.fragmentArgs
import com.garrarix.app.utils.saveDataToClipboard
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkSharingDialog
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkFactory
import com.garrarix.library.feature.createTrackableLink.presentation.ShareTrackableLinkViewModel
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import kotlinx.parcelize.Parcelize
import javax.inject.Inject

@AndroidEntryPoint(ShareLinkBottomDialogBase::class)
class ShareLinkBottomDialog : Hilt_ShareLinkBottomDialog() {
    override val viewModelClass = ShareTrackableLinkViewModel::class.java
    override fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): ComposeViewBinding =
        ComposeViewBinding.inflate(layoutInflater, container, false)

    /**
     * Read from the fragment arguments that show puts in the bundle.
     */
    private val args by fragmentArgs<Args>()

    @Inject
    lateinit var createTrackableLinkFactory: CreateTrackableLinkFactory

    /**
     * The view model is built for the link id in args, so the dialog works only when it was
     * created through show.
     */
    override fun viewModelFactory(): ViewModelProvider.Factory = ViewModelFactory {
        createTrackableLinkFactory.createShareTrackableLinkViewModel(args.trackableLinkId)
    }

    companion object {
        fun show(fragmentManager: FragmentManager, args: Args) {
            // The class's simple name is both the argument bundle key and the fragment tag.
            val tag = ShareLinkBottomDialog::class.simpleName.orEmpty()
            ShareLinkBottomDialog().apply {
                arguments = bundleOf(tag to args)
            }.show(fragmentManager, tag)
        }

        /**
         * MIME type of the send intent, so receivers treat the URL as plain text.
         */
        const val INTENT_TYPE_PASSED_ARGUMENT = "text/plain"

        @Parcelize
        data class Args(val trackableLinkId: String, val needShowBottomMenu: Boolean = true) : Parcelable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateRootActivity(true, args.needShowBottomMenu, true, false)

        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                TrackableLinkSharingDialog(
                    viewModel = viewModel,
                    onShareClick = ::onShareLinkClick,
                    onCopyLinkClick = {
                        saveDataToClipboard(requireContext(),
                            viewModel.trackableLink.value?.linkUrl ?: ""
                        )
                    },
                    onDismissClick = {
                        dismiss()
                    }
                )
            }
        }

        // This runs only when the bottom menu is hidden; it calls updateRootActivity with other
        // flags and then dismisses.
        if (args.needShowBottomMenu.not()) dialog?.setOnDismissListener {
            updateRootActivity(false, false, false, true)
            dismiss()
        }
    }

    /**
     * Sends linkUrl as the text of an ACTION_SEND intent and uses linkName as the chooser title.
     */
    private fun onShareLinkClick(linkName: String, linkUrl: String) {
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = INTENT_TYPE_PASSED_ARGUMENT
                    putExtra(Intent.EXTRA_TEXT, linkUrl)
                },
                linkName
            )
        )
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [ShareLinkBottomDialog] with its type arguments, which
 * Hilt_ShareLinkBottomDialog extends.
 */
abstract class ShareLinkBottomDialogBase : MvvmBottomDialogFragment<ComposeViewBinding, ShareTrackableLinkViewModel>()
