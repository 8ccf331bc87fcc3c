/*
 * Composable lambdas are stored as properties of one object, so each is created once and the same
 * instance is reused. Three are slot contents for the payout screen: a title, a back arrow and a
 * centered add icon. Two call SelectPayoutMethodScreen with fixed data and no-op callbacks; the
 * bank case passes "ba_1" as both the entry id and the selected id.
 */
package com.calvomex.frameonboarding.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calvomex.frameonboarding.classes.PaymentMethodSummary
import com.calvomex.framesdk_ui.theme.LocalFrameTheme

internal object `ComposableSingletons$SelectPayoutMethodScreenKt` {
    val title: @Composable (() -> Unit) = {
        Text("Select A Payout Method")
    }

    /**
     * "Back" is the content description read by accessibility services.
     */
    val backIcon: @Composable (() -> Unit) = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
    }

    /**
     * The box fills whatever space the caller gives it, so the icon sits at its center.
     */
    val addIcon: @Composable (() -> Unit) = {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // A null description marks the icon as decorative, and the tint is read from the
            // current theme.
            Icon(
                Icons.Default.Add,
                null,
                tint = LocalFrameTheme.current.colors.primaryButtonText
            )
        }
    }

    // Payout method screen with no saved methods and nothing selected
    val emptySelectPayoutMethodScreen: @Composable (() -> Unit) = {
        SelectPayoutMethodScreen(
            emptyList(),
            null,
            {},
            {},
            {},
            {}
        )
    }

    // Payout method screen with a single bank account that is selected
    val bankSelectedSelectPayoutMethodScreen: @Composable (() -> Unit) = {
        val dummy = listOf(
            PaymentMethodSummary(
                "ba_1",
                "bank",
                "6789",
                ""
            )
        )
        SelectPayoutMethodScreen(
            dummy,
            "ba_1",
            {},
            {},
            {},
            {}
        )
    }
}
