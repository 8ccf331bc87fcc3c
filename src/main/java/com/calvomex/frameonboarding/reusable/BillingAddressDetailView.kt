/*
 * Renders an editable billing address form bound to a BillingAddressFieldVM. It collects the view
 * model's address and error flows as state and shows one field per address part. Each edit is
 * written back through updateAddress as a copy of the current address, and editing a field calls
 * clearError for that field's key. The current country selects an AddressFormat, which sets the
 * state and postal labels, the state length limit and the postal keyboard. In international mode,
 * a read-only country field opens CountryPickerSheet; picking a country sets it, clears its error
 * and closes the sheet.
 */
package com.calvomex.frameonboarding.reusable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvomex.frameonboarding.classes.AddressFormat
import com.calvomex.frameonboarding.viewmodels.BillingAddressFieldVM
import com.calvomex.frameonboarding.viewmodels.BillingAddressMode
import com.calvomex.framesdk_ui.theme.LocalFrameTheme
import com.calvomex.framesdk_ui.viewmodels.AvailableCountries

/**
 * Takes the view model that owns the address and error state; headerTitle and showHeader only
 * control the optional label above the fields.
 */
@Composable
fun BillingAddressDetailView(
    viewModel: BillingAddressFieldVM,
    headerTitle: String = "Billing Address",
    showHeader: Boolean = true,
) {
    // Collecting both flows recomposes the form whenever the view model emits a new address or
    // error map, so every field shows view model state rather than a local copy.
    val address by viewModel.address.collectAsState()
    val errors by viewModel.errors.collectAsState()
    // Kept with remember, not in the view model, so it resets to closed whenever this composable
    // leaves composition.
    var showCountryPicker by remember { mutableStateOf(false) }
    val theme = LocalFrameTheme.current

    // Only INTERNATIONAL shows the country field; the postal rules further down check separately
    // for US_ONLY.
    val isInternational = viewModel.mode == BillingAddressMode.INTERNATIONAL

    // Country code for the field layout; falls back to "US" when unset or blank.
    // Drives the state/postal labels and limits via [AddressFormat].
    val countryCode = address.country?.takeIf { it.isNotBlank() } ?: "US"
    // Keyed on countryCode, so the format is rebuilt only when the country changes (for example
    // after a picker selection), not on every keystroke.
    val format = remember(countryCode) { AddressFormat.format(countryCode) }

    Column {
        if (showHeader) {
            Text(
                text = headerTitle,
                style = theme.fonts.label,
                color = theme.colors.textPrimary,
                modifier = Modifier.padding(bottom = 8.dp),
            )
        }

        // Address line 1
        ValidatedTextField(
            value = address.addressLine1 ?: "",
            onValueChange = { v -> viewModel.updateAddress { it.copy(addressLine1 = v) } },
            prompt = "Address Line 1",
            error = errors[BillingAddressFieldVM.Field.LINE1],
            onClearError = { viewModel.clearError(BillingAddressFieldVM.Field.LINE1) },
        )
        Spacer(modifier = Modifier.height(16.dp))

        // Address line 2 (optional); a blank value is stored as null
        ValidatedTextField(
            value = address.addressLine2 ?: "",
            onValueChange = { v ->
                viewModel.updateAddress { it.copy(addressLine2 = v.ifBlank { null }) }
            },
            prompt = "Address Line 2",
            error = null,
        )
        Spacer(modifier = Modifier.height(16.dp))

        // City + State row
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Equal weights split the row width, minus the 12 dp gap, evenly between city and
            // state.
            Box(modifier = Modifier.weight(1f)) {
                ValidatedTextField(
                    value = address.city ?: "",
                    onValueChange = { v -> viewModel.updateAddress { it.copy(city = v) } },
                    prompt = "City",
                    error = errors[BillingAddressFieldVM.Field.CITY],
                    onClearError = { viewModel.clearError(BillingAddressFieldVM.Field.CITY) },
                )
            }
            // With a stateMaxLength of 2, typing "CAL" stores "CA", and the same value is passed
            // as characterLimit to the field.
            Box(modifier = Modifier.weight(1f)) {
                ValidatedTextField(
                    value = address.state ?: "",
                    onValueChange = { v ->
                        // Trim state to the country's max length; without a max length any input is kept.
                        val clipped = format.stateMaxLength?.let { v.take(it) } ?: v
                        viewModel.updateAddress { it.copy(state = clipped) }
                    },
                    prompt = format.stateLabel,
                    error = errors[BillingAddressFieldVM.Field.STATE],
                    characterLimit = format.stateMaxLength,
                    onClearError = { viewModel.clearError(BillingAddressFieldVM.Field.STATE) },
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        // Postal code; US-only mode keeps digits only, up to 5
        val postalMax: Int? = if (viewModel.mode == BillingAddressMode.US_ONLY) 5 else null
        // In US_ONLY mode, "9021-0" filters to "90210" and "123456" is cut to "12345". In any
        // other mode the text is stored unchanged and no limit is passed. The label and keyboard
        // come from the country's format in both cases.
        ValidatedTextField(
            value = address.postalCode ?: "",
            onValueChange = { v ->
                val filtered = if (postalMax != null) v.filter { it.isDigit() } else v
                val truncated = postalMax?.let { filtered.take(it) } ?: filtered
                viewModel.updateAddress { it.copy(postalCode = truncated) }
            },
            prompt = format.postalLabel,
            keyboardType = format.postalKeyboard,
            characterLimit = postalMax,
            error = errors[BillingAddressFieldVM.Field.POSTAL],
            onClearError = { viewModel.clearError(BillingAddressFieldVM.Field.POSTAL) },
        )

        // Country picker (international only) — tapping the text field opens the sheet
        if (isInternational) {
            Spacer(modifier = Modifier.height(16.dp))
            // An alpha2 code not found in AvailableCountries is shown as the raw code, for example
            // "US".
            val countryName = remember(countryCode) {
                AvailableCountries.allCountries
                    .firstOrNull { it.alpha2Code == countryCode }
                    ?.displayName
                    ?: countryCode
            }
            // The field is read-only and ignores typed input. The country changes only through the
            // sheet, which opens when the field is tapped. The inner text field takes the tap for its
            // focus, so the tap is read from its press interactions.
            val countryInteraction = remember { MutableInteractionSource() }
            // Keyed on the remembered source, so the collector is not restarted on recomposition.
            // Only Release opens the sheet, so a press that ends in Cancel does not.
            LaunchedEffect(countryInteraction) {
                countryInteraction.interactions.collect { if (it is PressInteraction.Release) showCountryPicker = true }
            }
            // The clickable modifier and the press collector both set the same flag, so if both
            // fire the result is unchanged. isError only checks that a COUNTRY key exists in the
            // map.
            OutlinedTextField(
                value = countryName,
                onValueChange = {},
                label = { Text("Country") },
                readOnly = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showCountryPicker = true },
                isError = errors.containsKey(BillingAddressFieldVM.Field.COUNTRY),
                textStyle = theme.fonts.body,
                trailingIcon = { Icon(Icons.Default.KeyboardArrowDown, contentDescription = null) },
                interactionSource = countryInteraction,
            )
            // This field is not a ValidatedTextField, so its message is drawn here, indented 16 dp
            // below the outlined field.
            errors[BillingAddressFieldVM.Field.COUNTRY]?.let { msg ->
                Spacer(Modifier.height(4.dp))
                Text(
                    text = msg,
                    color = theme.colors.error,
                    style = theme.fonts.caption,
                    modifier = Modifier.padding(start = 16.dp),
                )
            }
        }
    }

    // Emitted after the Column rather than inside it, so the sheet takes no slot in the form's
    // vertical layout.
    if (showCountryPicker) {
        // setCountry runs first, so the next composition sees the new countryCode and rebuilds
        // format and countryName. clearError then removes the stale country error, and the sheet
        // closes last. Dismissing only closes the sheet and leaves the country as it was.
        CountryPickerSheet(
            onCountrySelected = { alpha2 ->
                viewModel.setCountry(alpha2)
                viewModel.clearError(BillingAddressFieldVM.Field.COUNTRY)
                showCountryPicker = false
            },
            onDismiss = { showCountryPicker = false },
        )
    }
}
