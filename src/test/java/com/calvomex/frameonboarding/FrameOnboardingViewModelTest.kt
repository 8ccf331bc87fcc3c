/*
 * Robolectric tests of FrameOnboardingViewModel against PaymentsServer, whose stored accounts,
 * payment methods, customer identities and sent texts the tests read back. Most tests first get an
 * account by submitting a birth date, the Austin address and personal info. They then drive one
 * action and check the view model's flows and the server's records. The phone tests run Prove's
 * authentication through proveAuthWhenLoading and answer with the last six characters of the text
 * the server sent.
 */
package com.calvomex.frameonboarding

import androidx.compose.runtime.mutableStateOf
import org.robolectric.RuntimeEnvironment
import com.calvomex.frameonboarding.classes.Capabilities
import com.calvomex.frameonboarding.classes.OnboardingConfig
import com.calvomex.frameonboarding.classes.OnboardingStep
import com.calvomex.frameonboarding.classes.PaymentMethodSummary
import com.calvomex.frameonboarding.prove.ProveAuthServiceError
import com.calvomex.frameonboarding.viewmodels.BankAccountFieldVM
import com.calvomex.frameonboarding.viewmodels.FrameOnboardingViewModel
import com.calvomex.frameonboarding.viewmodels.OnboardingField
import com.calvomex.frameonboarding.viewmodels.VerifyPhoneUi
import com.calvomex.frameonboarding.viewmodels.createCustomerIdentity
import com.calvomex.frameonboarding.views.proveAuthWhenLoading
import com.calvomex.framesdk.FrameObjects
import com.calvomex.framesdk.PaymentsServer
import com.calvomex.framesdk.paymentmethods.PaymentMethodRequests
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrameOnboardingViewModelTest {
    /**
     * The account is expected to carry these capabilities back as "kyc" and "phone_verification".
     */
    private val vm = FrameOnboardingViewModel(OnboardingConfig(listOf(Capabilities.KYC, Capabilities.PHONE_VERIFICATION)))
    /**
     * addressLine2 is left unset here; the customer identity test expects it to be sent as an
     * empty string.
     */
    private val austin = FrameObjects.BillingAddress("Austin", "US", "TX", "78701", "1 Main St")

    private fun enterAddress(address: FrameObjects.BillingAddress = austin) =
        vm.billingAddressFieldVM.updateAddress { address }

    private fun submitPersonalInfo(firstName: String = "Ana", email: String = "ana@example.com") {
        // Year 1990, month 4 and day 7 give the date of birth "1990-04-07".
        vm.updateField(OnboardingField.AUTH_BIRTH_YEAR, "1990")
        vm.updateField(OnboardingField.AUTH_BIRTH_MONTH, "4")
        vm.updateField(OnboardingField.AUTH_BIRTH_DAY, "7")
        enterAddress()
        vm.submitPersonalInfo(firstName, "Lopez", email, "1234")
        Ui.idle()
    }

    /**
     * getValue throws when the server holds no such account, and the !! throws when no account id
     * was resolved.
     */
    private fun account() = PaymentsServer.accounts.getValue(vm.accountId.value!!)

    @Test
    fun `personal info creates the account once, then updates it, moving on each time`() {
        // moveNext first goes from HOME to PERSONAL_INFORMATION, so each accepted submit advances
        // one step: first to VERIFY_PHONE, then to ADD_PAYMENT_METHOD.
        vm.moveNext()
        submitPersonalInfo()
        val created = account()
        assertEquals("1990-04-07", created.dob)
        assertTrue(created.termsOfServiceIpAddress.isNotBlank())
        assertEquals(listOf("kyc", "phone_verification"), created.capabilities)
        assertEquals(OnboardingStep.VERIFY_PHONE, vm.currentStep.value)
        val accounts = PaymentsServer.accounts.size
        // A second submission updates instead of creating: the account count and id stay the same
        // while the first name changes.
        submitPersonalInfo(firstName = "Anna")
        assertEquals(accounts, PaymentsServer.accounts.size)
        assertEquals("Anna", account().firstName)
        assertEquals(created.id, account().id)
        assertEquals(OnboardingStep.ADD_PAYMENT_METHOD, vm.currentStep.value)
    }

    @Test
    fun `a refused account reaches the user error and an incomplete one sends nothing, neither moving on`() {
        submitPersonalInfo(email = "ana.example.com")
        // The server's message for the refused email reaches userError unchanged, and no account
        // id is set.
        assertEquals("Email address ana.example.com is not valid", vm.userError.value)
        assertNull(vm.accountId.value)
        // other never gets birth date parts, so its dateOfBirth is "" and it ends with neither an
        // account nor an error.
        val other = FrameOnboardingViewModel(OnboardingConfig(emptyList()))
        other.billingAddressFieldVM.updateAddress { austin }
        other.submitPersonalInfo("Ana", "Lopez", "ana@example.com", "1234")
        Ui.idle()
        assertNull(other.accountId.value)
        assertNull(other.userError.value)
        // vm never called moveNext and its refused submit did not advance it, so both stay at
        // HOME.
        assertEquals(OnboardingStep.HOME, vm.currentStep.value)
        assertEquals(OnboardingStep.HOME, other.currentStep.value)
    }

    @Test
    fun `customer identity sends the collected person and address, and nothing before they are collected`() {
        val before = PaymentsServer.customerIdentities.size
        vm.updateField(OnboardingField.AUTH_BIRTH_YEAR, "1990")
        // Only a birth year is given and no personal info was submitted, so no identity is
        // created.
        runBlocking { vm.createCustomerIdentity() }
        assertEquals(before, PaymentsServer.customerIdentities.size)
        submitPersonalInfo()
        runBlocking { vm.createCustomerIdentity() }
        val person = PaymentsServer.customerIdentities.values.last().person
        assertEquals(listOf("Ana", "Lopez", "1990-04-07", "1234"), listOf(person.firstName, person.lastName, person.dateOfBirth, person.ssnLast4))
        // The identity carries the Austin address with addressLine2 as an empty string instead of
        // unset.
        assertEquals(austin.copy(addressLine2 = ""), person.address)
    }

    @Test
    fun `a card is saved and listed, its address goes to the payout method when asked, and a refused one stays out`() {
        submitPersonalInfo()
        // A valid bank draft and address give one saved payout method, whose id the card then
        // names for billing.
        vm.bankAccountFieldVM.updateDraft { it.copy(routingNumber = "021000021", accountNumber = "000123456789") }
        enterAddress()
        vm.submitNewPayoutMethod()
        Ui.idle()
        val payoutId = vm.savedPayoutMethods.value.single().paymentMethodId
        val step = vm.currentStep.value
        val dallas = austin.copy(city = "Dallas", postalCode = "75201")
        enterAddress(dallas)
        // With useForPayouts and payoutIdForBilling, the card's Dallas address should also go onto
        // that payout method.
        vm.submitNewPaymentMethod("4242 4242 4242 4242", "4", "2030", "123", useForPayouts = true, payoutIdForBilling = payoutId)
        Ui.idle()
        val card = vm.savedPaymentMethods.value.single()
        // The card is listed as VISA with last four "4242" and month 4 of 2030 shown as "4/30".
        assertEquals(listOf("VISA", "4242", "4/30"), listOf(card.brand, card.lastFour, card.expiresLabel))
        assertEquals(vm.accountId.value, PaymentsServer.paymentMethods.getValue(card.paymentMethodId).accountId)
        assertEquals(dallas, PaymentsServer.paymentMethods.getValue(payoutId).billingAddress)
        // Saving the card clears the billing address entry, so addressLine1 is null again.
        assertNull(vm.billingAddressFieldVM.address.value.addressLine1)
        // The card advanced the flow exactly one step past where the payout left it.
        assertEquals(OnboardingStep.entries[step.ordinal + 1], vm.currentStep.value)
        enterAddress()
        // The server refuses this number. Its message reaches userError, the list still holds one
        // card and the step stays where it was.
        vm.submitNewPaymentMethod("4242 4242 4242 4241", "4", "2030", "123")
        Ui.idle()
        assertEquals("Card number is not valid", vm.userError.value)
        assertEquals(1, vm.savedPaymentMethods.value.size)
        assertEquals(OnboardingStep.entries[step.ordinal + 1], vm.currentStep.value)
    }

    @Test
    fun `a bank account is saved as savings only for a savings label, listed and cleared, and a blank one is not sent`() {
        submitPersonalInfo()
        // A blank draft fails validation with both field errors, and nothing is launched.
        vm.submitNewPayoutMethod()
        assertEquals(setOf(BankAccountFieldVM.Field.ROUTING, BankAccountFieldVM.Field.ACCOUNT), vm.bankAccountFieldVM.errors.value.keys)
        // The uppercase "SAVINGS" label is still saved as SAVINGS, and "Checking" is saved as
        // CHECKING.
        for (label in listOf("SAVINGS", "Checking")) {
            vm.bankAccountFieldVM.updateDraft { it.copy(routingNumber = "021000021", accountNumber = "000123456789", accountType = label) }
            enterAddress()
            vm.submitNewPayoutMethod()
            Ui.idle()
        }
        val saved = vm.savedPayoutMethods.value
        assertEquals(listOf("BANK", "BANK"), saved.map { it.brand })
        // Bank accounts are listed with brand "BANK" and the account number's last four, 6789.
        assertEquals(listOf("6789", "6789"), saved.map { it.lastFour })
        val types = saved.map { PaymentsServer.paymentMethods.getValue(it.paymentMethodId).ach!!.accountType }
        assertEquals(listOf(FrameObjects.PaymentAccountType.SAVINGS, FrameObjects.PaymentAccountType.CHECKING), types)
        // A saved bank account clears the draft.
        assertEquals("", vm.bankAccountFieldVM.draft.value.routingNumber)
    }

    @Test
    fun `saved cards and bank accounts are loaded from the server for the account`() {
        submitPersonalInfo()
        val accountId = vm.accountId.value!!
        // Methods created directly on the server are picked up by the next successful personal
        // info submission, which reloads both lists.
        val card = PaymentsServer.createCardPaymentMethod(
            PaymentMethodRequests.CreateCardPaymentMethodRequest("5555555555554444", "12", "2031", "123", austin, accountId),
        )
        val bank = PaymentsServer.createACHPaymentMethod(
            PaymentMethodRequests.CreateACHPaymentMethodRequest(
                FrameObjects.PaymentAccountType.CHECKING, "987654321", "021000021", accountId, austin,
            ),
        )
        submitPersonalInfo()
        // The card is listed as MASTERCARD expiring "12/31", while the bank account's expiry label
        // is empty.
        assertEquals(listOf(PaymentMethodSummary(card.id!!, "MASTERCARD", "4444", "12/31")), vm.savedPaymentMethods.value)
        assertEquals(listOf(PaymentMethodSummary(bank.id!!, "BANK", "4321", "")), vm.savedPayoutMethods.value)
    }

    private fun startVerification() {
        // The number goes in through AUTH_PHONE, and starting verification should leave the view
        // in LoadingProve.
        vm.updateField(OnboardingField.AUTH_PHONE, "5125550100")
        vm.startPhoneVerification()
        Ui.idle()
        assertEquals(VerifyPhoneUi.LoadingProve, vm.verifyPhoneUi.value)
    }

    private fun proveAuth(token: String? = vm.proveAuthToken.value) {
        // launch does not wait for the authentication, so the caller can go on and submit the code
        // while it is pending.
        MainScope().launch { proveAuthWhenLoading(vm, RuntimeEnvironment.getApplication(), mutableStateOf(token)) }
        Ui.idle()
    }

    @Test
    fun `the phone is verified with the code sent to it, then the flow moves on`() {
        vm.moveNext()
        submitPersonalInfo()
        startVerification()
        proveAuth()
        // While the code is awaited, the view shows OtpForProve.
        assertEquals(VerifyPhoneUi.OtpForProve, vm.verifyPhoneUi.value)
        val text = PaymentsServer.sentTexts.last()
        // The server's text starts with the dial code and number, and its last six characters
        // serve as the code.
        assertTrue(text.startsWith("+1 5125550100:"))
        vm.submitProveOtp(text.takeLast(6))
        Ui.idle()
        assertNull(vm.userError.value)
        // A confirmed verification moves VERIFY_PHONE on to ADD_PAYMENT_METHOD with no error.
        assertEquals(OnboardingStep.ADD_PAYMENT_METHOD, vm.currentStep.value)
    }

    @Test
    fun `phone verification fails as cancelled without a code, as a Prove error with a wrong one, and waits for a token`() {
        submitPersonalInfo()
        startVerification()
        // Given a null token nothing runs, and the view stays in LoadingProve.
        proveAuth(token = null)
        assertEquals(VerifyPhoneUi.LoadingProve, vm.verifyPhoneUi.value)
        proveAuth()
        // A null code ends as Cancelled, which the user reads as "Authentication was cancelled.".
        vm.submitProveOtp(null)
        Ui.idle()
        assertEquals("Authentication was cancelled.", vm.userError.value)
        startVerification()
        proveAuth()
        val code = PaymentsServer.sentTexts.last().takeLast(6)
        // Picks a code that differs from the one sent: 000000, or 000001 when the sent code is
        // 000000.
        vm.submitProveOtp(if (code == "000000") "000001" else "000000")
        Ui.idle()
        assertEquals("Prove SDK error: The code is not correct", vm.userError.value)
        // The accepted personal info moved HOME on once, and no verification succeeded, so the
        // step is still PERSONAL_INFORMATION.
        assertEquals(OnboardingStep.PERSONAL_INFORMATION, vm.currentStep.value)
    }

    @Test
    fun `Prove errors tell the user what failed`() {
        val cause = IllegalStateException("no data")
        // Each error's message puts a prefix before its cause's message. Unknown has none, and
        // startProveAuth replaces that with the generic text.
        assertEquals("Verification failed: no data", ProveAuthServiceError.VerifyFailed(cause).message)
        assertEquals("Prove SDK error: no data", ProveAuthServiceError.SdkError(cause).message)
        assertNull(ProveAuthServiceError.Unknown(RuntimeException()).message)
        assertNotNull(ProveAuthServiceError.Cancelled.message)
    }
}
