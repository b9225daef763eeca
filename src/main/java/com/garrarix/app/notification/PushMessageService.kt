/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is re-registered with the backend
 * through the injected factory's token service. Incoming messages of three known categories become
 * local notifications: onMessageReceived resolves the body text, broadcasts the category, builds
 * the tap intent and calls showNotification, either directly or after loading an image on an IO
 * coroutine. showNotification posts the notification plus a group summary and records the posted
 * ids in shared preferences under the message id. Both callbacks launch their asynchronous work on
 * the service's own MainScope.
 */
package com.garrarix.app.notification

import com.google.firebase.messaging.FirebaseMessagingService
import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import com.garrarix.app.R
import com.garrarix.app.feature.splash.SplashActivity
import com.garrarix.app.utils.color
import com.garrarix.app.utils.getDeviceInfo
import com.garrarix.app.view.RootActivity
import com.garrarix.library.SharedFactory
import com.garrarix.library.utils.Platform
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt generates the Hilt_PushMessageService base, which extends FirebaseMessagingService and
 * injects sharedFactory when the service is created, before any callback uses it.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class PushMessageService : Hilt_PushMessageService() {

    companion object {
        private const val TAG = "PUSH MESSAGE SERVICE"
        private const val ID = "id"
        private const val CATEGORY = "category"
        /**
         * These three categories are the only ones accepted; a message carrying any other category
         * value is dropped in onMessageReceived.
         */
        const val FLIPBOOK_CATEGORY = "flipbook"
        const val TRACKABLE_LINK_CATEGORY = "trackable-link"
        const val LICENSE_CATEGORY = "license"
        /**
         * Flipbook and trackable-link group keys get "#id" appended, so each id gets its own
         * group, while all license pushes share one group.
         */
        const val FLIPBOOKS_GROUP = "com.garrarix.app.FLIPBOOKS"
        const val TRACKABLE_LINKS_GROUP = "com.garrarix.app.TRACKABLE_LINKS"
        const val LICENSE_GROUP = "com.garrarix.app.LICENSE"

    }
    @Inject
    lateinit var sharedFactory: SharedFactory

    /**
     * Coroutines launched here start on the main dispatcher unless another dispatcher is passed,
     * as the image download does.
     */
    private val coroutineScope = MainScope()

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // Any exception from the token service is caught and logged, so a failed network call does
        // not crash the service.
        coroutineScope.launch {
            try {
                val pushService = sharedFactory.pushNotificationTokenService
                // When push is disabled, the new token is not sent to the backend at all.
                if (!pushService.isPushNotificationsEnabled()) {
                    return@launch
                }
                val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                val deviceInfo = getDeviceInfo(this@PushMessageService)
                val platform = Platform.ANDROID
                val deviceName = deviceInfo.name
                // The old registration for this ANDROID_ID and platform is removed before the new
                // token is registered.
                pushService.unregisterToken(androidId, platform)
                pushService.registerTokenIfNeeded(androidId, deviceName, platform, newToken)
            } catch (e: Exception) {
                Log.d(TAG, "Failed updating push token: ${e.message}")
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Both a notification payload and a category data entry are required; data-only messages
        // are ignored.
        val notification = remoteMessage.notification ?: return
        val category = remoteMessage.data[CATEGORY] ?: return
        val id = remoteMessage.data[ID]
        if (!listOf(FLIPBOOK_CATEGORY, TRACKABLE_LINK_CATEGORY, LICENSE_CATEGORY).contains(category)) return

        val bodyLocalizationKey = notification.bodyLocalizationKey ?: ""
        val bodyArg = notification.bodyLocalizationArgs?.firstOrNull()

        // getIdentifier returns 0 for an unknown or empty key, and the body then falls back to the
        // server-sent text. For example, if the key resolves to "New %s" and the arg is "Spring",
        // the body is "New Spring".
        val bodyKeyId = resources.getIdentifier(bodyLocalizationKey, "string", packageName)
        val body = if (bodyKeyId == 0) notification.body ?: "" else if (bodyArg != null) getString(bodyKeyId).format(bodyArg) else getString(bodyKeyId)
        val imageUrl = notification.imageUrl?.toString()

        // Let in-app receivers know a push of this category arrived
        val intent = Intent(applicationContext.packageName)
        intent.putExtra(CATEGORY, category)
        sendBroadcast(intent)

        // Once services are loaded, the tap opens RootActivity directly. Otherwise SplashActivity
        // receives the same data as extras and starts in a fresh task.
        val contentIntent = if (sharedFactory.discoveryDomainRepository.isServicesLoaded) {
            RootActivity.newIntentFromPush(applicationContext, category, id, bodyLocalizationKey, bodyArg)
        } else Intent(applicationContext, SplashActivity::class.java).apply {
            putExtra(CATEGORY, category)
            putExtra(ID, id)
            putExtra("bodyKey", bodyLocalizationKey)
            putExtra("bodyArg", bodyArg)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        // Android 12 (API 31) and later require PendingIntent mutability to be declared, so
        // FLAG_IMMUTABLE is added there.
        val pendingIntentFlags =
            PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_IMMUTABLE
            else
                0

        // A request code derived from the content keeps different pushes from sharing one
        // PendingIntent. A null id or arg concatenates as "null", and identical inputs reuse the
        // intent with its extras updated.
        val requestCode = (category + id  + bodyArg + bodyLocalizationKey).hashCode()
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            requestCode,
            contentIntent,
            pendingIntentFlags
        )

        if (imageUrl != null) {

            // If the download fails, drawable is null, so the notification is still shown, just
            // without a picture. The return below ensures it is posted only once.
            coroutineScope.launch(Dispatchers.IO) {
                val request = ImageRequest.Builder(this@PushMessageService)
                    .data(imageUrl)
                    .build()
                val loader = Coil.imageLoader(this@PushMessageService)
                val result = (loader.execute(request))
                val bitmap = result.drawable?.toBitmap()
                withContext(Dispatchers.Main) {
                    val title = notification.title ?: ""
                    showNotification(title, body, bitmap, pendingIntent, category, bodyArg, id)
                }
            }
            return
        }
        val title = notification.title ?: ""
        showNotification(title, body, null,pendingIntent, category, bodyArg, id)
    }

    @Suppress("MissingPermission")
    private fun showNotification(title: String, body: String, image: Bitmap?, pendingIntent: PendingIntent,
                                 category: String, content: String?, id: String?) {
        // On API 33 and later, without POST_NOTIFICATIONS nothing is posted and no id is saved.
        if (!checkPermission()) return

        val channelId = getString(R.string.push_notifications_channel_id)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
             .setContentText(body)
             .setContentTitle(title)
             .setSmallIcon(R.drawable.ic_notification_icon)
             .setColor(this@PushMessageService.color(R.color.colorAccent))
             .setPriority(NotificationCompat.PRIORITY_DEFAULT)
             .setContentIntent(pendingIntent)
             .setAutoCancel(true)

        val group: String? = when (category) {
            FLIPBOOK_CATEGORY -> "$FLIPBOOKS_GROUP#$id"
            TRACKABLE_LINK_CATEGORY -> "$TRACKABLE_LINKS_GROUP#$id"
            LICENSE_CATEGORY -> LICENSE_GROUP
            else -> null
        }

        group?.let { notificationBuilder.setGroup(it) }

        image?.let { notificationBuilder.setLargeIcon(image)
            notificationBuilder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(image)
                    .bigLargeIcon(null as Bitmap?)
            )
        }

        // Because the id is the body's hash, a new push with identical body text replaces the
        // earlier notification.
        val notificationId = body.hashCode()
        NotificationManagerCompat.from(this).notify(notificationId, notificationBuilder.build())

        group?.let {
            // The summary id is the group key's hash, so every push in a group refreshes the same
            // single summary.
            val summaryId = it.hashCode()
            val summaryNotification = NotificationCompat.Builder(this, channelId).apply {
                setSmallIcon(R.drawable.ic_notification_icon)
                setContentInfo(content)
                setColor(this@PushMessageService.color(R.color.colorAccent))
                setGroup(group)
                setGroupSummary(true)
            }.build()

            NotificationManagerCompat.from(this).notify(summaryId, summaryNotification)
        }

        // Ids are recorded only when the message has an id; the group id saved is 0 if there is no
        // group.
        id?.let { saveNotificationId(it, notificationId, group?.hashCode() ?: 0) }
    }

    private fun saveNotificationId(id: String, notificationId: Int, groupId: Int) {
        val prefs = getSharedPreferences("notification_ids", MODE_PRIVATE)
        // The stored set accumulates across pushes and is copied into a mutable set, because the
        // set returned by getStringSet must not be modified.
        val savedIds = prefs.getStringSet(id, setOf())?.toMutableSet() ?: mutableSetOf()
        savedIds.add(notificationId.toString())
        savedIds.add(groupId.toString())
        prefs.edit().putStringSet(id, savedIds).apply()
    }

    private fun checkPermission(): Boolean {
        // Below API 33, notifications need no runtime permission, so posting is always allowed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            true
        } else true
    }

}
