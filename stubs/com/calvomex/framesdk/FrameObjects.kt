// Stand-in for the payments SDK core (com.calvomex.framesdk), which can't be had here: the shared objects
// that the onboarding code reads and sends, with only the members that it uses.
package com.calvomex.framesdk

object FrameObjects {
    data class BillingAddress(
        val city: String? = null,
        val country: String? = null,
        val state: String? = null,
        val postalCode: String? = null,
        val addressLine1: String? = null,
        val addressLine2: String? = null,
    )

    enum class PaymentAccountType { CHECKING, SAVINGS }

    data class PaymentCard(
        val brand: String?,
        val lastFourDigits: String?,
        val expirationMonth: String?,
        val expirationYear: String?,
    )

    data class BankAccount(
        val lastFour: String?,
        val routingNumber: String?,
        val accountType: PaymentAccountType?,
    )

    data class PaymentMethod(
        val id: String?,
        val accountId: String?,
        val card: PaymentCard? = null,
        val ach: BankAccount? = null,
        val billingAddress: BillingAddress? = null,
    )
}
