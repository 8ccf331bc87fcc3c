package com.calvomex.frameonboarding.reusable

import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by [TermsOfServiceView]'s file.
 */
object ComposableSingletonsTermsOfServiceViewKt {

    // Terms of service view with every parameter left at its default.
    internal val defaultTermsOfServiceView: @Composable () -> Unit = {
        TermsOfServiceView()
    }

    // Same view with only the trailing boolean flag switched on.
    internal val darkTermsOfServiceView: @Composable () -> Unit = {
        TermsOfServiceView(isDark = true)
    }
}
