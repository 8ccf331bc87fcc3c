/*
 * Draws the onboarding progress header. It is a fixed 100dp bar with one rounded segment per flow
 * segment, and the segments are filled up to and including the one holding the current step. A
 * divider runs along the bottom edge. Colors come from the frame theme and switch with the system
 * dark-mode setting.
 */
package com.calvomex.frameonboarding.views

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvomex.frameonboarding.classes.OnboardingFlowSegment
import com.calvomex.frameonboarding.classes.OnboardingStep
import com.calvomex.frameonboarding.classes.toFlowSegment
import com.calvomex.framesdk_ui.theme.FrameTheme
import com.calvomex.framesdk_ui.theme.FrameThemePreviews
import com.calvomex.framesdk_ui.theme.LocalFrameTheme

@Composable
internal fun ProgressIndicator(
    currentStep: OnboardingStep,
    flowSegments: List<OnboardingFlowSegment>,
    modifier: Modifier = Modifier,
) {
    val theme = LocalFrameTheme.current
    val isDark = isSystemInDarkTheme()
    // An empty list falls back to a single personal-information segment, so the row always draws
    // at least one bar.
    val segments = flowSegments.ifEmpty {
        listOf(OnboardingFlowSegment.PERSONAL_INFORMATION)
    }
    val currentSegment = currentStep.toFlowSegment()
    // indexOf returns -1 when the step's segment is not in the list, and coerceAtLeast turns that
    // into 0, so the first bar still shows as filled. For example, with segments [A, B, C] and the
    // current step in B, the index is 1 and bars 0 and 1 are filled.
    val currentIndex = segments.indexOf(currentSegment).coerceAtLeast(0)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp)
            .background(theme.colors.onboardingHeaderBackground),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 15.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            segments.forEachIndexed { index, _ ->
                val filled = index <= currentIndex
                // weight(1f) gives every bar an equal share of the row width left after the 8dp
                // gaps and 16dp side padding.
                Box(
                    modifier = Modifier
                        .height(5.dp)
                        .weight(1f)
                        .background(
                            color = when {
                                // Dark mode uses the on-brand filled and empty colors. Light mode
                                // uses primaryButton for filled bars and surfaceStroke for empty
                                // ones.
                                isDark && filled -> theme.colors.onboardingProgressFilledOnBrand
                                isDark && !filled -> theme.colors.onboardingProgressEmptyOnBrand
                                filled -> theme.colors.primaryButton
                                else -> theme.colors.surfaceStroke
                            },
                            shape = RoundedCornerShape(2.5.dp),
                        ),
                )
            }
        }
        // Aligned to the box's bottom, the divider sits in the row's 15dp bottom padding below the
        // bars.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            color = theme.colors.surfaceStroke,
        )
    }
}

@FrameThemePreviews
@Composable
private fun ProgressIndicatorPreview() {
    FrameTheme {
        // Which bar is current depends on what toFlowSegment returns for HOME. If that segment is
        // not in the list, only the first bar fills.
        ProgressIndicator(
            currentStep = OnboardingStep.HOME,
            flowSegments = listOf(
                OnboardingFlowSegment.PERSONAL_INFORMATION,
                OnboardingFlowSegment.VERIFY_PHONE,
                OnboardingFlowSegment.REVIEW_CARD,
            ),
        )
    }
}
