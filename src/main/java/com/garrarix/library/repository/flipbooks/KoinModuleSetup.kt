/*
 * Function object that, when invoked with a Koin application, registers the one module it was
 * built with.
 */
package com.garrarix.library.repository.flipbooks

import org.koin.core.KoinApplication
import org.koin.core.module.Module

private class KoinModuleSetup(private val module: Module) : (KoinApplication) -> Unit {

    override fun invoke(koinApplication: KoinApplication) {
        koinApplication.modules(module)
    }

}
