/*
 * Keeps the billing address being entered and its field errors as state flows, and the mode, fixed
 * at construction, decides whether a country is required. Views change the address through
 * updateAddress or setCountry and clear errors one field at a time. Submits call validate and then
 * read the address.
 */
package com.calvomex.frameonboarding.viewmodels

import com.calvomex.framesdk.FrameObjects
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

enum class BillingAddressMode { US_ONLY, INTERNATIONAL }

/** The billing address that BillingAddressDetailView edits, with an error per field. */
class BillingAddressFieldVM(val mode: BillingAddressMode) {
    enum class Field { LINE1, CITY, STATE, POSTAL, COUNTRY }

    private val _address = MutableStateFlow(FrameObjects.BillingAddress())
    val address: StateFlow<FrameObjects.BillingAddress> = _address.asStateFlow()

    private val _errors = MutableStateFlow<Map<Field, String>>(emptyMap())
    val errors: StateFlow<Map<Field, String>> = _errors.asStateFlow()

    fun updateAddress(change: (FrameObjects.BillingAddress) -> FrameObjects.BillingAddress) = _address.update(change)

    /**
     * Only the country changes; a COUNTRY error stays until clearError or the next validate
     * removes it.
     */
    fun setCountry(alpha2Code: String) = _address.update { it.copy(country = alpha2Code) }

    fun clearError(field: Field) = _errors.update { it - field }

    /** Marks each required field that is blank (the country only where it is asked for); true when none is. */
    fun validate(): Boolean {
        val a = _address.value
        // Each call rebuilds the whole map, so a field fixed since the last check loses its error.
        // A value made only of spaces counts as blank.
        _errors.value = buildMap {
            if (a.addressLine1.isNullOrBlank()) put(Field.LINE1, "Address is required")
            if (a.city.isNullOrBlank()) put(Field.CITY, "City is required")
            if (a.state.isNullOrBlank()) put(Field.STATE, "Required")
            if (a.postalCode.isNullOrBlank()) put(Field.POSTAL, "Postal code is required")
            if (mode == BillingAddressMode.INTERNATIONAL && a.country.isNullOrBlank()) {
                put(Field.COUNTRY, "Country is required")
            }
        }
        return _errors.value.isEmpty()
    }

    fun reset() {
        _address.value = FrameObjects.BillingAddress()
        _errors.value = emptyMap()
    }
}
