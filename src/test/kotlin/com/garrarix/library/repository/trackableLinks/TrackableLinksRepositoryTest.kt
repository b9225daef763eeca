package com.garrarix.library.repository.trackableLinks

import com.garrarix.library.repository.StubGraph
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.OnViewSetting
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkItem
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinks
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TrackableLinksRepositoryTest {
    private val g = StubGraph()

    @After
    fun tearDown() = g.close()

    private suspend fun listedTitles() =
        (g.links.trackableLinks.first() as TrackableLinks.UngroupedLinks).trackableLinks.map { it.title }

    @Test
    fun linksAreCreatedListedInOrderDisabledAndDeleted() = runBlocking {
        val settings = TrackableLinkSettings(OnViewSetting(3, true), null, null, null)
        val id = g.createLink.createTrackableLink(TrackableLinkItem(null, "Annual for Carol", "h7annual", settings))
        assertEquals(OnViewSetting(3, true), g.linkEntity.getTrackableLink(id)?.triggers?.onView)

        g.links.loadNext(10, TrackableLinksSorting(TrackableLinksSorting.OrderBy.TOTAL_VIEWS, TrackableLinksSorting.Order.ASC))
        assertEquals(listOf("Annual for Carol", "Spring catalog at the expo", "Annual report for Bob"), listedTitles())

        g.links.disableTrackableLink(id)
        assertTrue(g.linkEntity.getTrackableLink(id)?.state.orEmpty().contains("Disabled"))

        g.links.deleteTrackableLink(id)
        g.links.refresh()
        assertFalse(listedTitles().contains("Annual for Carol"))
    }

    @Test
    fun linkStatisticsComeBackFromTheReports() = runBlocking {
        g.analytics.loadTrackableLink("lnk-bob")
        g.analytics.loadTrackableLinkAnalytics("lnk-bob", "pub-annual")
        val stats = g.analytics.getTrackableLinkStatisticsFlow("lnk-bob").filterNotNull().first()
        assertFalse(stats.smallPlanError)
        assertEquals(listOf("1", "2", "3", "4"), stats.pageViewsTime.map { it.page })
        assertTrue(stats.pageViewsTime.any { it.viewDuration > 0 })
        assertTrue(stats.linkClicksDetailed.orEmpty().isNotEmpty())

        g.analytics.markStatisticsAsViewed("lnk-bob")
        g.analytics.loadTrackableLink("lnk-bob")
        assertEquals(0, g.linkEntity.getTrackableLink("lnk-bob")?.shortStatsSinceLastUpdateVisits)
    }
}
