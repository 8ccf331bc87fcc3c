// Stand-in for the payments server behind the SDK core, which can't be had here. It keeps accounts, payment
// methods, terms-of-service tokens, customer identities and phone verifications in memory and checks each
// request as a server would; what it refuses comes back as a NetworkingError.
package com.calvomex.framesdk

import com.calvomex.framesdk.FrameNetworking.NetworkingError
import com.calvomex.framesdk.accounts.AccountObjects
import com.calvomex.framesdk.accounts.AccountRequests
import com.calvomex.framesdk.customeridentity.CustomerIdentityAPI
import com.calvomex.framesdk.paymentmethods.PaymentMethodRequests
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random

object PaymentsServer {
    data class PhoneVerification(
        val id: String, val accountId: String, val authToken: String, val status: String, val description: String? = null,
    )

    val accounts = mutableMapOf<String, AccountObjects.Account>()
    val paymentMethods = mutableMapOf<String, FrameObjects.PaymentMethod>()
    val customerIdentities = mutableMapOf<String, CustomerIdentityAPI.CustomerIdentity>()
    /** The texts that the server sent by SMS, as "phone number: text". */
    val sentTexts = mutableListOf<String>()
    private val unusedTosTokens = mutableSetOf<String>()
    private val verifications = mutableMapOf<String, PhoneVerification>()
    private val verificationCodes = mutableMapOf<String, String>()

    private fun newId(prefix: String) = prefix + "_" + UUID.randomUUID().toString().replace("-", "").take(16)

    private fun check(ok: Boolean, message: () -> String) {
        if (!ok) throw NetworkingError(message())
    }

    private fun account(id: String) = accounts[id] ?: throw NetworkingError("No account $id")

    private fun checkPerson(firstName: String, lastName: String, email: String, dob: String) {
        check(firstName.isNotBlank() && lastName.isNotBlank()) { "First and last name are required" }
        check(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) { "Email address $email is not valid" }
        check(runCatching { LocalDate.parse(dob) }.getOrNull()?.isBefore(LocalDate.now()) == true) {
            "Date of birth $dob is not valid"
        }
    }

    private fun checkAddress(address: FrameObjects.BillingAddress) {
        check(!address.addressLine1.isNullOrBlank() && !address.city.isNullOrBlank()) { "Address is incomplete" }
        check(address.country?.length == 2) { "Country ${address.country} is not valid" }
        if (address.country == "US") {
            check(address.postalCode.orEmpty().matches(Regex("\\d{5}"))) { "ZIP code ${address.postalCode} is not valid" }
        }
    }

    fun issueTermsOfServiceToken(): String = newId("tos").also { unusedTosTokens += it }

    fun createAccount(request: AccountRequests.CreateAccountRequest): AccountObjects.Account {
        val tos = request.termsOfService
        val token = tos.token?.takeIf { unusedTosTokens.remove(it) }
            ?: throw NetworkingError("Terms of service token is missing or used")
        check(tos.ipAddress.isNotBlank()) { "Terms of service need the IP address" }
        val person = request.accountProfile.individualAccount
        checkPerson(person.name.firstName, person.name.lastName, person.email, person.dob)
        checkAddress(person.billingAddress)
        val account = AccountObjects.Account(
            newId("acct"), request.type, person.name.firstName, person.name.lastName, person.email,
            person.phoneNumber, person.billingAddress, person.dob, person.ssnLast4,
            token, tos.ipAddress, request.requestedCapabilities,
        )
        accounts[account.id] = account
        return account
    }

    fun updateAccount(accountId: String, request: AccountRequests.UpdateAccountRequest): AccountObjects.Account {
        val person = request.accountProfile.individual
        checkPerson(person.accountInfo.firstName, person.accountInfo.lastName, person.email, person.dateOfBirth)
        checkAddress(person.billingAddress)
        check(request.termsOfService?.ipAddress?.isNotBlank() != false) { "Terms of service need the IP address" }
        val account = account(accountId).copy(
            firstName = person.accountInfo.firstName, lastName = person.accountInfo.lastName, email = person.email,
            phoneNumber = AccountObjects.AccountPhoneNumber(person.phoneNumber, person.countryCode),
            billingAddress = person.billingAddress, dob = person.dateOfBirth, ssnLast4 = person.ssn,
        )
        accounts[accountId] = account
        return account
    }

    fun createCardPaymentMethod(request: PaymentMethodRequests.CreateCardPaymentMethodRequest): FrameObjects.PaymentMethod {
        account(request.accountId)
        val number = request.cardNumber.filter { it.isDigit() }
        check(number.length in 12..19 && luhnValid(number)) { "Card number is not valid" }
        check(request.expirationMonth.toIntOrNull() in 1..12) { "Expiration month is not valid" }
        check(request.expirationYear.matches(Regex("\\d{2}|\\d{4}"))) { "Expiration year is not valid" }
        check(request.cvc.matches(Regex("\\d{3,4}"))) { "CVC is not valid" }
        checkAddress(request.billingAddress)
        val card = FrameObjects.PaymentCard(brandOf(number), number.takeLast(4), request.expirationMonth, request.expirationYear)
        return save(FrameObjects.PaymentMethod(newId("pm"), request.accountId, card = card, billingAddress = request.billingAddress))
    }

    fun createACHPaymentMethod(request: PaymentMethodRequests.CreateACHPaymentMethodRequest): FrameObjects.PaymentMethod {
        account(request.accountId)
        check(request.routingNumber.matches(Regex("\\d{9}"))) { "Routing number is not valid" }
        check(request.accountNumber.matches(Regex("\\d{4,17}"))) { "Account number is not valid" }
        checkAddress(request.billingAddress)
        val ach = FrameObjects.BankAccount(request.accountNumber.takeLast(4), request.routingNumber, request.accountType)
        return save(FrameObjects.PaymentMethod(newId("pm"), request.accountId, ach = ach, billingAddress = request.billingAddress))
    }

    fun updatePaymentMethod(id: String, request: PaymentMethodRequests.UpdatePaymentMethodRequest): FrameObjects.PaymentMethod {
        val method = paymentMethods[id] ?: throw NetworkingError("No payment method $id")
        request.billingAddress?.let { checkAddress(it) }
        return save(method.copy(billingAddress = request.billingAddress ?: method.billingAddress))
    }

    fun paymentMethodsOf(accountId: String): List<FrameObjects.PaymentMethod> {
        account(accountId)
        return paymentMethods.values.filter { it.accountId == accountId }
    }

    fun createCustomerIdentity(request: CustomerIdentityAPI.CreateCustomerIdentityRequest): CustomerIdentityAPI.CustomerIdentity {
        checkPerson(request.firstName, request.lastName, request.email, request.dateOfBirth)
        checkAddress(request.address)
        val identity = CustomerIdentityAPI.CustomerIdentity(newId("cid"), request)
        customerIdentities[identity.id] = identity
        return identity
    }

    /** Starts a phone verification for the account and sends its code to the phone by SMS. */
    fun startPhoneVerification(accountId: String, phoneNumber: String, countryCode: String): PhoneVerification {
        account(accountId)
        check(phoneNumber.count { it.isDigit() } >= 7) { "Phone number $phoneNumber is not valid" }
        val verification = PhoneVerification(newId("pv"), accountId, newId("auth"), "pending")
        val code = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
        verifications[verification.id] = verification
        verificationCodes[verification.authToken] = code
        sentTexts += "$countryCode $phoneNumber: Your verification code is $code"
        return verification
    }

    /** What the phone-auth service asks: whether the code is the one sent for this auth token. */
    fun authenticatePhone(authToken: String, code: String) {
        val verification = verifications.values.firstOrNull { it.authToken == authToken }
            ?: throw NetworkingError("Unknown auth token")
        check(verificationCodes[authToken] == code) { "The code is not correct" }
        verifications[verification.id] = verification.copy(status = "authenticated")
    }

    fun confirmPhoneVerification(accountId: String, verificationId: String, description: String?): PhoneVerification {
        val verification = verifications[verificationId]?.takeIf { it.accountId == accountId }
            ?: throw NetworkingError("No phone verification $verificationId for account $accountId")
        check(verification.status == "authenticated") { "Phone verification is ${verification.status}" }
        return verification.copy(status = "verified", description = description).also { verifications[verificationId] = it }
    }

    private fun save(method: FrameObjects.PaymentMethod) = method.also { paymentMethods[method.id!!] = it }

    private fun brandOf(number: String) = when {
        number.startsWith("4") -> "visa"
        number.take(2).toInt() in 51..55 || number.take(4).toInt() in 2221..2720 -> "mastercard"
        number.startsWith("34") || number.startsWith("37") -> "amex"
        number.startsWith("6011") || number.startsWith("65") -> "discover"
        else -> "unknown"
    }

    private fun luhnValid(number: String) = number.reversed().mapIndexed { i, c ->
        val d = c.digitToInt() * (if (i % 2 == 1) 2 else 1)
        if (d > 9) d - 9 else d
    }.sum() % 10 == 0
}
