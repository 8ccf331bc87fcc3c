/*
 * Fetches a new terms-of-service token; a missing response or token gives null.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.termsofservice.TermsOfServiceAPI

/** Creates a terms-of-service token and returns it, or null when no token response came back. */
internal suspend fun createTosToken(): String? {
    return TermsOfServiceAPI.createToken().first?.token
}
