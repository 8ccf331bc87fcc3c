package com.calvomex.frameonboarding.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * A class that contains static instances of composable functions for use in the application.
 *
 * ComposableSingletons$VerifyCardScreenKt is defined as an "object" to ensure that only one instance
 * of the composable functions are created and used throughout the application.
 */
object `ComposableSingletons$VerifyCardScreenKt` {

    /**
     * A lambda function that composes the resend code button text.
     */
    internal val resendCodeLabel: @Composable RowScope.() -> Unit = {
        Text("Resend Code")
    }

    /**
     * A lambda function that composes a back arrow icon.
     */
    internal val backIcon: @Composable () -> Unit = {
        // Return back arrow icon
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * A lambda function that composes the VerifyCardScreen Composable function
     * with default values and no-op callbacks.
     */
    internal val defaultVerifyCardScreen: @Composable () -> Unit = {
        VerifyCardScreen(
            onNavigateToHome = { },
            onVerify = { }
        )
    }
}
