/*
 * Renders a single-line outlined text field styled from the current frame theme, with an optional
 * error message placed either below the field or beside it in a row. Every edit passes through one
 * shared handler that trims the text to an optional character limit, forwards it to the caller
 * and, while an error is set, asks the caller to clear it. The caller owns both the text and the
 * error, so the field only shows what it is given.
 */
package com.calvomex.frameonboarding.reusable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calvomex.framesdk_ui.theme.LocalFrameTheme

@Composable
fun ValidatedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    prompt: String,
    error: String?,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    characterLimit: Int? = null,
    compactError: Boolean = false, // Option to hide the error text
    inlineError: Boolean = false, // Option to show error next to text field in a row
    errorSpacing: Dp = 4.dp, // Configurable spacing between text field and error
    onClearError: (() -> Unit)? = null, // Callback to clear error when user types
) {
    val theme = LocalFrameTheme.current

    // The error and the callbacks are keys because the lambda captures them; without them a
    // handler remembered while error was null would never call onClearError after an error
    // appears.
    val handleChange: (String) -> Unit = remember(characterLimit, onValueChange, error, onClearError) {
        { newValue ->
            // Enforce character limit at the component level
            val enforcedValue = if (characterLimit != null && newValue.length > characterLimit) {
                newValue.take(characterLimit)
            } else {
                newValue
            }
            onValueChange(enforcedValue)
            // Clear error when user starts typing (if error exists)
            if (error != null && onClearError != null) {
                onClearError()
            }
        }
    }

    // Because isError also uses this flag, compactError keeps the field out of its error styling
    // as well as hiding the message.
    val showError = error != null && !compactError

    if (inlineError) {
        // Inline error: Show error next to text field in a row
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(errorSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = value,
                onValueChange = handleChange,
                modifier = Modifier
                    .weight(1f)
                    .height(64.dp), // Fixed height
                textStyle = theme.fonts.body,
                placeholder = { Text(text = prompt) },
                isError = showError,
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true
            )

            // showError is true only when error is non-null, so the assertion below holds.
            if (showError) {
                Text(
                    text = error!!,
                    modifier = Modifier.padding(end = 8.dp),
                    color = theme.colors.error,
                    style = theme.fonts.caption
                )
            }
        }
    } else {
        // Default: Error below text field
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            OutlinedTextField(
                value = value,
                onValueChange = handleChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = theme.fonts.body,
                placeholder = { Text(text = prompt) },
                isError = showError,
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true
            )

            if (showError) {
                // The spacer sits inside the check, so without an error no gap is left below the
                // field.
                Spacer(modifier = Modifier.height(errorSpacing))
                Text(
                    text = error!!,
                    modifier = Modifier.padding(start = 16.dp),
                    color = theme.colors.error,
                    style = theme.fonts.caption
                )
            }
        }
    }
}
