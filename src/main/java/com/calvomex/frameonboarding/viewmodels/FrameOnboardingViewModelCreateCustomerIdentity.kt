/*
 * Collects the date of birth, billing address and personal fields from the onboarding state and
 * passes them to createCustomerIdentityForPersonalInfo. A missing date of birth, first name, last
 * name or email returns without making the request. The finally block runs endAction after those
 * early returns and after exceptions too.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.FrameObjects

/**
 * Creates a customer identity from the collected personal info. Missing required fields skip the request;
 * the current action is always ended.
 */
suspend fun FrameOnboardingViewModel.createCustomerIdentity() {
    try {

        val d = _onboardingData.value
        // The dateOfBirth in the onboarding data takes precedence, with the view model's own
        // dateOfBirth as the fallback.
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
        val first = d.firstName ?: return
        val last = d.lastName ?: return
        val email = d.email ?: return
        // A missing SSN last four does not skip the request; it is sent as an empty string.
        val ssn = d.ssnLast4 ?: ""
        createCustomerIdentityForPersonalInfo(
            firstName = first,
            lastName = last,
            dateOfBirth = dob,
            email = email,
            ssnLast4 = ssn,
            billingAddress = billingAddress
        )

    } finally {
        endAction()
    }
}
