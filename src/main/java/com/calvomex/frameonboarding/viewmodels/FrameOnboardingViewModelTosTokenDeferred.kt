package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.termsofservice.TermsOfServiceAPI

/** Creates a terms-of-service token and returns it, or null when no token response came back. */
internal suspend fun tosTokenDeferred(): String? {
    // When component1 holds no response, the token comes back null.
    return TermsOfServiceAPI.createToken().component1()?.token
}
