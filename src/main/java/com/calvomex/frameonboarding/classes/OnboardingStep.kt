/*
 * Orders the onboarding's steps, and moveNext follows this declaration order. Each step maps onto
 * one of the three progress bar segments: HOME counts as personal information, and the payment,
 * payout and done steps all fall under the card review.
 */
package com.calvomex.frameonboarding.classes

/** The onboarding's steps in the order that moveNext walks them, from HOME on. */
enum class OnboardingStep {
    HOME,
    PERSONAL_INFORMATION,
    VERIFY_PHONE,
    ADD_PAYMENT_METHOD,
    ADD_PAYOUT_METHOD,
    DONE,
}

/** The parts of the flow that the progress bar shows, one bar each. */
enum class OnboardingFlowSegment {
    PERSONAL_INFORMATION,
    VERIFY_PHONE,
    REVIEW_CARD,
}

fun OnboardingStep.toFlowSegment(): OnboardingFlowSegment = when (this) {
    OnboardingStep.HOME, OnboardingStep.PERSONAL_INFORMATION -> OnboardingFlowSegment.PERSONAL_INFORMATION
    OnboardingStep.VERIFY_PHONE -> OnboardingFlowSegment.VERIFY_PHONE
    OnboardingStep.ADD_PAYMENT_METHOD, OnboardingStep.ADD_PAYOUT_METHOD, OnboardingStep.DONE ->
        OnboardingFlowSegment.REVIEW_CARD
}
