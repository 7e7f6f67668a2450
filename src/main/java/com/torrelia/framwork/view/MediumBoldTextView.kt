/*
 * Makes text look medium weight by drawing it with a fill plus a thin outline, whose stroke width
 * comes from boldStrokeWidth and defaults to 0.9. It can also cut text longer than mediumMaxLength
 * characters down to that length and append "...".
 */
package com.torrelia.framwork.view

import android.content.Context
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.torrelia.framwork.R

/**
 * 中等字体TextView
 */
open class MediumBoldTextView : AppCompatTextView {

    private var mStrokeWidth = 0.9f
    private var mMaxLength = 0

    constructor(context: Context):this(context,null)
    constructor(context: Context, attrs: AttributeSet?):this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.MediumBoldTextView,
            defStyleAttr,
            0
        )
        mStrokeWidth = typedArray.getFloat(R.styleable.MediumBoldTextView_boldStrokeWidth, 0.9f)
        mMaxLength = typedArray.getInt(R.styleable.MediumBoldTextView_mediumMaxLength, 0)
        if (mMaxLength != 0) {
            // Text set from XML inside the superclass constructor was stored before mMaxLength was
            // read. It is passed through setText again so the length limit applies to it.
            setText(text)
        }

        val paint: TextPaint = paint
        paint.strokeWidth = mStrokeWidth
        paint.style = Paint.Style.FILL_AND_STROKE
        typedArray.recycle()
    }

    fun setStrokeWidth(strokeWidth: Float) {
        val paint: TextPaint = paint
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL_AND_STROKE
        invalidate()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {

        // A limit of zero turns truncation off. With a limit of 5, "Hello world" becomes
        // "Hello...", while a text of exactly 5 characters is kept whole. Any spans inside the
        // kept part survive the cut.
        if (mMaxLength != 0 &&  text!= null && text.isNotEmpty() && text.length > mMaxLength) {

            val sb = SpannableStringBuilder(text.subSequence(0,mMaxLength)).append("...")
            super.setText(sb, type)
        } else {
            super.setText(text, type)
        }

    }
}
