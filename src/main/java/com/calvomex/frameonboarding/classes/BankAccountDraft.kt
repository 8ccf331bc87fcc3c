/*
 * Holds the bank account fields as typed; accountTypeLabel gives "" while no type has been picked.
 */
package com.calvomex.frameonboarding.classes

/** The bank account being entered; accountType holds the label picked, "Checking" or "Savings". */
data class BankAccountDraft(
    val routingNumber: String = "",
    val accountNumber: String = "",
    val accountType: String? = null,
) {
    val accountTypeLabel: String
        get() = accountType ?: ""
}
