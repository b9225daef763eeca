/*
 * Wraps the Material Switch with the library's thumb and track colors for the checked and
 * unchecked states, and passes the checked value and the change callback straight through.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.colorTrackDisabled
import com.garrarix.library.compose.utils.colorTrackEnabled

@Composable
fun SwitchButton(
    modifier: Modifier = Modifier,
    isChecked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
) {
    // 获取 Switch 颜色属性
    val colors = SwitchDefaults.colors(
        checkedThumbColor = colorAccent,
        checkedTrackColor = colorTrackEnabled,
        uncheckedThumbColor = colorAppBar,
        uncheckedTrackColor = colorTrackDisabled,
    )

    // 获取 switch button 的交互源
    val interactionSource = remember { MutableInteractionSource() }

    // The switch is controlled: toggling only calls onCheckedChanged, so it shows the new state
    // only after the caller passes an updated isChecked.
    Switch(
        checked = isChecked,
        onCheckedChange = onCheckedChanged,
        modifier = modifier,
        interactionSource = interactionSource,
        colors = colors
    )
}
