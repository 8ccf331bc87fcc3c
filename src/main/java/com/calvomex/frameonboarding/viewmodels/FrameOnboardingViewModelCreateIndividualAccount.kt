/*
 * Sends one request to create an individual account, built from the onboarding data, the phone
 * number and country, the terms of service and the required capabilities. It returns early without
 * a request if an account id is already resolved or if the date of birth, name or email is
 * missing. The name and email checks sit inside the request builder, so termsOfServiceForCreate
 * has already run when they fail. A returned id is saved; otherwise the error from createAccount
 * becomes a user message. endAction runs in finally on every path.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.FrameObjects
import com.calvomex.framesdk.accounts.AccountObjects
import com.calvomex.framesdk.accounts.AccountRequests
import com.calvomex.framesdk.accounts.AccountsAPI
import kotlinx.coroutines.flow.update

/**
 * Creates an individual account from the collected onboarding data unless an account id is already resolved.
 * On success the new id is stored; otherwise the network error is reported. The current action is always ended.
 */
suspend fun FrameOnboardingViewModel.createIndividualAccount() {
    try {

        // Once an id has been stored, repeated calls send no request.
        if (_resolvedAccountId.value != null) return
        val d = _onboardingData.value
        val dob = d.dateOfBirth ?: dateOfBirth
        if (dob.isEmpty()) return

        val billingAddress = FrameObjects.BillingAddress(
            city = d.city,
            country = d.country ?: "US",
            state = d.stateCode,
            postalCode = d.postalCode ?: "",
            addressLine1 = d.addressLine1,
            addressLine2 = d.addressLine2
        )
        // Terms of service are resolved before the personal fields are checked.
        val termsOfService = termsOfServiceForCreate()
        // Each ?: return in this builder exits before the request is sent. An empty SSN last four
        // becomes null here, while createCustomerIdentity sends it as an empty string.
        val accountProfile = AccountRequests.CreateAccountProfile(
            individualAccount = AccountRequests.CreateIndividualAccount(
                name = AccountObjects.IndividualAccountName(
                    firstName = d.firstName ?: return,
                    lastName = d.lastName ?: return
                ),
                email = d.email ?: return,
                phoneNumber = AccountObjects.AccountPhoneNumber(
                    number = _phoneNumber.value,
                    countryCode = _phoneCountry.value.dialCode
                ),
                billingAddress = billingAddress,
                dob = dob,
                ssnLast4 = d.ssnLast4?.takeIf { it.isNotEmpty() }
            )
        )
        val request = AccountRequests.CreateAccountRequest(
            type = AccountObjects.AccountType.INDIVIDUAL,
            termsOfService = termsOfService,
            accountProfile = accountProfile,
            requestedCapabilities = requiredCapabilityApiStrings()
        )
        // createAccount returns an account and an error as a pair. Only a non-null account id
        // counts as success, so an account without an id is also reported through err.
        val (account, err) = AccountsAPI.createAccount(request)
        val id = account?.id
        if (id != null) {
            _resolvedAccountId.value = id
            // The id is written to both _resolvedAccountId and the onboarding data.
            // _resolvedAccountId is the value the guard at the top checks.
            _onboardingData.update { it.copy(resolvedAccountId = id) }
            return
        }
        reportUserError(userMessageForNetworkError(err))

    } finally {
        endAction()
    }
}
