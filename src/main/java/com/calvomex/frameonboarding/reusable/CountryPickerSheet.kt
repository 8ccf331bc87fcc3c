/*
 * Shows every entry of AvailableCountries.allCountries in a scrollable modal sheet and reports the
 * tapped country's alpha-2 code to the caller.
 */
package com.calvomex.frameonboarding.reusable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvomex.framesdk_ui.viewmodels.AvailableCountries

/** A bottom sheet listing the available countries by name; picking one hands on its alpha-2 code. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CountryPickerSheet(
    onCountrySelected: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        LazyColumn {
            // Picking a row only calls onCountrySelected, and the sheet does not close itself.
            // onDismiss runs only on the sheet's own dismiss request, so the caller has to remove
            // the sheet after a choice.
            items(AvailableCountries.allCountries) { country ->
                ListItem(
                    headlineContent = { Text(country.displayName) },
                    modifier = Modifier.clickable { onCountrySelected(country.alpha2Code) },
                )
            }
        }
    }
}
