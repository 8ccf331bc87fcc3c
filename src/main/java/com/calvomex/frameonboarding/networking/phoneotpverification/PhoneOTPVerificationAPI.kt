/*
 * Wraps the server's two phone verification calls in FrameNetworking.request. The view model
 * starts a verification with the account, number and dial code and destructures the result into
 * the verification and an error; confirming takes the verification id and an optional description.
 */
package com.calvomex.frameonboarding.networking.phoneotpverification

import com.calvomex.framesdk.FrameNetworking

/** The server's phone verification: started for an account, then confirmed once the code was checked. */
object PhoneOTPVerificationAPI {
    suspend fun startVerification(accountId: String, phoneNumber: String, countryCode: String) =
        FrameNetworking.request { startPhoneVerification(accountId, phoneNumber, countryCode) }

    suspend fun confirmVerification(accountId: String, verificationId: String, description: String?) =
        FrameNetworking.request { confirmPhoneVerification(accountId, verificationId, description) }
}
