/*
 * Robolectric tests that start each screen against a local StubServer, run the main looper until
 * the network answers land, and check the text the screen shows. The helpers at the end do the
 * shared work: launch takes the last started activity, await polls, and shown flattens a screen
 * into lines. The Start class prints each screen the same way.
 */
package com.ralreza.prototype

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.google.protobuf.ByteString
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.readtask.ReadTaskActivity
import com.ralreza.stubs.StubServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Filled with two groups and two items, so each test gets a fresh server and fresh state.
     */
    private val server = sampleServer()

    /**
     * Each server binds the port of server_url, so it must stop before the next test binds that
     * port again.
     */
    @After
    fun stop() = server.stop()

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun listsGroupsWithCountdown() {
        HongBaoGroupActivity.start(home(), null)
        val activity = launch()
        // Waiting for the last row first makes sure the list has loaded. The regex then allows Tea
        // 50 to 60 seconds left and Old a negative count, since Old expired a second before the
        // start.
        assertTrue(await { "Old" in shown(activity) })
        assertTrue(Regex("Tea: (5\\d|60) s\nOld: -\\d+ s").matches(shown(activity)))
    }

    @Test
    fun grabsNumbers() {
        HongBaoGroupActivity.start(home(), null)
        val activity = launch()
        val list = content(activity) as ListView
        assertTrue(await { list.count == 2 })
        // Tea has one number left, so the first tap gets number 1 and the second finds none left.
        // Tapping Old, already expired, gets code 3 and its message as a toast.
        list.performItemClick(null, 0, 0)
        assertTrue(await { Regex("Tea: \\d+ s, number 1") in shown(activity) })
        list.performItemClick(null, 0, 0)
        assertTrue(await { "none left" in shown(activity) })
        list.performItemClick(null, 1, 1)
        assertTrue(toast("The group has expired"))
    }

    @Test
    fun listsItemsAndOpensOne() {
        ReadTaskActivity.start(home(), null)
        val list = content(launch()) as ListView
        assertTrue(await { list.count == 2 })
        // Rows follow the server's item order.
        assertEquals("Tea\nCake", shown(list))
        list.performItemClick(null, 1, 1)
        val detail = launch()
        assertTrue(await { "Reward 8" in shown(detail) })
        // The detail screen's lines are the title, the task text, the button text and the loaded
        // url.
        assertEquals("Cake\nReward 8\nSubmit\nhttps://example.com/cake", shown(detail))
    }

    private fun detail(): Activity {
        val item = ReadTaskProto.ReadingItem.newBuilder().setId(1).setTitle("Tea").setUrl("https://example.com/tea")
        ReadDetailActivity.start(home(), RouteProto.Route.newBuilder().setData(item.build().toByteString()).build())
        return launch()
    }

    @Test
    fun showsTheTaskAndSubmitsItOnce() {
        val activity = detail()
        assertTrue(await { "Reward 5" in shown(activity) })
        // Child 2 of the detail layout is the submit button.
        val submit = (content(activity) as ViewGroup).getChildAt(2)
        submit.performClick()
        // The first submit adds reward 5 to a balance of 0, so the answer reads balance 5. The
        // second submit gets code 3 and a toast.
        assertTrue(await { "Reward 5, balance 5" in shown(activity) })
        submit.performClick()
        assertTrue(toast("The task is already submitted"))
    }

    @Test
    fun backGoesBackInTheArticleFirst() {
        val activity = detail()
        val webView = shadowOf((content(activity) as ViewGroup).getChildAt(3) as WebView)
        webView.pushEntryToHistory("https://example.com/tea")
        webView.pushEntryToHistory("https://example.com/next")
        // The first back goes back within the WebView's two pages, so the activity stays. The
        // second finds no history and finishes it.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unreadableRouteOpensNothing() {
        // Neither an unreadable route nor a null route may start the detail screen.
        ReadDetailActivity.start(home(), RouteProto.Route.newBuilder().setData(ByteString.copyFrom(byteArrayOf(10, 5))).build())
        ReadDetailActivity.start(home(), null)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}

/** The README's start: each screen against the server in stubs/, with sample data, printing what it shows. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = sampleServer()
        HongBaoGroupActivity.start(home(), null)
        print(launch())
        ReadTaskActivity.start(home(), null)
        (content(print(launch())) as ListView).performItemClick(null, 0, 0)
        print(launch())
        server.stop()
    }

    private fun print(activity: Activity) = activity.also {
        // Runs the looper for the full second, long enough for the answers to show before
        // printing.
        await(1000) { false }
        println("${it.javaClass.simpleName}:\n${shown(it)}\n")
    }
}

/** The server in stubs/ with two groups, one of them expired, and two reading items. */
fun sampleServer() = StubServer(app.getString(R.string.server_url)).apply {
    // Seconds since the epoch, the unit the server compares expireTime with.
    val now = (System.currentTimeMillis() / 1000).toInt()
    groups += listOf(StubServer.Group(1, "Tea", now + 60, 1), StubServer.Group(2, "Old", now - 1, 1))
    items += listOf(StubServer.Item(1, "Tea", "https://example.com/tea", 5), StubServer.Item(2, "Cake", "https://example.com/cake", 8))
}

val app get() = RuntimeEnvironment.getApplication()

/** An activity to start screens from, as a launcher would. */
fun home(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Creates and shows the activity that was started last. */
fun launch(): Activity {
    // Takes the intent off the queue, so each launch starts the next started activity.
    val intent = shadowOf(app).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
}

/** Runs the main looper until [done] holds or [millis] pass: NetModel answers on its own threads. */
fun await(millis: Int = 5000, done: () -> Boolean): Boolean {
    // Polls every 20 ms, so the default 5000 ms gives 250 rounds and 1000 ms gives 50.
    repeat(millis / 20) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

fun content(activity: Activity): View = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

/** What a screen shows, a line each: its texts, list rows and the url that its WebView loaded. */
fun shown(view: View): String = when (view) {
    is ListView -> (0 until view.count).joinToString("\n") { "${view.getItemAtPosition(it)}" }
    is WebView -> "${shadowOf(view).lastLoadedUrl}"
    is ViewGroup -> (0 until view.childCount).joinToString("\n") { shown(view.getChildAt(it)) }
    is TextView -> "${view.text}"
    else -> ""
}

fun shown(activity: Activity) = shown(content(activity))
