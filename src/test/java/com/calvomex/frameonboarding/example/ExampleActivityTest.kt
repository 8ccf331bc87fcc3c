/*
 * A Robolectric test that starts ExampleActivity, checks the intro's texts, clicks Continue and
 * checks the labels of the detail screen, saving a PNG of each screen. The NATIVE graphics mode
 * lets draw render real pixels. After each test, close tears down every activity that Ui started.
 */
package com.calvomex.frameonboarding.example

import android.graphics.Bitmap
import android.graphics.Canvas
import com.calvomex.frameonboarding.Ui
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the example as an app would and draws its screens to target/example-intro.png and target/example-details.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleActivityTest {
    @After
    fun close() = Ui.close()

    private fun draw(activity: ExampleActivity, name: String) {
        val view = activity.window.decorView
        // The decor view has a size only after layout has run. createBitmap throws if the width or
        // height is zero.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist,
        // because outputStream does not create it.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun `the example shows the intro, then the address and bank account controls`() {
        val activity = Ui.start(ExampleActivity::class.java)
        // Unlike show, start does not call idle, so the first frames are run here before any text
        // is read.
        Ui.idle()
        assertTrue(Ui.shown().containsAll(listOf("Verify Your Identity", "Continue")))
        draw(activity, "example-intro")
        Ui.click("Continue")
        assertTrue(Ui.shown().containsAll(listOf("Billing Address", "Address Line 1", "Bank Account Details", "Routing Number")))
        draw(activity, "example-details")
    }
}
