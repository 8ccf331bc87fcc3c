// Stand-in for the payments SDK's UI kit country list (com.calvomex.framesdk_ui.viewmodels): a short list of
// countries, the United States first.
package com.calvomex.framesdk_ui.viewmodels

object AvailableCountries {
    data class Country(val alpha2Code: String, val displayName: String, val dialCode: String)

    val allCountries = listOf(
        Country("US", "United States", "+1"),
        Country("CA", "Canada", "+1"),
        Country("MX", "Mexico", "+52"),
        Country("GB", "United Kingdom", "+44"),
        Country("DE", "Germany", "+49"),
        Country("FR", "France", "+33"),
    )
}
