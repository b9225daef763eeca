/*
 * Holds one shared, mutable directory path that starts empty.
 */
package com.garrarix.library.repository.flipbooks

class GarrarixDir {
    companion object {
        val shared = GarrarixDir()
    }
    var path: String = ""
}
