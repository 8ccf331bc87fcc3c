/*
 * Creates a card payment method for the resolved account, records its id and a display summary,
 * optionally copies the billing address onto a payout method, then advances onboarding; every exit
 * ends the current action.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.FrameNetworking
import com.calvomex.framesdk.FrameObjects
import com.calvomex.framesdk.paymentmethods.PaymentMethodRequests
import com.calvomex.framesdk.paymentmethods.PaymentMethodsAPI
import com.calvomex.frameonboarding.classes.PaymentMethodSummary

internal suspend fun FrameOnboardingViewModel.submitNewPaymentMethodBody(
    b: FrameObjects.BillingAddress,
    cardNumber: String,
    expMonth: String,
    expYear: String,
    cvc: String,
    useEvervaultUi: Boolean,
    useForPayouts: Boolean,
    payoutIdForBilling: String?,
) {
try {
val acctId = _resolvedAccountId.value ?: return
val billing = FrameObjects.BillingAddress(
b.city ?: "",
b.country ?: "US",
b.state ?: "",
b.postalCode,
b.addressLine1 ?: "",
b.addressLine2,
)
val pm = PaymentMethodRequests.CreateCardPaymentMethodRequest(
cardNumber = cardNumber,
expirationMonth = expMonth,
expirationYear = expYear,
cvc = cvc,
billingAddress = billing,
accountId = acctId,
)
// The flag takes effect only if networking reports the service configured.
val useEv = useEvervaultUi && FrameNetworking.isEvervaultConfigured()
val (created, err) = PaymentMethodsAPI.createCardPaymentMethod(pm, useEv)
val paymentMethodId = created?.id
// A missing result or id is reported to the user before any state changes.
if (created == null || paymentMethodId == null) {
reportUserError(userMessageForNetworkError(err))
return
}
_onboardingData.value = _onboardingData.value.copy(paymentMethodId = paymentMethodId)
_savedPaymentMethods.value = _savedPaymentMethods.value + PaymentMethodSummary(
paymentMethodId = paymentMethodId,
brand = created.card?.brand?.uppercase() ?: "",
lastFour = created.card?.lastFourDigits ?: "",
expiresLabel = "${created.card?.expirationMonth}/${created.card?.expirationYear?.takeLast(2)}",
)
if (useForPayouts && payoutIdForBilling != null) {
val billUpdate = PaymentMethodRequests.UpdatePaymentMethodRequest(
billingAddress = billing,
)
// The payout method gets the card's filled-in address; on failure the card stays saved and listed,
// but onboarding does not advance.
val (_, billErr) = PaymentMethodsAPI.updatePaymentMethodWith(payoutIdForBilling, billUpdate)
if (billErr != null) {
reportUserError(userMessageForNetworkError(billErr))
return
}
}
clearAccountDetails()
moveNext()
} finally {
endAction()
}
}
