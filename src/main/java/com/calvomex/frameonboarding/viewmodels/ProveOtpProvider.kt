/*
 * Shows the phone OTP step and suspends until the deferred stored under proveOtpLock is completed
 * with a code or null.
 */
package com.calvomex.frameonboarding.viewmodels

import kotlinx.coroutines.CompletableDeferred

internal suspend fun FrameOnboardingViewModel.proveOtpProvider(): String? {
    val deferred = CompletableDeferred<String?>()
    synchronized(proveOtpLock) {
        proveOtpDeferred = deferred
    }
    _verifyPhoneUi.value = VerifyPhoneUi.OtpForProve
    return try {
        deferred.await()
    } finally {
        synchronized(proveOtpLock) {
            // Clears the slot only if no newer call has replaced it.
            if (proveOtpDeferred === deferred) {
                proveOtpDeferred = null
            }
        }
    }
}
