/*
 * Shows a web page through BasicWebViewActivity and, for one device, adds a purchase-history
 * button that opens QueryTrafficActivity at a charge-history URL for the current user. The
 * button's visibility is set from isSupport4g after the base loads the page, and again whenever
 * the page calls toFlowDetails with an "icon" field. BasicNotificationManager.fullScreenAlert is
 * false from onCreate until onDestroy sets it back to true. reLoginToActivity replaces the whole
 * task with LoginOrRegisterActivity.
 */
package com.torrelia.care.viewer.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView
import app.config.ServerUrls
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.torrelia.care.viewer.R
import com.torrelia.care.viewer.login.LoginOrRegisterActivity
import com.torrelia.framwork.activity.BasicWebViewActivity
import com.torrelia.framwork.push.BasicNotificationManager
import org.json.JSONObject

class QueryFlowActivity : BasicWebViewActivity() {
    private var history: View? = null

    override val layoutResId: Int get() {
        return R.layout.base_web_view_activity
    }

    @SuppressLint("WrongViewCast")
    override fun getTitleView(): TextView? {
        return findViewById(R.id.title_content)
    }

    override fun initView() {
        super.initView()
        // The purchase-history button is looked up and wired only when deviceCardNumber equals
        // this fixed value. For any other value history stays null, so every later visibility
        // change in this class does nothing.
        if (deviceCardNumber == "1364165454654449885") {
            history = findViewById(R.id.purchase_history)
            history?.let {
                it.setOnClickListener {
                    // "web_url" is the extra that QueryTrafficActivity.initView reads, so that
                    // screen loads the charge-history URL built from the signed-in user's id.
                    var intent = Intent(this, QueryTrafficActivity::class.java)
                    intent.putExtra(
                        "web_url",
                        ServerUrls.chargeHistory4GUrl(
                            ZJViewerSdk.getInstance().userInstance.userId
                        )
                    )
                    startActivity(intent)
                }
            }
        }
        findViewById<View>(R.id.zanwei).setOnClickListener {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to come before any content view is set, so it must precede
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        BasicNotificationManager.fullScreenAlert = false
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        BasicNotificationManager.fullScreenAlert = true
        super.onDestroy()
    }

    override fun reLoginToActivity() {
        val loginIntent = Intent()
        // NEW_TASK with CLEAR_TASK starts login in a fresh task and drops this screen, and
        // everything under it, from the back stack.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        loginIntent.setClass(this, LoginOrRegisterActivity::class.java)
        startActivity(loginIntent)
    }

    override fun loadWebview() {
        super.loadWebview()
        if (isSupport4g) {
            history?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            history?.let {
                it.visibility = View.GONE
            }
        }
    }

    override fun toFlowDetails(functionId: String, jsonInfo: String) {
        // getString throws JSONException if jsonInfo is not a JSON object or has no "icon", and
        // nothing here catches it. For {"icon":"1"} the button shows, for {"icon":"0"} it hides,
        // and for {"icon":""} it is left as it was.
        val jsCommand = JSONObject(jsonInfo).getString("icon")
        if (!TextUtils.isEmpty(jsCommand)) {
            if (history != null) {
                if (jsCommand == "1") {
                    history?.let {
                        it.visibility = View.VISIBLE
                    }

                } else {
                    history?.let {
                        it.visibility = View.GONE
                    }
                }


            }
        }
    }

}
