/*
 * Holds fixed composable lambdas for the document upload screen as values of one object, so each
 * is built once and reused: a title text, a back arrow icon and a preview.
 */
package com.calvomex.frameonboarding.views

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$UploadDocumentsScreenKt` {

    internal val title: @Composable () -> Unit = {
        Text("Verify Your Identity")
    }

    /**
     * The second argument is the icon's content description, which accessibility services
     * announce.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
    }

    // Preview content: upload screen with no-op callbacks
    internal val defaultUploadDocumentsScreen: @Composable () -> Unit = {
        UploadDocumentsScreen(true, false, false, null, null, null, false, {}, {}, {}, {}, {})
    }
}
