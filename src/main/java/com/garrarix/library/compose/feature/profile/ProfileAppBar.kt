/*
 * Draws the profile screen's top bar as a flat TopAppBar with a fixed 60dp height. It shows a
 * white Roboto Medium title, 20sp on a 24sp line, over the app bar colour. The bar is given zero
 * elevation, so it casts no shadow; customRectBorders is applied first, before the height. It
 * takes no parameters and holds no state, so it offers no navigation or action icons.
 */
package com.garrarix.library.compose.feature.profile

import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.customRectBorders

@Composable
fun ProfileAppBar() {
    TopAppBar(
        title = {
            Text(
                text = stringResource(id = R.string.profile_title),
                fontFamily = FontFamily(
                    Font(R.font.roboto_medium)
                ),
                fontWeight = FontWeight.W500,
                fontSize = 20.sp,
                lineHeight = 24.sp,
                color = colorWhite
            )
        },
        modifier = Modifier
            .customRectBorders(0.dp, 1.dp)
            .height(60.dp),
        backgroundColor = colorAppBar,
        elevation = 0.dp
    )
}
