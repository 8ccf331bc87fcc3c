// Stand-in for the payments SDK core's accounts API (com.calvomex.framesdk.accounts): the request and account
// objects that the onboarding code builds and reads, sent to the in-memory PaymentsServer.
package com.calvomex.framesdk.accounts

import com.calvomex.framesdk.FrameNetworking
import com.calvomex.framesdk.FrameObjects

object AccountObjects {
    enum class AccountType { INDIVIDUAL }

    data class IndividualAccountName(val firstName: String, val lastName: String)

    data class AccountPhoneNumber(val number: String, val countryCode: String)

    data class Account(
        val id: String,
        val type: AccountType,
        val firstName: String,
        val lastName: String,
        val email: String,
        val phoneNumber: AccountPhoneNumber,
        val billingAddress: FrameObjects.BillingAddress,
        val dob: String,
        val ssnLast4: String?,
        val termsOfServiceToken: String,
        val termsOfServiceIpAddress: String,
        val capabilities: List<String>,
    )
}

object AccountRequests {
    data class TermsOfService(val token: String?, val ipAddress: String)

    data class CreateIndividualAccount(
        val name: AccountObjects.IndividualAccountName,
        val email: String,
        val phoneNumber: AccountObjects.AccountPhoneNumber,
        val billingAddress: FrameObjects.BillingAddress,
        val dob: String,
        val ssnLast4: String?,
    )

    data class CreateAccountProfile(val individualAccount: CreateIndividualAccount)

    data class CreateAccountRequest(
        val type: AccountObjects.AccountType,
        val termsOfService: TermsOfService,
        val accountProfile: CreateAccountProfile,
        val requestedCapabilities: List<String>,
    )

    data class UpdateAccountInfo(val firstName: String, val businessName: String?, val lastName: String)

    data class UpdateIndividualAccount(
        val accountInfo: UpdateAccountInfo,
        val email: String,
        val phoneNumber: String,
        val countryCode: String,
        val billingAddress: FrameObjects.BillingAddress,
        val dateOfBirth: String,
        val ssn: String?,
    )

    data class UpdateAccountProfile(val individual: UpdateIndividualAccount)

    data class UpdateAccountRequest(val accountProfile: UpdateAccountProfile, val termsOfService: TermsOfService?)
}

object AccountsAPI {
    suspend fun createAccount(request: AccountRequests.CreateAccountRequest) =
        FrameNetworking.request { createAccount(request) }

    suspend fun updateAccount(accountId: String, request: AccountRequests.UpdateAccountRequest) =
        FrameNetworking.request { updateAccount(accountId, request) }
}
