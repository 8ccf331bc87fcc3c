/*
 * Shows a static intro screen for identity verification: a centered icon, title and description,
 * and a full-width button pinned to the bottom. The screen holds no state. Its only output is the
 * onContinue callback, so the caller decides what happens next. Fonts and button colors come from
 * LocalFrameTheme at the call site.
 */
package com.calvomex.frameonboarding.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calvomex.frameonboarding.R
import com.calvomex.framesdk_ui.theme.LocalFrameTheme

/**
 * Each tap of the button calls onContinue directly. Repeated taps call it again, so the caller
 * must tolerate duplicate calls.
 */
@Composable
fun OnboardingIntroView(onContinue: () -> Unit) {
    // The Scaffold insets are applied before the extra 24dp margin, so the margin is added inside
    // the area the Scaffold leaves free. The inner Column's weight(1f) takes all the height the
    // button does not use, which keeps the button at the bottom and the text block centered above
    // it.
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(24.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Center content
            Column(
                modifier = Modifier.weight(1f).fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Icon
                Image(
                    painter = painterResource(R.drawable.ic_verify_identity),
                    contentDescription = null,
                    modifier = Modifier.size(96.dp)
                )

                // The 24dp gap separates the 96dp icon from the title.
                Spacer(Modifier.height(24.dp))

                // Title
                Text(
                    text = "Verify Your Identity",
                    style = LocalFrameTheme.current.fonts.heading.copy(fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.Center
                )

                // This gap is only 12dp, half the icon gap, so the description sits visibly
                // grouped with the title.
                Spacer(Modifier.height(12.dp))

                // Description
                Text(
                    text = "We're required by law to verify your identity. This takes about 2 minutes and you'll need a Government ID and a selfie.",
                    style = LocalFrameTheme.current.fonts.bodySmall,
                    textAlign = TextAlign.Center
                )
            }

            // Button at bottom
            Button(
                onClick = onContinue,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = LocalFrameTheme.current.colors.primaryButton,
                    contentColor = LocalFrameTheme.current.colors.primaryButtonText
                )
            ) {
                // The button label is a literal string and is not loaded from resources, unlike
                // the icon drawable.
                Text(
                    "Continue"
                )
            }
        }
    }
}
