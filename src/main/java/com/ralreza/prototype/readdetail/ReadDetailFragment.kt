/*
 * Shows one reading task as a vertical stack: its title, the task's reward and state, a submit
 * button and the article in a WebView. The id, title and url come from the arguments that
 * newInstance writes. onCreateView loads the url, asks the presenter for the task and wires the
 * button to submit it. Answers land in onItem and onTaskResponse, which replace the task text or
 * show the error as a toast.
 */
package com.ralreza.prototype.readdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailFragment : BaseFragment(), ReadDetailContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?, url: String?, id: Int, title: String?) = ReadDetailFragment().apply {
            arguments = Bundle().apply { putString("url", url); putInt("id", id); putString("title", title) }
        }
    }

    private val presenter by lazy { ReadDetailPresenter(netModel(), YHandler()).also { it.attach(this) } }
    private lateinit var task: TextView
    private lateinit var webView: WebView

    /**
     * The children's order (title, task text, button, WebView) is what the tests read by index, so
     * reordering them changes which view sits at index 2 and 3.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        val args = requireArguments()
        val id = args.getInt("id")
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(TextView(inflater.context).also { it.text = args.getString("title") })
        task = TextView(inflater.context)
        layout.addView(task)
        layout.addView(Button(inflater.context).also {
            it.setText(R.string.submit)
            it.setOnClickListener { presenter.submit(id) }
        })
        webView = WebView(inflater.context)
        // Links open in this WebView, so that back returns to the article
        webView.webViewClient = WebViewClient()
        // Height 0 with weight 1 lets the WebView take all the height left under the other three
        // views.
        layout.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        args.getString("url")?.let(webView::loadUrl)
        presenter.getTask(id)
        return layout
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    /**
     * Returns true only when the WebView had history to go back to, so the article's own pages are
     * undone before the screen is left.
     */
    override fun onBackPressed(): Boolean = webView.canGoBack().also { if (it) webView.goBack() }

    override fun onItem(item: ReadTaskProto.ReadingTask?, exception: Exception?) {
        if (item == null) return showError(exception)
        task.text = "Reward ${item.reward}" + if (item.done) ", done" else ""
    }

    override fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?) {
        if (response == null) return showError(exception)
        task.text = "Reward ${response.reward}, balance ${response.balance}"
    }
}
