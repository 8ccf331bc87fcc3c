/*
 * Helpers for tests that open activities under Robolectric, show composables inside FrameTheme,
 * and then find and drive nodes by the text they show. Every activity started here is remembered,
 * so close can tear them all down after each test. Lookups walk the view tree of every window to
 * its Compose roots and flatten each semantics tree, so content outside the activity's own window
 * is searched too. Each action ends with idle, so the UI has recomposed before the next read.
 */
package com.calvomex.frameonboarding

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.calvomex.framesdk_ui.theme.FrameTheme
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Shows Compose content under Robolectric and reads and drives it through the semantics tree of every window. */
object Ui {
    /**
     * These are the controllers of the activities started here, in start order; close drains the
     * list.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * Robolectric's setup takes the activity through create, start and resume and makes it visible
     * before get hands it back.
     */
    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { started += it }.get()

    /**
     * The content is wrapped in FrameTheme, and idle lets the first composition and frames run so
     * that nodes() can already see them.
     */
    fun show(content: @Composable () -> Unit): ComponentActivity = start(ComponentActivity::class.java).also {
        it.setContent { FrameTheme(content) }
        idle()
    }

    /**
     * Ends the activities and lets their last frames run. Compose's main-thread dispatcher outlives a test, and
     * one whose frame was still pending when Robolectric cleared the looper would never draw again.
     */
    fun close() {
        // Each activity is paused, then stopped, then destroyed, and the list is cleared only
        // after all of them are done.
        started.onEach { it.pause().stop().destroy() }.clear()
        idle()
    }

    /** Runs the main looper; with frames paused (for menus and sheets) it steps them a few at a time. */
    fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /**
     * Walks the tree depth first and stops at the first Compose root on each branch, so views
     * under a root are not searched further.
     */
    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Flattens in pre-order: the node first, then each child's subtree in order.
     */
    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::tree)

    /**
     * Nodes come in window order and then in pre-order, so when the same text appears in two
     * windows, find takes the first one.
     */
    fun nodes(): List<SemanticsNode> = WindowManagerGlobal.getInstance().windowViews
        .flatMap(::roots).flatMap { tree(it.semanticsOwner.rootSemanticsNode) }

    /**
     * Joins the node's Text entries, its editable text if it has any, and its content
     * descriptions. For Text ["Continue"] and description ["Back"] this gives ["Continue",
     * "Back"]; a node with none of these gives an empty list.
     */
    fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun shown(): List<String> = nodes().flatMap(::texts)

    /**
     * A text must match one whole entry, not part of one, and first throws NoSuchElementException
     * when no node matches.
     */
    fun find(text: String): SemanticsNode = nodes().first { text in texts(it) }

    fun click(text: String) {
        // Runs the OnClick action directly, without touch dispatch. Reading a key that the config
        // lacks throws, so a node without OnClick fails here.
        find(text).config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Taps the centre of the node with touch events, as a finger does, so the views' own gesture handling runs. */
    fun tap(text: String) {
        // Each root is kept with its node because the touch events must go to the view that owns
        // that node.
        val (root, node) = WindowManagerGlobal.getInstance().windowViews.flatMap(::roots)
            .flatMap { root -> tree(root.semanticsOwner.rootSemanticsNode).map { root to it } }
            .first { text in texts(it.second) }
        // boundsInRoot is in the root view's pixels, the same space as the event coordinates. For
        // bounds from (0,0) to (200,100), the tap lands at (100,50).
        val at = node.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up share one timestamp, so the gesture has no duration and reads as a tap,
            // not a long press.
            root.view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x, at.y, 0))
        }
        idle()
    }

    fun type(text: String, value: String) {
        // Replaces the whole field content with value through SetText instead of typing keys; like
        // click, it fails if the node has no such action.
        find(text).config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        idle()
    }
}
