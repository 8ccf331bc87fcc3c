/*
 * Creates an ACH payout method from a bank account draft for the resolved account, stores its id
 * and a bank summary, then advances onboarding; every exit ends the current action.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.frameonboarding.classes.BankAccountDraft
import com.calvomex.frameonboarding.classes.PaymentMethodSummary
import com.calvomex.framesdk.FrameObjects
import com.calvomex.framesdk.paymentmethods.PaymentMethodRequests
import com.calvomex.framesdk.paymentmethods.PaymentMethodsAPI

internal suspend fun FrameOnboardingViewModel.submitNewPayoutMethodBody(
    draft: BankAccountDraft,
    b: FrameObjects.BillingAddress,
) {
try {
val acctId = _resolvedAccountId.value ?: return
// Only a label of savings, in any letter case, picks savings; any other label, including an empty
// one, means checking.
val type = when (draft.accountTypeLabel.lowercase()) {
"savings" -> FrameObjects.PaymentAccountType.SAVINGS
else -> FrameObjects.PaymentAccountType.CHECKING
}
val ach = PaymentMethodRequests.CreateACHPaymentMethodRequest(
accountType = type,
accountNumber = draft.accountNumber,
routingNumber = draft.routingNumber,
accountId = acctId,
billingAddress = FrameObjects.BillingAddress(
addressLine1 = b.addressLine1 ?: "",
addressLine2 = b.addressLine2,
city = b.city ?: "",
state = b.state ?: "",
postalCode = b.postalCode,
country = b.country ?: "US",
),
)
val (res, err) = PaymentMethodsAPI.createACHPaymentMethod(ach)
val payoutMethodId = res?.id
// A missing result or id reports the error and leaves onboarding state untouched.
if (res == null || payoutMethodId == null) {
reportUserError(userMessageForNetworkError(err))
return
}
_onboardingData.value = _onboardingData.value.copy(payoutMethodId = payoutMethodId)
_savedPayoutMethods.value = _savedPayoutMethods.value + PaymentMethodSummary(
paymentMethodId = payoutMethodId,
brand = "BANK",
lastFour = res.ach?.lastFour ?: "",
expiresLabel = "",
)
clearAccountDetails()
moveNext()
} finally {
endAction()
}
}
