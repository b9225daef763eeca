/*
 * Keeps four ready-made composable lambdas in one object so each is created once and then shared.
 * Two are close icons that differ only in tint. The other two are centred white labels for a
 * button row: one for a default download and one for a debug download.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.colorPinkText
import com.garrarix.library.compose.utils.textColorErrorSubtitle

object `ComposableSingletons$ChangeUrlDebugDialogKt` {

    /**
     * Null contentDescription leaves this icon without an accessibility label.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = colorPinkText)
    }

    /**
     * Same as lambda_1 but tinted with textColorErrorSubtitle.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = textColorErrorSubtitle)
    }

    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Text(
            text = "Скачать по умолчанию",
            color = colorWhite,
            textAlign = TextAlign.Center
        )
    }

    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Text(
            text = "Скачать дебаг версию",
            color = colorWhite,
            textAlign = TextAlign.Center
        )
    }
}
