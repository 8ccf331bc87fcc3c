/*
 * Renders a bank account entry form bound to a BankAccountFieldVM, with routing and account number
 * fields and an optional account type dropdown. The view model's draft and error map are collected
 * as Compose state. Every edit goes through updateDraft with a copied draft, and recomposition
 * then shows the new values. Errors are looked up and cleared per BankAccountFieldVM.Field key.
 * Only the dropdown's open flag lives in this composable rather than in the view model.
 */
package com.calvomex.frameonboarding.reusable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.calvomex.frameonboarding.viewmodels.BankAccountFieldVM
import com.calvomex.framesdk_ui.theme.LocalFrameTheme

@Composable
fun BankAccountDetailView(
    viewModel: BankAccountFieldVM,
    headerTitle: String = "Bank Account Details",
    showHeader: Boolean = true,
    showAccountTypePicker: Boolean = true
) {
    // The text fields keep no local copy of their text; each keystroke is written to the view
    // model and the field shows whatever the draft then holds.
    val bankAccount by viewModel.draft.collectAsState()
    // Errors are read by Field key, and a key with no entry gives null for that field's error
    // argument.
    val showAccountErrors by viewModel.errors.collectAsState()
    // Kept across recompositions by remember, but reset to closed if this composable leaves the
    // composition.
    var expanded by remember { mutableStateOf(false) }
    val theme = LocalFrameTheme.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (showHeader){
            Text(
                text = headerTitle,
                modifier =Modifier.padding(bottom = 8.dp),
                color = theme.colors.textPrimary,
                style = theme.fonts.label
            )
        }

        // Non-digits are stripped before the draft is updated, so pasting "021-000 021" stores
        // "021000021". The limit of 9 is handed to ValidatedTextField, not applied in this lambda.
        ValidatedTextField(
            value = bankAccount.routingNumber,
            onValueChange = {
                val filtered = it.filter{ c -> c.isDigit()}
                viewModel.updateDraft { d ->
                    d.copy(routingNumber = filtered)
                }
            },
            prompt = "Routing Number",
            error = showAccountErrors[BankAccountFieldVM.Field.ROUTING],
            keyboardType = KeyboardType.Number,
            characterLimit = 9,
            onClearError = { viewModel.clearError(BankAccountFieldVM.Field.ROUTING) }
        )

        Spacer(modifier = Modifier.height(16.dp))
        // Same digit-only pattern as the routing field, with a limit of 17 and errors keyed by
        // ACCOUNT.
        ValidatedTextField(
            value = bankAccount.accountNumber,
            onValueChange = {
                val filtered = it.filter{ c -> c.isDigit()}
                viewModel.updateDraft { d ->
                    d.copy(accountNumber = filtered)
                }
            },
            prompt = "Account Number",
            error = showAccountErrors[BankAccountFieldVM.Field.ACCOUNT],
            keyboardType = KeyboardType.Number,
            characterLimit = 17,
            onClearError = { viewModel.clearError(BankAccountFieldVM.Field.ACCOUNT) }
        )

        // When the picker is hidden, nothing here writes accountType, so the draft keeps whatever
        // value it already has.
        if (showAccountTypePicker){
            Spacer(modifier = Modifier.height(16.dp))

            // The Box lets the DropdownMenu be laid out over the read-only field.
            Box(
                contentAlignment = Alignment.TopStart
            ){
                // The field is disabled, so tapping its body does nothing. Only the trailing icon
                // button opens or closes the menu.
                // Read-only field; the account type is chosen from the dropdown below
                OutlinedTextField(
                    value = bankAccount.accountTypeLabel,
                    onValueChange = {},
                    enabled = false,
                    readOnly = true,
                    label = { Text("Account type") },
                    modifier = Modifier.fillMaxWidth(),
                    trailingIcon = {
                        IconButton(
                            onClick = { expanded = !expanded }
                        ) {
                            Icon(
                                imageVector = Icons.Default.KeyboardArrowDown,
                                contentDescription = "Dropdown"
                            )
                        }
                    },
                    textStyle = theme.fonts.body,
                )

                // A dismiss, such as a tap outside the menu, only closes it and leaves the draft
                // unchanged.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Stores the literal "Checking" in accountType. The field above shows
                    // accountTypeLabel instead, so what it displays depends on how the draft maps
                    // one to the other.
                    DropdownMenuItem(
                        text = { Text("Checking") },
                        onClick = {
                            viewModel.updateDraft { it.copy(accountType = "Checking") }
                            expanded = false
                        }
                    )
                    // Same as the Checking item with "Savings"; the menu is closed after the draft
                    // update.
                    DropdownMenuItem(
                        text = { Text("Savings") },
                        onClick = {
                            viewModel.updateDraft { it.copy(accountType = "Savings") }
                            expanded = false
                        }
                    )
                }
            }

        }

    }
}
