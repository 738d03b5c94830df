/*
 * A TextView that switches to the default bold typeface right after construction, whichever
 * constructor is used.
 */
package com.welletix.jkyswidget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class BoldTextView : TextView {

    /**
     * Runs after super, so it replaces any typeface set from XML attributes.
     */
    fun init() {
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    constructor(context: Context?) : super(context) {
        init()

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
}
