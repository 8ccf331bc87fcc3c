package com.calvomex.frameonboarding.theme

import androidx.compose.ui.graphics.Color

// Central place to define colors that can be re-used in other locations
val FramePrimaryColor = Color(0xFF324D52)
/**
 * Color for content drawn over FramePrimaryColor, matching Material's onPrimary role.
 */
val FrameOnPrimaryColor = Color.White
