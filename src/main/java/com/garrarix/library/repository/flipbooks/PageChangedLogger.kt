/*
 * Prints one console line tagged with the flipbook name and the given action text.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity

internal fun FlipbookDomainRepository.logPageChanged(flipbook: FlipbookEntity, action: String) {
    println("Качаем ${flipbook.name} PAGE CHANGED $action")
}
