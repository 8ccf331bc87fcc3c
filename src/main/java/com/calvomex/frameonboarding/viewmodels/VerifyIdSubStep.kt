/*
 * Declares three sub-steps: phone auth, phone verification and information form.
 */
package com.calvomex.frameonboarding.viewmodels

enum class VerifyIdSubStep {
    PhoneAuth,
    VerifyPhone,
    InformationForm,
}
