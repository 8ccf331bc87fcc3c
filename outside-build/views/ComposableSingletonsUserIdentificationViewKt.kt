/*
 * Keeps two composable lambdas for the identification view as values of one object. One is a Back
 * label for a RowScope slot. The other is a preview that builds a FrameOnboardingViewModel from an
 * OnboardingConfig listing seven Capabilities and passes it to UserIdentificationView.
 */
package com.calvomex.frameonboarding.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.calvomex.frameonboarding.classes.Capabilities
import com.calvomex.frameonboarding.classes.OnboardingConfig
import com.calvomex.frameonboarding.viewmodels.FrameOnboardingViewModel

object `ComposableSingletons$UserIdentificationViewKt` {

    /**
     * The RowScope receiver means this lambda can only be invoked inside a row-based slot, such as
     * a button's content, though the text itself uses no row features.
     */
    internal val backLabel: @Composable RowScope.() -> Unit = {
        Text("Back")
    }

    // Preview content: identification view backed by a view model with every capability enabled
    internal val allCapabilitiesUserIdentificationView: @Composable () -> Unit = {
        val model = FrameOnboardingViewModel(
            OnboardingConfig(
                capabilities = listOf(
                    Capabilities.KYC,
                    Capabilities.KYC_PREFILL,
                    Capabilities.CARD_VERIFICATION,
                    Capabilities.BANK_ACCOUNT_VERIFICATION,
                    Capabilities.GEO_COMPLIANCE,
                    Capabilities.AGE_VERIFICATION,
                    Capabilities.PHONE_VERIFICATION
                )
            )
        )
        UserIdentificationView(model, true, true, {})
    }
}
