/*
 * Draws a flat, rounded profile card showing an avatar, an optional name and an email in one row.
 * The avatar is loaded from a URL only when both the URL and the name are non-empty; otherwise a
 * bundled default avatar is drawn at the same 56dp size. The preview function renders one card for
 * each of these two cases.
 */
package com.garrarix.library.compose.feature.profile.items

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.profileTypography
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage

/**
 * The card has a fixed height of 72dp and spans the full width. An empty name hides the name line,
 * and the email text is always drawn, even when it is empty.
 */
@Composable
fun ProfileInfoItem(
        name: String,
        email: String,
        imageUrl: String,
) {
    Card(
            shape = RoundedCornerShape(10.dp),
            border = null,
            modifier = Modifier.padding(top = 21.dp, bottom = 32.dp)
                    .height(72.dp).fillMaxWidth(),
            elevation = 0.dp,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {

            // Both checks are needed for the remote image, so a valid URL with an empty name still
            // shows the default avatar.
            if (imageUrl.isNotEmpty() && name.isNotEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(modifier = Modifier.width(8.dp))
                    // RoundedCornerShape(50) is a percentage, so the 56dp square is clipped to a
                    // circle. If loading fails, the default drawable is shown instead, and tooling
                    // previews use it as a placeholder.
                    CoilImage(
                            imageModel = { imageUrl },
                            modifier = Modifier.clip(RoundedCornerShape(50))
                                    .size(56.dp),
                            imageOptions = ImageOptions(contentScale = ContentScale.Crop),
                            previewPlaceholder = painterResource(id = R.drawable.ic_avatar_default),
                            failure = {
                                Image(
                                        painter = painterResource(id = R.drawable.ic_avatar_default),
                                        contentDescription = null
                                )
                            }
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }
            } else {
                // This branch repeats the 8dp and 16dp spacers so that the text starts at the same
                // offset in both branches.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Image(
                            painter = painterResource(id = R.drawable.ic_avatar_default),
                            contentDescription = null,
                            modifier = Modifier.size(56.dp)
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }
            }
            // With a name, the two lines are stacked from the top; with only the email, that
            // single line uses centered arrangement.
            Column(
                    verticalArrangement =
                    if (name.isNotEmpty()) Arrangement.Top
                    else Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
            ) {
                if(name.isNotEmpty()) {
                    Text(
                            text = name,
                            style = profileTypography.h1
                    )
                }
                Text(text = email, style = profileTypography.h2)
            }
        }
    }
}

@Composable
@Stable
@Preview
fun ProfileCard_preview() {
    Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // The "URL" value exercises the remote-image branch, where the preview shows the
        // placeholder drawable.
        ProfileInfoItem(
                name = "Some user name",
                email = "user@mail.example",
                imageUrl = "URL"
        )

        // Empty name and URL exercise the default-avatar branch with the email line alone.
        ProfileInfoItem(
                name = "",
                email = "user@mail.example",
                imageUrl = ""
        )
    }

}
