package com.torrelia.care.view

import android.app.AlertDialog
import android.content.Context

/**
 * The app's plain alert (a title, a message and up to three buttons). It is the platform
 * AlertDialog; callers build it through [Builder] with the platform builder's members
 * (setTitle, setMessage, setCancelable, setPositive/Negative/NeutralButton, create, show).
 */
class CHSAlertDialog private constructor() {

    class Builder(context: Context) : AlertDialog.Builder(context)
}
