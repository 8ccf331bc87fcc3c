package com.calvomex.frameonboarding.viewmodels

enum class OnboardingFieldGroup {
    /**
     * Phone number plus birth month, day and year, per OnboardingField.
     */
    PHONE_AUTH,
    /** Document upload: front, back, selfie. */
    DOCS,
}
