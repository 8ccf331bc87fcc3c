// Stand-in for the payments SDK's UI kit theme (com.calvomex.framesdk_ui.theme), which can't be had here: the
// colours and text styles that the onboarding views read, in one light palette.
package com.calvomex.framesdk_ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

data class FrameColors(
    val textPrimary: Color = Color(0xFF1B1F24),
    val error: Color = Color(0xFFC62828),
    val primaryButton: Color = Color(0xFF324D52),
    val primaryButtonText: Color = Color.White,
    val surfaceStroke: Color = Color(0xFFD0D5DA),
    val onboardingHeaderBackground: Color = Color(0xFFF4F6F7),
    val onboardingProgressFilledOnBrand: Color = Color(0xFFFFFFFF),
    val onboardingProgressEmptyOnBrand: Color = Color(0xFF5D7478),
)

data class FrameFonts(
    val heading: TextStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.SemiBold),
    val label: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium),
    val body: TextStyle = TextStyle(fontSize = 16.sp),
    val bodySmall: TextStyle = TextStyle(fontSize = 14.sp),
    val caption: TextStyle = TextStyle(fontSize = 12.sp),
)

data class FrameThemeValues(val colors: FrameColors = FrameColors(), val fonts: FrameFonts = FrameFonts())

val LocalFrameTheme = staticCompositionLocalOf { FrameThemeValues() }

@Composable
fun FrameTheme(content: @Composable () -> Unit) {
    val theme = FrameThemeValues()
    MaterialTheme(colorScheme = lightColorScheme(primary = theme.colors.primaryButton, error = theme.colors.error)) {
        CompositionLocalProvider(LocalFrameTheme provides theme, content = content)
    }
}

/** Marks a preview of a view in the UI kit's theme; previews aren't drawn here. */
annotation class FrameThemePreviews
