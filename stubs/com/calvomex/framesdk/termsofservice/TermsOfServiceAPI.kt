// Stand-in for the payments SDK core's terms-of-service API (com.calvomex.framesdk.termsofservice): the
// in-memory PaymentsServer issues a token that one account creation accepts.
package com.calvomex.framesdk.termsofservice

import com.calvomex.framesdk.FrameNetworking

object TermsOfServiceAPI {
    data class TermsOfServiceToken(val token: String)

    suspend fun createToken() = FrameNetworking.request { TermsOfServiceToken(issueTermsOfServiceToken()) }
}
