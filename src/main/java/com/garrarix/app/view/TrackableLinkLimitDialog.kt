/*
 * Shows a Compose alert in a dialog fragment, using a title, message and URL passed in as
 * parcelable arguments. The companion show() puts an Args into the arguments bundle and shows the
 * dialog, and onViewCreated renders those values. The positive button tries to open the URL in
 * another app, and the negative button only closes the dialog.
 */
package com.garrarix.app.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.garrarix.app.base.VBDialogFragment
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.utils.fragmentArgsOptional
import com.garrarix.library.compose.view.LimitedLinksAlertDialog
import io.github.aakira.napier.Napier
import kotlinx.parcelize.Parcelize

class TrackableLinkLimitDialog : VBDialogFragment<ComposeViewBinding>() {

	/**
	 * This is nullable, so if the arguments are missing, the title and message fall back to empty
	 * strings.
	 */
	private val args by fragmentArgsOptional<Args>()

	override fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?) =
		ComposeViewBinding.inflate(inflater, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.composeView.setContent {
			LimitedLinksAlertDialog(
				title = args?.title.orEmpty(),
				message = args?.message.orEmpty(),
				onPositiveClick = {
					// Opens the plan upgrade page in an external viewer
					try {
						// Any failure here, such as no app handling the URL, is caught and logged
						// at debug level, and the dialog is dismissed either way.
						startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(args?.updatingUrl)))
					} catch (error: Exception) {
						Napier.d(message = "Error updating plan", throwable = error)
					}
					dismiss()
				},
				onNegativeClick = ::dismiss,
			)
		}
	}

	companion object {
		fun show(fragmentManager: FragmentManager, args: Args) {
			// The same string is used as both the bundle key and the fragment tag.
			val tag = TrackableLinkLimitDialog::class.simpleName.orEmpty()
			TrackableLinkLimitDialog().apply {
				arguments = bundleOf(tag to args)
			}.show(fragmentManager, tag)
		}
	}

	@Parcelize
	data class Args(
		val title: String,
		val message: String,
		val updatingUrl: String,
	) : Parcelable
}
