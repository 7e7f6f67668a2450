package com.torrelia.framwork.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class LevelWeightRelativeLayout : RelativeLayout {

    constructor(context: Context?) : super(context)

    /**
     * Class constructor taking a context and attributes, used when inflating
     * from XML.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // Places the visible children side by side, each a quarter of the width wide.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // RelativeLayout positions the children first. Every visible child is then placed again
        // below.
        super.onLayout(changed, l, t, r, b)
        val width = this.right - this.left
        // Integer division: a width of 1083 px gives 270 px slots, leaving 3 px unused. Only four
        // slots fit, so a fifth visible child starts at the right edge.
        val everywidth = width / 4
        val count = this.childCount
        if (count == 0) {
            return
        }
        var i: Int
        var l1 = 0
        var r1 = everywidth
        i = 0
        while (i < count) {
            val view = this.getChildAt(i)
            // Children that are not VISIBLE take no slot, so later visible children shift left.
            if (view.visibility == View.VISIBLE) {
                val bottom = view.measuredHeight
                // Width is forced to the slot, while height comes from the child's measured
                // height. Only top padding offsets the child.
                view.layout(l1, paddingTop, r1, bottom + paddingTop)
                l1 += everywidth
                r1 += everywidth
            }


            i++
        }
    }
}
