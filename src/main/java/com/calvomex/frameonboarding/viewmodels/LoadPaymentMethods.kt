/*
 * Loads an account's payment methods into two view-model lists: card entries become saved payment
 * methods and ACH entries become payout methods, and entries lacking an id are dropped.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.frameonboarding.classes.PaymentMethodSummary
import com.calvomex.framesdk.FrameObjects
import com.calvomex.framesdk.paymentmethods.PaymentMethodsAPI

internal suspend fun FrameOnboardingViewModel.loadPaymentMethods(accountId: String) {
    val (pmList, _) = PaymentMethodsAPI.getPaymentMethodsWithAccount(accountId)
    // When no list comes back, both lists are emptied and the function returns early.
    val list = pmList ?: run {
        _savedPaymentMethods.value = emptyList()
        _savedPayoutMethods.value = emptyList()
        return
    }

    // Card payment methods (card != null)
    _savedPaymentMethods.value = list.mapNotNull { pm ->
        val id = pm.id ?: return@mapNotNull null
        val card = pm.card ?: return@mapNotNull null
        // Missing card fields become empty strings; an expiry month "07" with year "2027" gives
        // "07/27", and both missing give "/".
        PaymentMethodSummary(
            paymentMethodId = id,
            brand = card.brand?.uppercase() ?: "",
            lastFour = card.lastFourDigits ?: "",
            expiresLabel = "${card.expirationMonth ?: ""}/${card.expirationYear?.takeLast(2) ?: ""}"
        )
    }

    // Payout methods (bank account; API returns ach field)
    _savedPayoutMethods.value = list.filter { it.ach != null }.mapNotNull { pm ->
        val id = pm.id ?: return@mapNotNull null
        // Bank entries get a fixed BANK brand and an empty expiry label.
        PaymentMethodSummary(
            paymentMethodId = id,
            brand = "BANK",
            lastFour = pm.ach?.lastFour ?: "",
            expiresLabel = ""
        )
    }
}
