/*
 * Draws a full-screen loading overlay shown while a flipbook opens, in a phone layout and a tablet
 * layout. Both build the same title from a string resource and the flipbook name, show a progress
 * indicator, and end with a white rounded cancel button that calls the caller's onCancelClick.
 * Neither layout keeps state of its own. The phone layout spreads its parts with weighted spacers,
 * while the tablet layout stacks them around fixed gaps and centers the stack. The caller picks
 * the layout, as the preview at the end does with isTabletDevice().
 */
package com.garrarix.library.compose.feature.viewFlipbook

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.res.stringResource
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isMediumTablet
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.subTitleColor
import com.garrarix.library.compose.view.ProgressView

@Composable
public fun ViewFlipbookLoaderPhone(flipbookName: String, onCancelClick: () -> Unit) {

    // The background is applied before fillMaxSize, using a dark color at 90 percent alpha so the
    // screen behind stays faintly visible.
    Column(
        modifier = Modifier
            .background(Color(0xFF272F37).copy(alpha = 0.9f))
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The four weighted spacers (4, 7, 9, 2, total 22) share the height the fixed children
        // leave free. With 440dp free they get 80, 140, 180 and 40dp, which keeps the title high
        // and the button near the bottom on any phone height.
        Spacer(modifier = Modifier.weight(4f))

        val robotoFont = FontFamily(
            Font(R.font.roboto_regular)
        )
        // The name is formatted into the resource string, and the result is a var so it can be
        // trimmed below.
        var loadingName = stringResource(R.string.flipbook_loading_viewed_flipbook_title, flipbookName)
        if (flipbookName.isEmpty()) {
            // With an empty name the formatted text ends in an empty slot, so everything from the
            // last space on is cut; for example "Loading “”" becomes "Loading". If the text has no
            // space, substringBeforeLast returns it unchanged.
            loadingName = loadingName.substringBeforeLast(" ")
        }
        // Padding comes before sizeIn here, so the 350dp cap applies inside the padding and the
        // whole text block can reach 400dp wide.
        Text(
            text = loadingName,
            modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = 25.dp)
                .sizeIn(maxWidth = 350.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorWhite,
                fontSize = 18.sp,
                fontWeight =  FontWeight.W400,
                fontFamily = robotoFont,
                lineHeight = 26.sp
            )
        )

        Spacer(modifier = Modifier.weight(7f))

        ProgressView(
            Modifier.height(60.dp),
            0.dp
        )

        Spacer(modifier = Modifier.weight(9f))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 20.dp),
            contentAlignment = Alignment.Center
        ) {
            // The button takes 296dp plus 29dp of padding on each side, 354dp in all, and the
            // surrounding full-width Box centers it.
            Button(
                onClick = onCancelClick,
                modifier = Modifier
                    .padding(horizontal = 29.dp)
                    .width(296.dp)
                    .height(40.dp),
                shape = RoundedCornerShape(40.dp),
                border = BorderStroke(1.dp, subTitleColor),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorWhite
                ),
            ) {
                lambda_1(this)
            }
        }
        Spacer(modifier = Modifier.weight(2f))
    }
}

@Composable
public fun ViewFlipbookLoaderTablet(
    flipbookName: String,
    onCancelClick: () -> Unit
) {

    // Arrangement.Center centers the whole stack vertically, because the spacers below have fixed
    // heights rather than weights.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF272F37).copy(alpha = 0.9f)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        val robotoFont = FontFamily(
            Font(R.font.roboto_regular)
        )

        var loadingName = stringResource(R.string.flipbook_loading_viewed_flipbook_title, flipbookName)
        if (flipbookName.isEmpty()) {
            loadingName = loadingName.substringBeforeLast(" ")
        }

        // Here sizeIn comes first, so the 600dp cap includes the padding. The text gets 500dp on a
        // medium tablet (50dp per side) and 400dp otherwise (100dp per side).
        Text(
            text = loadingName,
            modifier = Modifier
                .sizeIn(maxWidth = 600.dp)
                .padding(horizontal = if(isMediumTablet()) 50.dp else 100.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorWhite,
                fontSize = 24.sp,
                fontWeight =  FontWeight.W400,
                fontFamily = robotoFont,
                lineHeight = 32.sp
            )
        )

        Spacer(modifier = Modifier.height(145.dp))

        // The progress indicator is a classic Android view: the factory inflates the layout
        // without a parent and returns its root for Compose to host.
        AndroidView(
            factory = { context ->
                val inflater = LayoutInflater.from(context).inflate(R.layout.lottie_progress_view, null, false)
                inflater.findViewById<View>(R.id.loader)

                inflater
            },

        )

        Spacer(modifier = Modifier.height(170.dp))

        // Unlike the phone layout, this button has no wrapping Box, and the column's horizontal
        // centering places it.
        Button(
            onClick = onCancelClick,
            modifier = Modifier
                .padding(horizontal = 29.dp)
                .width(240.dp)
                .height(48.dp),
            shape = RoundedCornerShape(40.dp),
            border = BorderStroke(1.dp, subTitleColor),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorWhite
            ),
        ) {
            lambda_2(this)
        }
    }
}

@Composable
@Preview(
    showBackground = true,
    device = Devices.PIXEL_4,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
@Preview(
    showBackground = true,
    device = "spec:width=1280dp,height=800dp",
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
/**
 * Both preview annotations render this one function, once on a phone device and once on a
 * 1280x800dp spec. Which layout appears depends on what isTabletDevice() returns during that
 * render, not on the annotation.
 */
public fun LoadingScreen_preview() {
    if (isTabletDevice()) {
        // The long sample name tests how the title wraps, and the empty lambda ignores cancel
        // clicks.
        ViewFlipbookLoaderTablet("Loading “Flipbook long name have a lot of symbols maximum 60 numbers“") {

        }
    } else {
        ViewFlipbookLoaderPhone("Loading “Flipbook long name have a lot of symbols maximum 60 numbers“") {

        }
    }
}
