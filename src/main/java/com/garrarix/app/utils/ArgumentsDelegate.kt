/*
 * Reads a fragment's Parcelable argument stored under the fragment class's simple name, and throws
 * IllegalStateException when the arguments or that entry are absent.
 */
package com.garrarix.app.utils

import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ArgumentsDelegate<T : Parcelable> : ReadOnlyProperty<Fragment, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>) =
            thisRef.arguments?.getParcelable<T>(thisRef.argsFragmentKey())
                    ?: error("There are no arguments for ${thisRef::class.java.simpleName}")
}
