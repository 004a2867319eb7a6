/*
 * Shows a full-screen loading view: a looping Lottie animation from a raw resource above a title,
 * centred in a column tinted with the theme's secondary variant at 60% opacity. Both the animation
 * and the title can be replaced by the caller, and the defaults give a connecting-to-machine
 * message. The preview calls the screen with its defaults inside a white column.
 */
package com.veldanex.android.matilda.composables

import androidx.annotation.RawRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

/**
 * The default title comes from stringResource, so it is resolved inside the composition each time
 * the caller omits the title.
 */
@Composable
fun ConnectingScreen(
    @RawRes lottieRes: Int = R.raw.loading_animation_test,
    title: String = stringResource(R.string.connecting_to_machine)
) {
    PerfectUdderAppTheme {
        // The background is set before the padding, so the tint fills the whole screen, including
        // the 20dp padded border.
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.secondaryVariant.copy(alpha = 0.6f))
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The 30dp padding inside the 200dp height leaves 140dp of height for the animation.
            Row(
                modifier = Modifier
                    .height(200.dp)
                    .padding(30.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The composition loads asynchronously and stays null until parsing finishes, so
                // the animation area shows nothing until then.
                val composition by rememberLottieComposition(
                    LottieCompositionSpec.RawRes(lottieRes)
                )
                // The animation loops until this screen leaves the composition, and Fit scales it
                // to the space while keeping its aspect ratio.
                LottieAnimation(
                    composition = composition,
                    iterations = LottieConstants.IterateForever,
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Fit
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Centre alignment only affects lines inside the text's own width, so a
                // single-line title is centred by the column's horizontal alignment instead.
                Text(
                    text = title,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TestConnectingScreen() {
    Column(
        modifier = Modifier
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConnectingScreen()
    }
}
