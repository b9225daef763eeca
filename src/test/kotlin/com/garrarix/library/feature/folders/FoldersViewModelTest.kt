package com.garrarix.library.feature.folders

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.folders.presentation.FoldersViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoldersViewModelTest {

    @Test
    fun loadsFoldersAndStoresTheChoice() {
        val h = FeatureHarness().signIn()
        try {
            val viewModel = h.factory.foldersFactory.createFoldersViewModel(h.dispatcher<FoldersViewModel.EventsListener>())
            viewModel.folders.addObserver { }
            h.until("the folders") { viewModel.folders.value != null }
            val names = viewModel.folders.value!!.let { it.shared + it.private }.map { it.name }
            assertEquals(true, names.containsAll(listOf("Reports", "Catalogs", "Team library")))

            viewModel.folderSelected("fold-catalogs")
            h.until("the selected folder") {
                viewModel.folders.value!!.let { it.shared + it.private }.singleOrNull { it.selected }?.id == "fold-catalogs"
            }
        } finally {
            h.close()
        }
    }
}
