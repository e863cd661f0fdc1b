/*
 * A NestedScrollView that stops focus changes from moving its scroll position; the three
 * constructors only forward to the base class, so it can be built in code or inflated from XML.
 */
package com.selvivex.ecolab.frankapp.util

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

class HackyNestedScrollView : NestedScrollView {


    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Returning false reports that no descendant took focus.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return false
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // the request is swallowed, so the view does not scroll to the focused child
    }
}
