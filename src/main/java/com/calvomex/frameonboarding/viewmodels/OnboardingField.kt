/*
 * Lists the onboarding entries, each tagged with the OnboardingFieldGroup it belongs to: four
 * phone-auth entries and three document entries.
 */
package com.calvomex.frameonboarding.viewmodels

enum class OnboardingField(val group: OnboardingFieldGroup) {
    AUTH_PHONE(OnboardingFieldGroup.PHONE_AUTH),
    AUTH_BIRTH_MONTH(OnboardingFieldGroup.PHONE_AUTH),
    AUTH_BIRTH_DAY(OnboardingFieldGroup.PHONE_AUTH),
    AUTH_BIRTH_YEAR(OnboardingFieldGroup.PHONE_AUTH),
    DOC_FRONT(OnboardingFieldGroup.DOCS),
    DOC_BACK(OnboardingFieldGroup.DOCS),
    DOC_SELFIE(OnboardingFieldGroup.DOCS),
}
