package com.calvomex.frameonboarding.classes

/** A saved card or bank account as the lists show it; expiresLabel is empty for a bank account. */
data class PaymentMethodSummary(
    val paymentMethodId: String,
    val brand: String,
    val lastFour: String,
    val expiresLabel: String,
)
