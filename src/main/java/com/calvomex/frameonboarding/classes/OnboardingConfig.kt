/*
 * Lists the capabilities an account is asked for; the view model sends each as its lowercased
 * name, so KYC becomes "kyc".
 */
package com.calvomex.frameonboarding.classes

/** What the app asks the onboarding for: the capabilities requested for the account. */
data class OnboardingConfig(val capabilities: List<Capabilities>)

enum class Capabilities {
    KYC,
    KYC_PREFILL,
    CARD_VERIFICATION,
    BANK_ACCOUNT_VERIFICATION,
    GEO_COMPLIANCE,
    AGE_VERIFICATION,
    PHONE_VERIFICATION,
}
