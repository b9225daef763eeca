/*
 * Measures the soft keyboard height by showing a zero-width, full-height popup window in
 * adjust-resize mode over the activity content, then recomputing on every global layout of a view
 * inside that popup. onResume posts a runnable that registers the layout listener and shows the
 * popup once the content view has a window token, and onPause undoes both and dismisses. Each
 * layout pass compares the screen height plus any top cutout with the bottom of the visible frame.
 * It writes the state and the last positive height to KeyboardInfo, and notifies listeners only
 * when the height differs from the previous pass.
 */
package com.garrarix.app.utils.keyboard

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import com.garrarix.app.R

class KeyboardHeightProvider constructor(private val activity: Activity) : PopupWindow(activity) {
    private var parentView: View? = null
    private var resizableView: View
    /**
     * Starts at -1 so that a first measurement of 0 or more counts as a change and is reported.
     */
    private var lastKeyboardHeight = -1
    private val keyboardListeners = mutableListOf<KeyboardListener>()

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { computeKeyboardState() }

    private val showPopupRunnable = Runnable {
        resizableView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // showAtLocation needs an attached parent with a window token, and the isShowing check
        // stops a second show on a repeated resume.
        if (!this.isShowing && parentView?.windowToken != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    init {
        this.contentView = View.inflate(activity, R.layout.activity_root, null)
        this.resizableView = contentView.findViewById(R.id.drawerContainer)

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        // Zero width keeps the popup from covering content, while the full height lets the resize
        // mode shrink its visible frame when the keyboard opens.
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
    }

    fun onResume() {
        parentView = activity.findViewById(android.R.id.content)
        parentView?.let {
            it.post(showPopupRunnable)
        }
    }

    fun onPause() {
        parentView?.removeCallbacks(showPopupRunnable)
        resizableView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        dismiss()
    }

    private fun computeKeyboardState() {
        val screenSize = Point()
        val appRect = Rect()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        resizableView.getWindowVisibleDisplayFrame(appRect)

        // Example: screen height 2000 with an 80 px top cutout and a visible bottom of 1280 gives
        // 800. With the keyboard closed, a bottom of 2080 gives 0.
        val realKeyboardHeight = screenSize.y + getTopCutoutHeight() - appRect.bottom
        KeyboardInfo.keyboardState = if (realKeyboardHeight > 0) {
            1
        } else {
            0
        }
        if (realKeyboardHeight > 0) {
            // Only positive heights are stored, so keyboardHeight keeps the last open-keyboard
            // height after the keyboard closes.
            KeyboardInfo.keyboardHeight = realKeyboardHeight
        }
        if (realKeyboardHeight != lastKeyboardHeight) {
            notifyKeyboardHeightChanged(realKeyboardHeight)
        }
        lastKeyboardHeight = realKeyboardHeight
    }

    private fun getTopCutoutHeight(): Int {
        var cutoutHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutout = activity.window.decorView.rootWindowInsets.displayCutout ?: return 0
            for (rect in cutout.boundingRects) {
                // Only cutout rects touching the top edge count, and their heights are summed.
                if (rect.top == 0) {
                    cutoutHeight += rect.bottom - rect.top
                }
            }
        }
        return cutoutHeight
    }

    fun addKeyboardListener(listener: KeyboardListener) {
        keyboardListeners.add(listener)
    }

    fun removeKeyboardListener(listener: KeyboardListener) {
        keyboardListeners.remove(listener)
    }

    private fun notifyKeyboardHeightChanged(height: Int) {
        keyboardListeners.forEach { it.onHeightChanged(height) }
    }

    fun hideKeyboard() {
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(parentView?.windowToken, 0)
    }

    interface KeyboardListener {
        fun onHeightChanged(height: Int)
    }
}
