/*
 * Sends an update of the existing individual account from the view model's onboarding state and
 * shows the user any network error. It reads the resolved account id, the onboarding data and the
 * phone number and country, builds the billing address and profile requests, then calls
 * AccountsAPI.updateAccount. endAction runs in the finally block on every exit, early returns and
 * exceptions included.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.FrameObjects
import com.calvomex.framesdk.accounts.AccountRequests
import com.calvomex.framesdk.accounts.AccountsAPI

internal suspend fun FrameOnboardingViewModel.updateExistingIndividualAccount() {
    try {
        // With no resolved account id there is nothing to update, so the function returns, and
        // endAction still runs.
        val accountId = _resolvedAccountId.value ?: return
        val d = _onboardingData.value
        // Uses the view model's own dateOfBirth when the onboarding data has none.
        val dob = d.dateOfBirth ?: dateOfBirth
        val billing = FrameObjects.BillingAddress(
            city = d.city,
            country = d.country ?: "US",
            state = d.stateCode,
            postalCode = d.postalCode ?: "",
            addressLine1 = d.addressLine1,
            addressLine2 = d.addressLine2,
        )
        val accountInfo = AccountRequests.UpdateAccountInfo(
            firstName = d.firstName ?: return,
            businessName = null,
            lastName = d.lastName ?: return,
        )
        // Without an email no request is sent, and the function ends quietly.
        d.email?.let { email ->
            val phone = _phoneNumber.value
            val countryCode = _phoneCountry.value.dialCode
            val update = AccountRequests.UpdateAccountRequest(
                accountProfile = AccountRequests.UpdateAccountProfile(
                    individual = AccountRequests.UpdateIndividualAccount(
                        accountInfo = accountInfo,
                        email = email,
                        phoneNumber = phone,
                        countryCode = countryCode,
                        billingAddress = billing,
                        dateOfBirth = dob,
                        ssn = d.ssnLast4?.takeIf { it.isNotEmpty() },
                    ),
                ),
                termsOfService = termsOfServiceForUpdate(),
            )
            val (_, updateError) = AccountsAPI.updateAccount(accountId, update)
            updateError?.let { reportUserError(userMessageForNetworkError(it)) }
        }
    } finally {
        endAction()
    }
}
