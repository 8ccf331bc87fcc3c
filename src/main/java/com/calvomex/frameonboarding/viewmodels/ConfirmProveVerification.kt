/*
 * Confirms an account's phone verification, throwing when the API reports an error or returns no
 * data.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.frameonboarding.networking.phoneotpverification.PhoneOTPVerificationAPI

internal suspend fun confirmProveVerification(acctId: String, vid: String) {
    val (resp, err) =
        PhoneOTPVerificationAPI.confirmVerification(
            accountId = acctId,
            verificationId = vid,
            description = null
        )
    // The API's own error is rethrown before the null check.
    err?.let { throw it }
    if (resp == null) throw IllegalStateException("Phone verification confirm returned no data")
}
