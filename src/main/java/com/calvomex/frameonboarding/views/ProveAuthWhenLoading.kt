/*
 * Starts Prove authentication only when a token is present and the phone-verification UI is in
 * LoadingProve. Otherwise it returns without doing anything, passing the application context
 * rather than the caller's.
 */
package com.calvomex.frameonboarding.views

import android.content.Context
import androidx.compose.runtime.State
import com.calvomex.frameonboarding.viewmodels.FrameOnboardingViewModel
import com.calvomex.frameonboarding.viewmodels.VerifyPhoneUi

internal suspend fun proveAuthWhenLoading(
    viewModel: FrameOnboardingViewModel,
    context: Context,
    proveAuthToken: State<String?>,
) {
    if (proveAuthToken.value == null) return
    if (viewModel.verifyPhoneUi.value != VerifyPhoneUi.LoadingProve) return
    viewModel.startProveAuth(context.applicationContext)
}
