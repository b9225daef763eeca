/*
 * Exposes the largest screen dimension as a double-precision number.
 */
package com.garrarix.library.platform

interface ScreenInfoProvider {
    val screenMaxDimension: Double
}
