/*
 * Holds string constants naming the changeable parts of a publication; as compile-time constants,
 * their values are inlined wherever they are used.
 */
package com.garrarix.library.repository.flipbooks.models

object PublicationChangedParts {
    const val NAME = "Name"
    const val DESCRIPTION = "Description"
    const val CUSTOM_CONTENT = "CustomContent"
    const val SOURCE = "Source"
    const val TOC = "ToC"
    const val DOMAIN = "Domain"
    const val FOLDER = "Folder"
    const val CUSTOMIZATION_FILES = "CustomizationFiles"
    const val CONFIGURATION = "Configuration"
}
