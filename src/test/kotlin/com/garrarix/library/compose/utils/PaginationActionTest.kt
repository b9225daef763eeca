/*
 * Checks that each of two paging helpers, PaginationAction on a grid and
 * TrackableLinkPaginationAction on a column, loads again after its list is swapped for a shorter
 * one and handed a new load callback. Both run one scenario, loadsAfterReplacing. Each caller's
 * content hands the scenario a scroll function, places the helper with 2 as its second argument,
 * and lays out 50 dp rows in a 200 dp viewport. The scenario scrolls to the end, lets the looper
 * run, then counts the recorded loads.
 */
package com.garrarix.library.compose.utils

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The paging of the flipbook grid and of the trackable-link lists. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaginationActionTest {

    @Test
    fun aListReplacedByAShorterOneAndANewActionStillLoadTheNextPage() {
        // One fixed column of 50 dp rows in 200 dp shows four rows, so the grid has the same shape
        // as the column below and both cases can be checked the same way.
        loadsAfterReplacing { count, action, scroll ->
            val state = rememberLazyGridState()
            // This runs during composition, so scrollTo is set only after the first idle();
            // calling it earlier would fail the lateinit read.
            scroll { state.scrollToItem(it) }
            PaginationAction(state, 2, action)
            LazyVerticalGrid(GridCells.Fixed(1), Modifier.height(200.dp), state) { items(count) { Box(Modifier.height(50.dp)) } }
        }
        loadsAfterReplacing { count, action, scroll ->
            val state = rememberLazyListState()
            scroll { state.scrollToItem(it) }
            TrackableLinkPaginationAction(state, 2, action)
            LazyColumn(Modifier.height(200.dp), state) { items(count) { Box(Modifier.height(50.dp)) } }
        }
    }

    /** A folder of 20 scrolled to its end, then another folder's first 8 in the same list, scrolled to their end. */
    private fun loadsAfterReplacing(content: @Composable (Int, () -> Unit, (suspend (Int) -> Unit) -> Unit) -> Unit) {
        // These are snapshot state, so the writes below recompose the content with folder B and 8
        // items.
        var folder by mutableStateOf("A")
        var count by mutableStateOf(20)
        val loads = mutableListOf<String>()
        lateinit var scrollTo: suspend (Int) -> Unit
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // The current folder is read inside composition, so each recomposition builds a new
            // load lambda that records the folder it was made under. A load recorded as "B"
            // therefore proves that the helper called the newest action.
            val current = folder
            content(count, { loads += current }) { scrollTo = it }
        }
        idle()
        // 19 is the last index of the 20 rows, and 7 below is the last index of the 8 rows.
        runBlocking { scrollTo(19) }
        idle()
        assertEquals(listOf("A"), loads)
        folder = "B"
        count = 8
        // The recomposition with 8 rows and the new action has to take effect before scrolling, or
        // the scroll would act on the old list.
        idle()
        runBlocking { scrollTo(7) }
        idle()
        assertEquals(listOf("A", "B"), loads)
    }

    /**
     * Ten rounds each push snapshot writes to recomposition and then run 50 ms of looper time, 500
     * ms in all, so frames and effects settle.
     */
    private fun idle() = repeat(10) {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
