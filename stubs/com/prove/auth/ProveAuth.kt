// Stand-in for the Prove phone-auth SDK (a sign-in service that can't be had here): it takes the auth token,
// asks the app's OTP provider for the code sent to the phone and has the payments-server stand-in check it.
package com.prove.auth

import android.content.Context
import com.calvomex.framesdk.FrameNetworking
import com.calvomex.framesdk.PaymentsServer

open class ProveAuthException(message: String?) : Exception(message)

class ProveAuthCancelledException : ProveAuthException("No code was entered")

class ProveAuth(private val context: Context, private val otpProvider: suspend () -> String?) {
    suspend fun authenticate(authToken: String) {
        val code = otpProvider() ?: throw ProveAuthCancelledException()
        try {
            PaymentsServer.authenticatePhone(authToken, code)
        } catch (e: FrameNetworking.NetworkingError) {
            throw ProveAuthException(e.message)
        }
    }
}
