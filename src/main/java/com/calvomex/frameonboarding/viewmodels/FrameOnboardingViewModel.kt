/*
 * Drives the onboarding: screens write fields here and call the submit and verification actions,
 * and each submit checks its field view models before running on viewModelScope through
 * launchAction, with actionInProgress true meanwhile. A successful account call fills the resolved
 * account id, which later actions need; without it phone verification does nothing. Phone
 * verification runs in two halves: startPhoneVerification stores the verification id and token,
 * and startProveAuth uses them while pulling the user's code through proveOtpDeferred, which
 * submitProveOtp completes. Failures surface as a message in userError.
 */
package com.calvomex.frameonboarding.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvomex.frameonboarding.classes.OnboardingConfig
import com.calvomex.frameonboarding.classes.OnboardingData
import com.calvomex.frameonboarding.classes.OnboardingStep
import com.calvomex.frameonboarding.classes.PaymentMethodSummary
import com.calvomex.frameonboarding.networking.phoneotpverification.PhoneOTPVerificationAPI
import com.calvomex.frameonboarding.prove.ProveAuthServiceError
import com.calvomex.frameonboarding.prove.authenticateWithProve
import com.calvomex.framesdk.FrameObjects
import com.calvomex.framesdk.accounts.AccountRequests
import com.calvomex.framesdk.customeridentity.CustomerIdentityAPI
import com.calvomex.framesdk_ui.viewmodels.AvailableCountries
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the onboarding's state and runs its actions against the payments server: the personal info that
 * creates or updates the account, the phone verification, the card and the bank account for payouts.
 */
class FrameOnboardingViewModel(private val config: OnboardingConfig) : ViewModel() {
    /**
     * Both field view models live here and are shared with the detail views; the submits read
     * their values only after validation passes.
     */
    val bankAccountFieldVM = BankAccountFieldVM()
    /**
     * In US_ONLY mode the country is never required, and submitPersonalInfo falls back to "US"
     * when none is set.
     */
    val billingAddressFieldVM = BillingAddressFieldVM(BillingAddressMode.US_ONLY)

    private val _currentStep = MutableStateFlow(OnboardingStep.HOME)
    val currentStep: StateFlow<OnboardingStep> = _currentStep.asStateFlow()
    private val _userError = MutableStateFlow<String?>(null)
    val userError: StateFlow<String?> = _userError.asStateFlow()
    /**
     * True from the moment an action is launched until its coroutine ends, whether it returned,
     * threw or was cancelled.
     */
    private val _actionInProgress = MutableStateFlow(false)
    val actionInProgress: StateFlow<Boolean> = _actionInProgress.asStateFlow()

    /**
     * upsertIndividualAccountForPersonalInfo fills this before anything is sent, so it keeps the
     * entered values even when the server refuses them.
     */
    internal val _onboardingData = MutableStateFlow(OnboardingData())
    /**
     * Null until an account is created. Its nullness decides between create and update, and phone
     * verification needs it.
     */
    internal val _resolvedAccountId = MutableStateFlow<String?>(null)
    val accountId: StateFlow<String?> = _resolvedAccountId.asStateFlow()
    internal val _phoneNumber = MutableStateFlow("")
    /**
     * Starts at the first available country; startPhoneVerification sends its dialCode.
     */
    internal val _phoneCountry = MutableStateFlow(AvailableCountries.allCountries.first())
    internal val _savedPaymentMethods = MutableStateFlow<List<PaymentMethodSummary>>(emptyList())
    val savedPaymentMethods: StateFlow<List<PaymentMethodSummary>> = _savedPaymentMethods.asStateFlow()
    internal val _savedPayoutMethods = MutableStateFlow<List<PaymentMethodSummary>>(emptyList())
    val savedPayoutMethods: StateFlow<List<PaymentMethodSummary>> = _savedPayoutMethods.asStateFlow()

    internal val _verifyPhoneUi = MutableStateFlow<VerifyPhoneUi?>(null)
    val verifyPhoneUi: StateFlow<VerifyPhoneUi?> = _verifyPhoneUi.asStateFlow()
    private val _proveAuthToken = MutableStateFlow<String?>(null)
    val proveAuthToken: StateFlow<String?> = _proveAuthToken.asStateFlow()
    /**
     * Written by startPhoneVerification and read by startProveAuth, which returns at once while it
     * is null.
     */
    private var proveVerificationId: String? = null
    internal val proveOtpLock = Any()
    /**
     * submitProveOtp completes this and does nothing while it is null.
     */
    internal var proveOtpDeferred: CompletableDeferred<String?>? = null

    /**
     * Keyed by field, so entering a part again replaces it; every field but AUTH_PHONE lands here.
     */
    private val birthDate = mutableMapOf<OnboardingField, String>()

    /** The birth date from the AUTH_BIRTH_* fields as yyyy-MM-dd, or "" until all three are given. */
    val dateOfBirth: String
        get() {
            // orEmpty and trim make a missing or blank part empty, which gives "". For example,
            // "1990", "4" and "7" give "1990-04-07"; parts that are already longer are not cut.
            val (year, month, day) = listOf(
                OnboardingField.AUTH_BIRTH_YEAR, OnboardingField.AUTH_BIRTH_MONTH, OnboardingField.AUTH_BIRTH_DAY,
            ).map { birthDate[it].orEmpty().trim() }
            if (year.isEmpty() || month.isEmpty() || day.isEmpty()) return ""
            return "$year-${month.padStart(2, '0')}-${day.padStart(2, '0')}"
        }

    /** Takes the phone number (AUTH_PHONE) and the parts of the birth date (AUTH_BIRTH_*). */
    fun updateField(field: OnboardingField, value: String) {
        if (field == OnboardingField.AUTH_PHONE) _phoneNumber.value = value else birthDate[field] = value
    }

    fun moveNext() {
        // getOrElse keeps the step when there is no next entry, so DONE stays DONE, while HOME
        // goes to PERSONAL_INFORMATION.
        _currentStep.update { step -> OnboardingStep.entries.getOrElse(step.ordinal + 1) { step } }
    }

    /** Creates the account from the personal info and the billing address, or updates it once it exists. */
    fun submitPersonalInfo(firstName: String, lastName: String, email: String, ssnLastFour: String) {
        // Validation runs first and marks the billing fields; if it fails nothing is launched and
        // actionInProgress stays false.
        if (!billingAddressFieldVM.validate()) return
        // The address is captured before the launch, so edits made while the request runs are not
        // sent.
        val b = billingAddressFieldVM.address.value
        launchAction {
            // A missing country becomes "US" and other missing address parts become empty strings.
            // dateOfBirth is read when the action runs and stays "" until all three birth parts
            // are given.
            submitPersonalInfoBody(
                b.city.orEmpty(), b.country ?: "US", b.state.orEmpty(), b.postalCode.orEmpty(),
                b.addressLine1.orEmpty(), b.addressLine2.orEmpty(), firstName, lastName, email, dateOfBirth, ssnLastFour,
            )
        }
    }

    /** Adds a card with the billing address; with useForPayouts the payout method takes that address too. */
    fun submitNewPaymentMethod(
        cardNumber: String,
        expMonth: String,
        expYear: String,
        cvc: String,
        useEvervaultUi: Boolean = false,
        useForPayouts: Boolean = false,
        payoutIdForBilling: String? = null,
    ) {
        if (!billingAddressFieldVM.validate()) return
        val b = billingAddressFieldVM.address.value
        launchAction {
            submitNewPaymentMethodBody(b, cardNumber, expMonth, expYear, cvc, useEvervaultUi, useForPayouts, payoutIdForBilling)
        }
    }

    /** Adds the bank account entered in bankAccountFieldVM, with the billing address, for payouts. */
    fun submitNewPayoutMethod() {
        // The bank draft is validated first and the result kept in bankValid, so both views get
        // their errors even when the address fails; placed inside the || it would be skipped.
        val bankValid = bankAccountFieldVM.validate()
        if (!billingAddressFieldVM.validate() || !bankValid) return
        // Both values are captured before the launch, as in the other submits.
        val draft = bankAccountFieldVM.draft.value
        val b = billingAddressFieldVM.address.value
        launchAction { submitNewPayoutMethodBody(draft, b) }
    }

    /** Starts the phone verification of the account; Prove's authentication then runs (see proveAuthWhenLoading). */
    fun startPhoneVerification() = launchAction {
        // Without an account nothing is sent and no error is shown; the action still ends and
        // clears actionInProgress.
        val accountId = _resolvedAccountId.value ?: return@launchAction
        val (verification, err) =
            PhoneOTPVerificationAPI.startVerification(accountId, _phoneNumber.value, _phoneCountry.value.dialCode)
        // A missing verification reports the error's message, or the generic text when there is no
        // error.
        if (verification == null) return@launchAction reportUserError(userMessageForNetworkError(err))
        // The id and token are stored before the UI state turns to LoadingProve, so whatever
        // reacts to that state finds both.
        proveVerificationId = verification.id
        _proveAuthToken.value = verification.authToken
        _verifyPhoneUi.value = VerifyPhoneUi.LoadingProve
    }

    /** Hands the code that the user entered (null when they gave up) to Prove's waiting request. */
    fun submitProveOtp(code: String?) {
        // The deferred is read under proveOtpLock and completed after the lock is released.
        // Completing an already completed deferred has no effect, so only the first code counts.
        synchronized(proveOtpLock) { proveOtpDeferred }?.complete(code)
    }

    suspend fun startProveAuth(context: Context) {
        // Any missing piece makes this return without reporting anything.
        val token = _proveAuthToken.value ?: return
        val accountId = _resolvedAccountId.value ?: return
        val verificationId = proveVerificationId ?: return
        try {
            // The lambda is handed to Prove, which asks it for the code the user enters.
            authenticateWithProve(context, token) { proveOtpProvider() }
            // Confirmation failures are wrapped as VerifyFailed, so the user reads "Verification
            // failed: " plus the cause's message once the outer catch reports it.
            try {
                confirmProveVerification(accountId, verificationId)
            } catch (e: Exception) {
                throw ProveAuthServiceError.VerifyFailed(e)
            }
            // Reached only when both authentication and confirmation succeeded.
            moveNext()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Errors already of ProveAuthServiceError keep their message. Others become Unknown,
            // whose message is null, so the user gets "Something went wrong. Please try again."
            val error = e as? ProveAuthServiceError ?: ProveAuthServiceError.Unknown(e)
            reportUserError(error.message ?: userMessageForNetworkError(null))
        }
    }

    private fun launchAction(action: suspend () -> Unit) {
        // The flag is set before launching, so the UI sees the action as busy at once.
        _actionInProgress.value = true
        viewModelScope.launch {
            try {
                action()
            } finally {
                // finally clears the flag after a return, a throw or a cancellation alike.
                endAction()
            }
        }
    }

    internal fun endAction() {
        _actionInProgress.value = false
    }

    internal fun reportUserError(message: String) {
        _userError.value = message
    }

    /**
     * Uses the error's own message and falls back to the generic text when the error or its
     * message is null.
     */
    internal fun userMessageForNetworkError(error: Throwable?): String =
        error?.message ?: "Something went wrong. Please try again."

    /**
     * Each capability's enum name in lower case: KYC becomes "kyc" and PHONE_VERIFICATION becomes
     * "phone_verification".
     */
    internal fun requiredCapabilityApiStrings(): List<String> = config.capabilities.map { it.name.lowercase() }

    /**
     * A new account gets a fresh terms-of-service token together with the IP address; an update
     * sends the address with a null token.
     */
    internal suspend fun termsOfServiceForCreate() = AccountRequests.TermsOfService(createTosToken(), ipAddressForCreate())

    internal suspend fun termsOfServiceForUpdate() = AccountRequests.TermsOfService(null, ipAddressForUpdate())

    /**
     * Keeps the personal info, then creates the account or, once one exists, updates it. Gives the account id,
     * or null when nothing was sent or the server refused; the account's saved methods are loaded on success.
     */
    internal suspend fun upsertIndividualAccountForPersonalInfo(
        firstName: String,
        lastName: String,
        email: String,
        dob: String,
        ssnLastFour: String,
        billing: FrameObjects.BillingAddress,
    ): String? {
        // The entered values are kept before sending, so they stay even when the server refuses
        // them.
        _onboardingData.update {
            it.copy(
                firstName = firstName, lastName = lastName, email = email, dateOfBirth = dob, ssnLast4 = ssnLastFour,
                addressLine1 = billing.addressLine1, addressLine2 = billing.addressLine2, city = billing.city,
                stateCode = billing.state, postalCode = billing.postalCode, country = billing.country,
            )
        }
        // Clearing first matters: success is judged below by userError still being null, and an
        // old error would make this call look failed.
        _userError.value = null
        if (_resolvedAccountId.value == null) createIndividualAccount() else updateExistingIndividualAccount()
        // An account id with an error set still counts as a failure, so this returns null and
        // skips loading the saved methods.
        val accountId = _resolvedAccountId.value?.takeIf { _userError.value == null } ?: return null
        loadPaymentMethods(accountId)
        return accountId
    }

    internal suspend fun createCustomerIdentityForPersonalInfo(
        firstName: String,
        lastName: String,
        dateOfBirth: String,
        email: String,
        ssnLast4: String,
        billingAddress: FrameObjects.BillingAddress,
    ) {
        val request = CustomerIdentityAPI.CreateCustomerIdentityRequest(
            firstName, lastName, dateOfBirth, email, ssnLast4, billingAddress,
        )
        // Only the error half of the result is used; a success leaves userError as it was.
        val (_, err) = CustomerIdentityAPI.createCustomerIdentity(request)
        err?.let { reportUserError(userMessageForNetworkError(it)) }
    }

    /** Clears the bank account and billing address entries once they were saved. */
    internal fun clearAccountDetails() {
        // Resets both the entries and their errors, which empties the address shared by the card
        // and payout submits.
        bankAccountFieldVM.reset()
        billingAddressFieldVM.reset()
    }
}
