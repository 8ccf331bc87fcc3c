/*
 * Turns the outcome of Prove's authentication into the ProveAuthServiceError cases that the view
 * model shows the user.
 */
package com.calvomex.frameonboarding.prove

import android.content.Context
import com.prove.auth.ProveAuth
import com.prove.auth.ProveAuthCancelledException
import com.prove.auth.ProveAuthException

/**
 * Runs Prove's phone authentication for the token, asking otpProvider for the code. No code ends it as
 * Cancelled, and a refusal from Prove as SdkError.
 */
internal suspend fun authenticateWithProve(context: Context, authToken: String, otpProvider: suspend () -> String?) {
    try {
        // Any exception other than the two caught below passes through unchanged, and
        // startProveAuth reports it as Unknown.
        ProveAuth(context, otpProvider).authenticate(authToken)
    } catch (e: ProveAuthCancelledException) {
        throw ProveAuthServiceError.Cancelled
    } catch (e: ProveAuthException) {
        // A wrong code comes back this way, and the user reads "Prove SDK error: " followed by the
        // cause's message.
        throw ProveAuthServiceError.SdkError(e)
    }
}
