/*
 * Four kinds of flipbook update, named by which parts change, alone or combined.
 */
package com.garrarix.library.repository.flipbooks.models

enum class UpdateFlipbookType {
    CUSTOM_CONTENT, SOURCE, CUSTOM_CONTENT_CONFIGURATION_FILES, CONFIGURATION_FILES
}
