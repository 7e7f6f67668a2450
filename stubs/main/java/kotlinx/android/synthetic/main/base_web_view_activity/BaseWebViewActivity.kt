/**
 * Stand-in for the Kotlin synthetics of layout base_web_view_activity (the kotlin-android-extensions
 * plugin is not available here): extension properties on Activity, each a findViewById of the id
 * with the property's name, looked up by name through resources.getIdentifier.
 */
package kotlinx.android.synthetic.main.base_web_view_activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView

private fun <T : View> Activity.viewNamed(name: String): T {
    val id = resources.getIdentifier(name, "id", packageName)
    return findViewById<T>(id)
        ?: throw IllegalStateException("No view with id '$name' (id $id) in ${javaClass.name}")
}

val Activity.webview: WebView get() = viewNamed("webview")
val Activity.webview_pb: ProgressBar get() = viewNamed("webview_pb")
val Activity.title_content: TextView get() = viewNamed("title_content")
val Activity.non_cooperative_tv: TextView get() = viewNamed("non_cooperative_tv")
val Activity.zanwei: View get() = viewNamed("zanwei")
val Activity.back_layout: View get() = viewNamed("back_layout")
val Activity.loading_faild_layout: View get() = viewNamed("loading_faild_layout")
val Activity.refresh_loading: View get() = viewNamed("refresh_loading")
val Activity.card_number_not_operator_layout: View get() = viewNamed("card_number_not_operator_layout")
