/*
 * Shows the folders Compose screen inside a view-bound fragment and passes the view model's
 * navigation events to the host activity and the nav controller. The base class gets the view
 * model through viewModelFactory, which builds it from the injected factory with an events
 * dispatcher bound to the main looper. onViewCreated then hands that view model to the screen.
 */
package com.garrarix.app.feature.folders

import com.garrarix.app.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.rootActivity
import com.garrarix.library.compose.feature.folders.FoldersScreen
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.feature.folders.di.FoldersFactory
import com.garrarix.library.feature.folders.presentation.FoldersViewModel
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import javax.inject.Inject

@AndroidEntryPoint(FoldersFragmentBase::class)
class FoldersFragment :
    Hilt_FoldersFragment(),
    FoldersViewModel.EventsListener {

    override val viewModelClass: Class<FoldersViewModel> = FoldersViewModel::class.java

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = ComposeViewBinding.inflate(layoutInflater, container, false)

    /**
     * Hilt fills this during injection, so it must be set before viewModelFactory first runs.
     */
    @Inject
    lateinit var foldersFactory: FoldersFactory

    override fun viewModelFactory(): ViewModelProvider.Factory {
        return ViewModelFactory {
            // Events go through an executor on the main looper, so the listener callbacks below
            // run on the UI thread.
            foldersFactory.createFoldersViewModel(EventsDispatcher(createExecutorOnMainLooper()))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                FoldersScreen(viewModel)
            }
        }
    }

    override fun hideFoldersScreen() {
        // If rootActivity is null, the safe call drops the event.
        rootActivity?.onHideFoldersClick()
    }

    override fun routeToAuth() {
        // Cookies are cleared before navigating to the auth screen. A null navController skips the
        // navigation but not the clearing.
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [FoldersFragment] with its type arguments, which
 * Hilt_FoldersFragment extends.
 */
abstract class FoldersFragmentBase : BaseFragment<ComposeViewBinding, FoldersViewModel, FoldersViewModel.EventsListener>()
