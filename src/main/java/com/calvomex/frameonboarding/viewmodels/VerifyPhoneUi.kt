package com.calvomex.frameonboarding.viewmodels

/**
 * Sealed, so a when over these three states needs no else branch.
 */
sealed class VerifyPhoneUi {
    /** Loading while the Prove verification starts. */
    data object LoadingProve : VerifyPhoneUi()

    /** User enters the one-time code for the Prove verification. */
    data object OtpForProve : VerifyPhoneUi()

    /** User enters the one-time code sent through the Frame API. */
    data object OtpFrameApi : VerifyPhoneUi()
}
