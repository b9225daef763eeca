/*
 * Wraps Compose Material's Button and AnimatedVisibility with fixed styling, giving callers one
 * rounded button style and several fade presets. The button sets a light-blue background, zero
 * padding, flat resting elevation and 30dp corners. Each visibility wrapper passes isVisible
 * straight to AnimatedVisibility and differs only in the fade-in's starting alpha and the
 * fade-out's length. None of them keep state; the caller's flag alone drives showing and hiding.
 */
package com.garrarix.library.compose.custom

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.colorBlueLight

@Composable
internal fun FlipbookRoundedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {

    val color = ButtonDefaults.buttonColors(colorBlueLight)
    // With zero padding the content runs edge to edge, so callers must add any spacing inside
    // content.
    val paddingValues = PaddingValues(0.dp)
    val cornerRoundednessShape = RoundedCornerShape(30.dp)
    // Only the resting elevation is set to 0dp; pressed and other states keep the ButtonDefaults
    // values.
    val elevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp
    )

    Button(
        onClick = onClick,
        modifier = modifier.focusable(false),
        elevation = elevation,
        shape = cornerRoundednessShape,
        colors = color,
        contentPadding = paddingValues,
        content = content
    )
}

@Composable
internal fun ButtonsAnimatedVisibility(
    isVisible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // The fade-in starts at alpha 0.8, so buttons appear almost at once, while the exit fades over
    // 200ms.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter = fadeIn(initialAlpha = 0.8f),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 200
            )
        ),
        content = content
    )
}

@Composable
internal fun DefaultAnimatedVisibility(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // An initialAlpha of 1.0 shows content at full opacity with no visible fade-in; only the 300ms
    // fade-out animates.
    AnimatedVisibility(
        visible = isVisible, modifier = modifier,
        enter = fadeIn(initialAlpha = 1.0f),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 300
            )
        ),
        content = content
    )
}

@Composable
internal fun DefaultFadeOutAnimatedVisibility(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Starting at alpha 0.1 gives the fullest fade-in of these presets; the exit fades over 200ms.
    AnimatedVisibility(
        visible = isVisible, modifier = modifier,
        enter = fadeIn(initialAlpha = 0.1f),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 200
            )
        ),
        content = content
    )
}

@Composable
internal fun ListHidingAnimatedVisibility(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // Content appears at once, as in DefaultAnimatedVisibility, but the exit is the slowest here,
    // at 500ms.
    AnimatedVisibility(
        visible = isVisible, modifier = modifier,
        enter = fadeIn(initialAlpha = 1.0f),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 500
            )
        ),
        content = content
    )
}
