/*
 * Runs flipbook downloads in a foreground service that is started with a flipbook id in an intent
 * extra. Each id not already downloading gets one coroutine that collects the repository's
 * download-state flow until it stops, finishes or fails, and a second coroutine that watches the
 * set of active ids and stops the service once it is empty. The live id set and its published
 * snapshot in a StateFlow are always changed together under a lock on the set. Errors go out on a
 * SharedFlow, and bound clients reach both flows through the binder.
 */
package com.garrarix.app.feature.flipbooks

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.garrarix.app.R
import com.garrarix.app.view.RootActivity
import com.garrarix.library.feature.flipbooks.di.FlipbooksRepository
import com.garrarix.library.feature.flipbooks.model.DownloadingFlipbookState
import com.garrarix.library.feature.flipbooks.model.DownloadingFlipbookState.Downloaded
import com.garrarix.library.feature.flipbooks.model.DownloadingFlipbookState.Error
import dagger.hilt.android.AndroidEntryPoint
import io.github.aakira.napier.Napier
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@AndroidEntryPoint(Service::class)
class DownloadingFlipbookService : Hilt_DownloadingFlipbookService() {

    companion object {
        const val EXTRA_FLIPBOOK_ID = "EXTRA_FLIPBOOK_ID"
        /**
         * The same id is passed to startForeground for every download, so all downloads share one
         * notification.
         */
        const val NOTIFICATION_ID = 1
    }

    @Inject
    lateinit var flipbooksRepository: FlipbooksRepository

    /**
     * Cancelled in onDestroy, which also ends any download or watcher coroutine still collecting.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO)
    /**
     * Ids of the downloads now running. Single operations are thread-safe, but every add or remove
     * is paired with a snapshot write inside synchronized(activeDownloads), so the two never
     * disagree.
     */
    private val activeDownloads = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    /**
     * Written by onStartCommand and read from the IO coroutines when they decide to stop the
     * service.
     */
    @Volatile
    private var lastStartId = 0
    private val _activeDownloadsFlow: MutableStateFlow<Set<String>> =
        MutableStateFlow(emptySet())
    private val activeDownloadsFlow: StateFlow<Set<String>> = _activeDownloadsFlow.asStateFlow()
    /**
     * With no replay and no buffer, an error emitted while nobody is collecting is dropped, and
     * emit suspends until every current subscriber has taken it.
     */
    private val _activeErrorsFlow: MutableSharedFlow<Pair<String, Error>> = MutableSharedFlow()
    private val activeErrorsFlow: SharedFlow<Pair<String, Error>> =
        _activeErrorsFlow.asSharedFlow()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val flipbookId = intent?.getStringExtra(EXTRA_FLIPBOOK_ID)

        flipbookId?.let {
            // A repeated start for an id that is already downloading only updates lastStartId.
            if (it !in activeDownloads) {
                startForeground(NOTIFICATION_ID, createNotification())
                // Registered before the coroutines start, so the stop check below never sees an
                // empty set while this download is still starting. A copy is published so
                // observers never see later mutations of the live set.
                synchronized(activeDownloads) {
                    activeDownloads.add(it)
                    _activeDownloadsFlow.value = activeDownloads.toSet()
                }
                serviceScope.launch {
                    // A null state is read as "stopped" only after a non-null one. For example,
                    // the sequence Downloading, then null ends the download, but a null first
                    // value does not.
                    var prevState: DownloadingFlipbookState? = null

                    try {
                        // distinctUntilChanged keeps equal consecutive states from being handled
                        // twice.
                        flipbooksRepository.downloadFlipbook(it)
                            .distinctUntilChanged()
                            .collect { state ->
                                val isStopped = prevState != null && state == null
                                val isDownloaded = state is Downloaded
                                val isFailed = state is Error

                                // The error is published before the id is removed, so observers
                                // see the error while the id is still active.
                                if (state is Error) {
                                    _activeErrorsFlow.emit(it to state)
                                }

                                // Any of the three end conditions removes the id and throws to
                                // leave collect. The catch below removes the id again, which has
                                // no effect on a set that no longer holds it.
                                if (isStopped || isDownloaded || isFailed) {
                                    synchronized(activeDownloads) {
                                        activeDownloads.remove(flipbookId)
                                        _activeDownloadsFlow.value = activeDownloads.toSet()
                                    }
                                    // stop collecting if appropriate message received
                                    throw FlowCancelException()
                                }

                                prevState = state
                            }
                    } catch (e: Exception) {
                        // The catch also receives any failure from the repository flow, so a
                        // crashed download still clears its id and lets the watcher stop the
                        // service.
                        Napier.d("Error caught in downloading in service $e")
                        synchronized(activeDownloads) {
                            activeDownloads.remove(flipbookId)
                            _activeDownloadsFlow.value = activeDownloads.toSet()
                        }
                    }
                }

                // A StateFlow collector gets the current value first. If the download above has
                // already finished, the set may be empty at once and the service stops straight
                // away.
                serviceScope.launch {
                    try {
                        activeDownloadsFlow.collect { downloads ->
                            if (downloads.isEmpty()) {
                                // stopSelf(lastStartId) takes effect only if no newer start command
                                // has arrived.
                                synchronized(activeDownloads) {
                                    // The snapshot may be stale, so the live set is checked again
                                    // under the lock before stopping.
                                    if (activeDownloads.isEmpty()) {
                                        // stopSelf with a start id is ignored if a later start
                                        // command has been delivered since.
                                        stopSelf(lastStartId)
                                        stopForeground(true)
                                    }
                                }
                                // Ends this watcher; the exception is caught just below.
                                throw FlowCancelException()
                            }
                        }
                    } catch (e: FlowCancelException) {
                        // collecting ends once no downloads remain
                    }
                }
            }
        }

        // Updated for every command, including one with no id or a duplicate id.
        lastStartId = startId

        // The service is not recreated with a null intent if the system kills it.
        return START_NOT_STICKY
    }

    private fun createNotification(): Notification {
        val notificationIntent =
            Intent(this, RootActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(this, "DownloadServiceChannel")
            .setContentTitle(baseContext.getString(R.string.downloading_service_description))
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentIntent(pendingIntent)
            .build()

        return notification
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope ends all collectors, so no download outlives the service.
        serviceScope.cancel()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    private val binder = DownloadingFlipbooksBinder()

    /**
     * Bound clients get the service and the read-only flows through this binder.
     */
    inner class DownloadingFlipbooksBinder : Binder() {

        fun getService(): DownloadingFlipbookService = this@DownloadingFlipbookService

        fun getActiveDownloadsFlow(): StateFlow<Set<String>> = activeDownloadsFlow
        fun getActiveErrorsFlow(): SharedFlow<Pair<String, Error>> = activeErrorsFlow
    }

    /**
     * Used only to break out of collect, since a flow collection cannot simply return.
     */
    private class FlowCancelException : Exception("Need to return from flow.collect {}")

}
