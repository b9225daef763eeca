package com.garrarix.library.feature.flipbooks

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel
import com.garrarix.library.feature.folders.presentation.FoldersViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlipbooksViewModelTest {

    private fun FeatureHarness.flipbooksViewModel(): FlipbooksViewModel =
        factory.flipbooksFactory.createFlipbooksViewModel(dispatcher<FlipbooksViewModel.EventsListener>(), 1)

    private fun FlipbooksViewModel.names(): List<String>? =
        (flipbooksState.value as? FlipbooksState.FlipbooksData)?.flipbooks?.map { it.name }

    @Test
    fun loadsPagesAndSearches() {
        val h = FeatureHarness().signIn()
        try {
            // Home holds Annual Report and Cafe Menu; three more make a second page of two.
            h.stub.updateData { d ->
                d.copy(flipbooks = d.flipbooks + (1..3).map { i ->
                    d.flipbooks.first().copy(id = "pub-extra$i", hashId = "extra$i", name = "Extra $i")
                })
            }
            // The folders are loaded first, as the app does; the total comes from the current folder
            val folders = h.factory.foldersFactory.createFoldersViewModel(h.dispatcher<FoldersViewModel.EventsListener>())
            folders.folders.addObserver { }
            h.until("the folders") { folders.folders.value != null }
            val viewModel = h.flipbooksViewModel()
            h.until("the first page") { viewModel.names()?.size == 2 }
            assertEquals(5, (viewModel.flipbooksState.value as FlipbooksState.FlipbooksData).totalCount)

            viewModel.loadNext()
            h.until("the second page") { viewModel.names()?.size == 4 }

            viewModel.searchText.value = "Menu"
            h.until("the search result") {
                (viewModel.flipbooksState.value as? FlipbooksState.SearchData)
                    ?.flipbooks?.flatMap { it.flipbooks }?.map { it.name } == listOf("Cafe Menu")
            }
        } finally {
            h.close()
        }
    }

    @Test
    fun openingDownloadsTheFlipbookAndRoutesToIt() {
        val h = FeatureHarness().signIn()
        try {
            val viewModel = h.flipbooksViewModel()
            h.until("the flipbooks") { viewModel.names()?.contains("Cafe Menu") == true }
            viewModel.openFlipbook("pub-menu")
            h.until("routeToFlipbook", timeoutMs = 60_000) { h.event("routeToFlipbook") != null }
            assertEquals(listOf("pub-menu"), h.event("routeToFlipbook"))
        } finally {
            h.close()
        }
    }
}
