// Stand-in for the payments SDK core's customer identity API (com.calvomex.framesdk.customeridentity): the
// person and address go to the in-memory PaymentsServer, which keeps them under a new id.
package com.calvomex.framesdk.customeridentity

import com.calvomex.framesdk.FrameNetworking
import com.calvomex.framesdk.FrameObjects

object CustomerIdentityAPI {
    data class CreateCustomerIdentityRequest(
        val firstName: String,
        val lastName: String,
        val dateOfBirth: String,
        val email: String,
        val ssnLast4: String,
        val address: FrameObjects.BillingAddress,
    )

    data class CustomerIdentity(val id: String, val person: CreateCustomerIdentityRequest)

    suspend fun createCustomerIdentity(request: CreateCustomerIdentityRequest) =
        FrameNetworking.request { createCustomerIdentity(request) }
}
