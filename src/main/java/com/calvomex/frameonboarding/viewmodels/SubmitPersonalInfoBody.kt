/*
 * Builds a billing address from the personal details, upserts the individual account with them and
 * advances only on a non-null result; every exit ends the action.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.FrameObjects

internal suspend fun FrameOnboardingViewModel.submitPersonalInfoBody(
    city: String,
    country: String,
    stateCode: String,
    postalCode: String,
    addressLine1: String,
    addressLine2: String,
    firstName: String,
    lastName: String,
    email: String,
    dob: String,
    ssnLastFour: String,
) {
try {
val billing = FrameObjects.BillingAddress(
city = city,
country = country,
state = stateCode,
postalCode = postalCode,
addressLine1 = addressLine1,
addressLine2 = addressLine2,
)
// A null result counts as failure, so the step is not advanced.
upsertIndividualAccountForPersonalInfo(
firstName = firstName,
lastName = lastName,
email = email,
dob = dob,
ssnLastFour = ssnLastFour,
billing = billing,
) ?: return
moveNext()
} finally {
endAction()
}
}
