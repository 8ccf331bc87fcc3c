/*
 * Holds a Done label for a RowScope slot and a preview of VerificationSubmittedScreen with an
 * empty callback, kept as object values so each lambda is created once.
 */
package com.calvomex.frameonboarding.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$VerificationSubmittedScreenKt` {

    internal val doneLabel: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    // Preview content: submitted screen with a no-op callback
    internal val defaultVerificationSubmittedScreen: @Composable () -> Unit = {
        VerificationSubmittedScreen({})
    }
}
