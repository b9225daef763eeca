/*
 * Shows a tablet dialog that draws a trackable-link sharing screen in Compose, backed by a
 * ShareTrackableLinkViewModel built for the link id in Args. The companion's show puts Args into
 * the fragment arguments and shows the dialog. onViewCreated sets the root activity's drawer,
 * bottom menu and multi-touch from needShowBottomMenu, then passes share, copy and dismiss
 * callbacks to the Compose dialog.
 */
package com.garrarix.app.feature.flipbooks.dialogs.tablet

import com.garrarix.app.base.MvvmDialogFragment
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

@AndroidEntryPoint(ShareLinkDialogBase::class)
class ShareLinkDialog : Hilt_ShareLinkDialog() {

    @Inject
    lateinit var createTrackableLinkFactory: CreateTrackableLinkFactory

    private val args by fragmentArgs<Args>()

    override val viewModelClass: Class<ShareTrackableLinkViewModel> = ShareTrackableLinkViewModel::class.java

    /**
     * The lambda reads args, so the arguments bundle must be set before the view model is first
     * requested; show sets it before showing.
     */
    override fun viewModelFactory(): ViewModelProvider.Factory = ViewModelFactory {
        createTrackableLinkFactory.createShareTrackableLinkViewModel(args.trackableLinkId)
    }

    override fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): ComposeViewBinding {
        return ComposeViewBinding.inflate(layoutInflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the window's default background, so only the Compose content draws the dialog's
        // shape.
        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        // With needShowBottomMenu true, the drawer and bottom menu are enabled and multi-touch is
        // off; with false, both are hidden and multi-touch is on.
        updateRootActivity(
            enableDrawerMenu = args.needShowBottomMenu,
            showBottomMenu = args.needShowBottomMenu,
            lockScreenOrientation = false,
            enableMultiTouch = args.needShowBottomMenu.not()
        )
        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                // Copy reads the link held by the view model at click time; if it has not loaded
                // yet, an empty string is copied.
                TrackableLinkSharingDialog(
                    viewModel = viewModel,
                    onShareClick = { linkName, linkUrl -> onShareLinkClick(linkName, linkUrl) },
                    onCopyLinkClick = { saveDataToClipboard(requireContext(), viewModel.trackableLink.value?.linkUrl.orEmpty()) },
                    onDismissClick = ::dismiss
                )
            }
        }
        // When the bottom menu was hidden, dismissing resets the root activity to drawer off, menu
        // hidden and multi-touch on.
        if (args.needShowBottomMenu.not()) {
            dialog?.setOnDismissListener {
                updateRootActivity(false, showBottomMenu = false, lockScreenOrientation = false, enableMultiTouch = true)
                dismiss()
            }
        }
    }

    /**
     * The link name becomes the chooser title and the URL the shared plain text.
     */
    private fun onShareLinkClick(linkName: String, linkUrl: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = INTENT_TYPE_PASSED_ARGUMENT
            putExtra(Intent.EXTRA_TEXT, linkUrl)
        }
        startActivity(Intent.createChooser(shareIntent, linkName))
    }

    companion object {
        const val INTENT_TYPE_PASSED_ARGUMENT = "text/plain"

        fun show(fragmentManager: FragmentManager, args: Args) {
            // The class's simple name serves as both the bundle key and the fragment tag; orEmpty
            // covers a null simple name.
            val tag = ShareLinkDialog::class.simpleName.orEmpty()
            ShareLinkDialog()
                .apply { arguments = bundleOf(tag to args) }
                .show(fragmentManager, tag)
        }

        @Parcelize
        data class Args(
            val trackableLinkId: String,
            val needShowBottomMenu: Boolean = true
        ) : Parcelable
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [ShareLinkDialog] with its type arguments, which
 * Hilt_ShareLinkDialog extends.
 */
abstract class ShareLinkDialogBase : MvvmDialogFragment<ComposeViewBinding, ShareTrackableLinkViewModel>()
