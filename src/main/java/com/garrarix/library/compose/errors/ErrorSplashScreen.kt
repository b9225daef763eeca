/*
 * Draws the splash screen's full-screen error: a title near the top, an error illustration in the
 * middle and a Retry button at the bottom, each placed with a ConstraintLayout reference. The
 * composable holds no state of its own. It shows the title it is given, and tapping the button
 * calls onRetry.
 */
package com.garrarix.library.compose.errors

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent

/**
 * The splash screen's error: the title, the error logo and a Retry button, laid out like AuthErrorView.
 */
@Composable
fun ErrorStateSplash(title: String, onRetry: () -> Unit) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // The three references must be created before any child's constrainAs uses them, because
        // the text and image constrain against each other.
        val (textRef, imageRef, buttonRef) = createRefs()

        Text(
            text = title,
            modifier = Modifier
                .padding(top = 120.dp)
                .constrainAs(textRef) {
                    // With both top and bottom linked, the text is centred in the band between the
                    // parent's top and the image's top. The 120dp top padding comes before
                    // constrainAs, so it counts inside the constrained box and pushes the text
                    // down.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(imageRef.top)
                },
            color = Color.Black,
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )
        Image(
            painter = painterResource(id = R.drawable.error_logo),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(imageRef) {
                    // The image is 375 by 263dp and centred in the parent on both axes.
                    top.linkTo(textRef.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    centerHorizontallyTo(parent)
                    centerVerticallyTo(parent)
                }
                .width(375.dp)
                .height(263.dp)
        )

        // The padding is applied after constrainAs and before the size, so it sits outside the 340
        // by 56dp button. The laid-out box is then 16 + 340 + 16 = 372dp wide and 56 + 40 = 96dp
        // tall, which lifts the visible button 40dp above the bottom edge.
        Button(
            modifier = Modifier
                .constrainAs(buttonRef) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    centerHorizontallyTo(parent)
                }
                .padding(start = 16.dp, end = 16.dp, bottom = 40.dp)
                .height(56.dp)
                .width(340.dp),
            onClick = onRetry,
            shape = RoundedCornerShape(30.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
            content = ErrorSplashScreenLambda1
        )
    }
}
