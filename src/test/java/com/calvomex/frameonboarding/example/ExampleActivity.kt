/*
 * An activity used only in tests that shows the library the way an app would, with the onboarding
 * view model deciding which screen is drawn. While the step is HOME it shows the intro, whose
 * continue action calls moveNext. Any other step shows the billing address and bank account views,
 * each bound to a field view model that the same onboarding view model holds.
 */
package com.calvomex.frameonboarding.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvomex.frameonboarding.classes.Capabilities
import com.calvomex.frameonboarding.classes.OnboardingConfig
import com.calvomex.frameonboarding.classes.OnboardingStep
import com.calvomex.frameonboarding.reusable.BankAccountDetailView
import com.calvomex.frameonboarding.reusable.BillingAddressDetailView
import com.calvomex.frameonboarding.viewmodels.FrameOnboardingViewModel
import com.calvomex.frameonboarding.views.OnboardingIntroView
import com.calvomex.framesdk_ui.theme.FrameTheme

/** The example: what an app does with the library, the intro and then the billing address and bank account controls. */
class ExampleActivity : ComponentActivity() {
    /**
     * This is a plain property, so every new instance of the activity builds a fresh view model
     * that asks for KYC and phone verification.
     */
    val viewModel = FrameOnboardingViewModel(OnboardingConfig(listOf(Capabilities.KYC, Capabilities.PHONE_VERIFICATION)))

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window is built with it, and NoActionBar
        // leaves the whole window to the Compose content.
        setTheme(android.R.style.Theme_Material_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContent {
            FrameTheme {
                // collectAsState recomposes this block each time currentStep emits, and that is
                // what swaps the intro for the detail controls.
                val step by viewModel.currentStep.collectAsState()
                if (step == OnboardingStep.HOME) {
                    OnboardingIntroView(onContinue = viewModel::moveNext)
                } else {
                    Column(Modifier.padding(24.dp)) {
                        BillingAddressDetailView(viewModel.billingAddressFieldVM)
                        Spacer(Modifier.height(24.dp))
                        BankAccountDetailView(viewModel.bankAccountFieldVM)
                    }
                }
            }
        }
    }
}
