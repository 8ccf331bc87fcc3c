package com.calvomex.frameonboarding.classes

/** What the onboarding has collected and what the server gave back so far. */
data class OnboardingData(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val dateOfBirth: String? = null,
    val ssnLast4: String? = null,
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val city: String? = null,
    val stateCode: String? = null,
    val postalCode: String? = null,
    val country: String? = null,
    val resolvedAccountId: String? = null,
    val paymentMethodId: String? = null,
    val payoutMethodId: String? = null,
)
