/*
 * Compose helpers for an Android UI: composables read device-size flags from boolean resources,
 * convert between Dp and pixels with the current density, expose a LiveData as Compose State and
 * turn a flipbook download status into a percent. Modifier extensions give a click with no ripple,
 * a click with an unbounded ripple, plain tap handling and a switch that swallows gestures. Other
 * helpers highlight a search match, render content at font scale 1 and find the activity behind a
 * Context.
 */
package com.garrarix.library.compose.utils

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density
import com.garrarix.compose.R
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import dev.icerock.moko.mvvm.livedata.LiveData

@Composable
fun isTabletDevice(): Boolean {
    return booleanResource(R.bool.isTablet)
}

@Composable
fun isMediumTablet(): Boolean {
    return booleanResource(R.bool.isMediumTablet)
}

@Composable
fun <T> LiveData<T>.observeAsState(): State<T> {
    // Seeds the state with the current value, so the first composition shows it before any update
    // arrives.
    return this.ld().observeAsState(value)
}

@Composable
fun Dp.toPixels() = with(LocalDensity.current) {
    toPx()
}

@Composable
fun Int.toDp(): Dp = with(LocalDensity.current) {
    // The this@toDp label makes the Int the receiver inside the Density scope. For example, 48 px
    // at density 2 gives 24.dp.
    this@toDp.toDp()
}


fun Modifier.noRippleClickable(onClick: () -> Unit) = composed {
    // composed is needed because remember only runs inside composition; it keeps one interaction
    // source across recompositions.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
}

fun getAnnotatedString(itemName: String, searchText: String, highlightStyle: SpanStyle) : AnnotatedString {
    // The match ignores case, and only the first match is styled. For example, "Green Apple" with
    // "APP" styles indices 6 to 9. An empty search text matches at 0 and adds an empty span.
    val startIndex = itemName.indexOf(searchText, ignoreCase = true)

    return buildAnnotatedString {
        append(itemName)
        if (startIndex != -1) {
            addStyle(
                style = highlightStyle,
                start = startIndex,
                end = startIndex + searchText.length
            )
        }
    }
}

@Composable
fun getPercentValue(status: FlipbookStatus): Int {
    val percentFlow = remember { mutableStateOf(0) }
    // Keyed on status, so a new status cancels the previous collection and starts again.
    LaunchedEffect(key1 = status) {
        if (status is FlipbookStatus.DownloadInProgress) {
            status.progress.collect {
                // A null progress value is shown as 0.
                percentFlow.value = it ?: 0
            }
        }
    }
    return percentFlow.value
}

// Consumes every pointer event in the initial pass so children never receive gestures
fun Modifier.gesturesDisabled(disabled: Boolean = true) =
    if (disabled) {
        pointerInput(Unit) {
            awaitPointerEventScope {
                var event: PointerEvent
                while (true) {
                    // The loop ends only when the pointerInput coroutine is cancelled, such as
                    // when this modifier leaves the chain.
                    event = awaitPointerEvent(pass = PointerEventPass.Initial)
                    event.changes.forEach {
                        it.consume()
                    }
                }
            }
        }
    } else {
        // When disabled is false, the modifier chain is returned unchanged.
        this
    }

fun Modifier.roundedClickable(onClick: () -> Unit, radius: Dp): Modifier = composed {
    // An unbounded ripple draws a circle of the given radius that can spread past the element's
    // bounds.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(bounded = false, radius = radius),
        onClick = onClick
    )
}

fun Modifier.onTapClick(onClick: () -> Unit): Modifier = this.pointerInput(Unit) {
    // Tap detection adds no ripple and no click semantics, unlike clickable.
    detectTapGestures(
        onTap = {
            onClick.invoke()
        }
    )
}

// Keeps the screen density but ignores the system font scale
@Composable
fun ScreenWithoutSystemFont(
    content: @Composable () -> Unit,
) {
    // For example, 16.sp becomes 32 px at density 2 whatever the system font setting is.
    CompositionLocalProvider(
        LocalDensity provides Density(
            density = LocalDensity.current.density,
            fontScale = 1f,
        )
    ) {
        content.invoke()
    }
}

fun Context.getActivity(): AppCompatActivity? {
    var currentContext = this
    // Unwraps through baseContext until it finds an AppCompatActivity, and returns null once it
    // reaches a context that is not a wrapper.
    while (currentContext is ContextWrapper) {
        if (currentContext is AppCompatActivity) {
            return currentContext
        }
        currentContext = currentContext.baseContext
    }
    return null
}
