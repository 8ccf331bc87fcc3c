/*
 * Robolectric tests of the onboarding's input controls. They render each control, enter text or
 * clicks, and check both what is displayed and what reaches the bound state or field view model.
 * The progress test instead draws the view into a bitmap and checks the colors of individual
 * pixels.
 */
package com.calvomex.frameonboarding

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import com.calvomex.frameonboarding.classes.OnboardingFlowSegment
import com.calvomex.frameonboarding.classes.OnboardingStep
import com.calvomex.frameonboarding.reusable.BankAccountDetailView
import com.calvomex.frameonboarding.reusable.BillingAddressDetailView
import com.calvomex.frameonboarding.reusable.ValidatedTextField
import com.calvomex.frameonboarding.viewmodels.BankAccountFieldVM
import com.calvomex.frameonboarding.viewmodels.BillingAddressFieldVM
import com.calvomex.frameonboarding.viewmodels.BillingAddressMode
import com.calvomex.frameonboarding.views.OnboardingIntroView
import com.calvomex.frameonboarding.views.ProgressIndicator
import com.calvomex.framesdk_ui.theme.FrameColors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class ControlsTest {
    @After
    fun close() = Ui.close()

    @Test
    fun `validated text field cuts input at its limit and clears its error on typing`() {
        var value by mutableStateOf("")
        var error by mutableStateOf<String?>("Code is required")
        var cleared = 0
        Ui.show {
            // With characterLimit 3, typing "12345" should leave "123". onClearError should fire
            // exactly once, and because it sets error to null the message goes away.
            ValidatedTextField(value, { value = it }, "Code", error, characterLimit = 3, onClearError = { cleared++; error = null })
        }
        assertTrue("Code is required" in Ui.shown())
        Ui.type("Code", "12345")
        assertEquals("123", value)
        assertEquals(1, cleared)
        assertFalse("Code is required" in Ui.shown())
    }

    @Test
    fun `compact error hides the message and inline error shows it beside the field`() {
        Ui.show {
            Column {
                ValidatedTextField("", {}, "Compact", "Compact error", compactError = true)
                ValidatedTextField("", {}, "Inline", "Inline error", inlineError = true)
            }
        }
        // compactError keeps the message off screen.
        assertFalse("Compact error" in Ui.shown())
        val field = Ui.find("Inline").boundsInRoot
        val message = Ui.find("Inline error").boundsInRoot
        // The inline message starts at or past the field's right edge and its top is above the
        // field's bottom, so it sits beside the field and not below it.
        assertTrue(message.left >= field.right && message.top < field.bottom)
    }

    @Test
    fun `bank account view keeps digits within the limits, picks the type and clears an edited field's error`() {
        ShadowChoreographer.setPaused(true)
        val vm = BankAccountFieldVM()
        // validate on the empty draft sets both required errors before the view appears.
        vm.validate()
        Ui.show { BankAccountDetailView(vm) }
        assertTrue(Ui.shown().containsAll(listOf("Routing number is required", "Account number is required")))
        // A ten-digit routing number keeps only its first nine digits, and non-digits are dropped
        // from the account number, so "12-34x" becomes "1234". Editing each field also clears its
        // error.
        Ui.type("Routing Number", "0210000218")
        Ui.type("Account Number", "12-34x")
        assertEquals("021000021", vm.draft.value.routingNumber)
        assertEquals("1234", vm.draft.value.accountNumber)
        assertTrue(vm.errors.value.isEmpty())
        // Once Savings is chosen the menu closes, so Checking is no longer shown.
        Ui.click("Dropdown")
        Ui.click("Savings")
        assertEquals("Savings", vm.draft.value.accountType)
        assertFalse("Checking" in Ui.shown())
    }

    @Test
    fun `US billing address asks for a two-letter state and keeps five ZIP digits`() {
        val vm = BillingAddressFieldVM(BillingAddressMode.US_ONLY)
        Ui.show { BillingAddressDetailView(vm) }
        assertFalse("Country" in Ui.shown())
        // US_ONLY shows no country field. "TXA" is cut to two letters, and "7870123" to the five
        // ZIP digits "78701".
        Ui.type("State", "TXA")
        Ui.type("ZIP Code", "7870123")
        assertEquals("TX", vm.address.value.state)
        assertEquals("78701", vm.address.value.postalCode)
        // Non-digits are dropped too: retyping the ZIP field as "7a8" leaves "78".
        Ui.type("78701", "7a8")
        assertEquals("78", vm.address.value.postalCode)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun `international billing address keeps the postal code as typed and takes the country from the sheet`() {
        ShadowChoreographer.setPaused(true)
        val vm = BillingAddressFieldVM(BillingAddressMode.INTERNATIONAL)
        vm.validate()
        Ui.show { BillingAddressDetailView(vm) }
        // The country error set by validate shows before any choice is made.
        assertTrue("Country is required" in Ui.shown())
        // In INTERNATIONAL mode the postal code keeps letters, the hyphen and spaces exactly as
        // typed.
        Ui.type("ZIP Code", "SW1A-1AA 99")
        assertEquals("SW1A-1AA 99", vm.address.value.postalCode)
        // Tapping the field that shows United States opens the sheet. Choosing Canada sets "CA",
        // clears the COUNTRY error and closes the sheet, so Mexico is no longer shown.
        Ui.tap("United States")
        Ui.click("Canada")
        assertEquals("CA", vm.address.value.country)
        assertNull(vm.errors.value[BillingAddressFieldVM.Field.COUNTRY])
        // The labels follow the chosen country, so a non-US choice gets "State / Region".
        assertTrue(Ui.shown().containsAll(listOf("Canada", "State / Region")))
        assertFalse("Mexico" in Ui.shown())
    }

    @Test
    fun `intro shows its title and text and Continue calls onContinue`() {
        var continued = 0
        Ui.show { OnboardingIntroView(onContinue = { continued++ }) }
        assertTrue(Ui.shown().containsAll(listOf("Verify Your Identity", "Continue")))
        assertTrue(Ui.shown().any { it.startsWith("We're required by law") })
        Ui.click("Continue")
        // Each click on Continue runs onContinue exactly once.
        assertEquals(1, continued)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `progress indicator fills the bars up to the current step's segment`() {
        val segments = OnboardingFlowSegment.entries
        val activity = Ui.show { ProgressIndicator(OnboardingStep.VERIFY_PHONE, segments) }
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dp = activity.resources.displayMetrics.density
        // Three equal bars share the width left after subtracting 32dp and 16dp. The sampled x
        // below steps by bar + 8dp from a 16dp start and lands in the middle of each bar.
        val bar = (view.width - 32 * dp - 16 * dp) / 3
        val y = ((100 - 15 - 2.5f) * dp).toInt()
        val colors = segments.indices.map { bitmap.getPixel((16 * dp + it * (bar + 8 * dp) + bar / 2).toInt(), y) }
        val filled = FrameColors().primaryButton.toArgb()
        val empty = FrameColors().surfaceStroke.toArgb()
        // VERIFY_PHONE maps to the second segment, so the first two bars take the primary button
        // color and the third takes the surface stroke color.
        assertEquals(listOf(filled, filled, empty), colors)
    }
}
