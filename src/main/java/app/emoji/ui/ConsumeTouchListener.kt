/*
 * Swallows every touch on the view it is set on, so views beneath never receive it.
 */
package app.emoji.ui

import android.view.MotionEvent
import android.view.View

internal object ConsumeTouchListener: View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return true
    }
}
