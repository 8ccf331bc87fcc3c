/*
 * Picks the labels, state length limit and postal keyboard for an address form from a country
 * code. Only "US", in any letter case, gets the two-letter state and the number keyboard.
 */
package com.calvomex.frameonboarding.classes

import androidx.compose.ui.text.input.KeyboardType

/**
 * How a country's address is asked for: the US has a two-letter state and a numeric ZIP code; other
 * countries a free state or region and a postal code.
 */
data class AddressFormat(
    val stateLabel: String,
    val stateMaxLength: Int?,
    val postalLabel: String,
    val postalKeyboard: KeyboardType,
) {
    companion object {
        /**
         * The match ignores case, so "us" gets the US format too.
         */
        fun format(countryCode: String): AddressFormat =
            if (countryCode.equals("US", ignoreCase = true)) {
                AddressFormat("State", 2, "ZIP Code", KeyboardType.Number)
            } else {
                AddressFormat("State / Region", null, "Postal Code", KeyboardType.Text)
            }
    }
}
