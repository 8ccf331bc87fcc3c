// Stand-in for the payments SDK core's payment methods API (com.calvomex.framesdk.paymentmethods): the
// requests that the onboarding code sends, to the in-memory PaymentsServer.
package com.calvomex.framesdk.paymentmethods

import com.calvomex.framesdk.FrameNetworking
import com.calvomex.framesdk.FrameObjects

object PaymentMethodRequests {
    data class CreateCardPaymentMethodRequest(
        val cardNumber: String,
        val expirationMonth: String,
        val expirationYear: String,
        val cvc: String,
        val billingAddress: FrameObjects.BillingAddress,
        val accountId: String,
    )

    data class CreateACHPaymentMethodRequest(
        val accountType: FrameObjects.PaymentAccountType,
        val accountNumber: String,
        val routingNumber: String,
        val accountId: String,
        val billingAddress: FrameObjects.BillingAddress,
    )

    data class UpdatePaymentMethodRequest(val billingAddress: FrameObjects.BillingAddress?)
}

object PaymentMethodsAPI {
    suspend fun getPaymentMethodsWithAccount(accountId: String) =
        FrameNetworking.request { paymentMethodsOf(accountId) }

    /** The stand-in has no Evervault: with useEvervault the card goes the same way, unencrypted. */
    suspend fun createCardPaymentMethod(request: PaymentMethodRequests.CreateCardPaymentMethodRequest, useEvervault: Boolean) =
        FrameNetworking.request { createCardPaymentMethod(request) }

    suspend fun createACHPaymentMethod(request: PaymentMethodRequests.CreateACHPaymentMethodRequest) =
        FrameNetworking.request { createACHPaymentMethod(request) }

    suspend fun updatePaymentMethodWith(paymentMethodId: String, request: PaymentMethodRequests.UpdatePaymentMethodRequest) =
        FrameNetworking.request { updatePaymentMethod(paymentMethodId, request) }
}
