/*
 * Holds two parameter strings, both declared var, so reassignable after construction.
 */
package com.garrarix.library.repository.flipbooks.models

data class FlipbookAssetsCredentials(
    var customParams: String,
    var params: String
)
