/*
 * Keeps the bank account entry and its field errors as two state flows. The view edits the draft
 * through updateDraft and clears errors one field at a time, and the submit calls validate before
 * it reads the draft.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.frameonboarding.classes.BankAccountDraft
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The bank account entry that BankAccountDetailView edits, with an error per field. */
class BankAccountFieldVM {
    enum class Field { ROUTING, ACCOUNT }

    private val _draft = MutableStateFlow(BankAccountDraft())
    val draft: StateFlow<BankAccountDraft> = _draft.asStateFlow()

    private val _errors = MutableStateFlow<Map<Field, String>>(emptyMap())
    val errors: StateFlow<Map<Field, String>> = _errors.asStateFlow()

    /**
     * MutableStateFlow.update may call change more than once when writes overlap, so change should
     * only compute the new draft.
     */
    fun updateDraft(change: (BankAccountDraft) -> BankAccountDraft) = _draft.update(change)

    fun clearError(field: Field) = _errors.update { it - field }

    /** Marks each required field that is blank; true when none is. */
    fun validate(): Boolean {
        val d = _draft.value
        // A fresh map replaces the old one, so fields filled in since the last check lose their
        // errors; accountType is never checked.
        _errors.value = buildMap {
            if (d.routingNumber.isBlank()) put(Field.ROUTING, "Routing number is required")
            if (d.accountNumber.isBlank()) put(Field.ACCOUNT, "Account number is required")
        }
        return _errors.value.isEmpty()
    }

    fun reset() {
        _draft.value = BankAccountDraft()
        _errors.value = emptyMap()
    }
}
