package com.garrarix.app.utils.keyboard

/**
 * The last keyboard state KeyboardHeightProvider measured: keyboardState is 1 while the keyboard
 * is open, else 0; keyboardHeight keeps the last positive height in pixels.
 */
object KeyboardInfo {
    var keyboardState: Int = 0
    var keyboardHeight: Int = 0
}
