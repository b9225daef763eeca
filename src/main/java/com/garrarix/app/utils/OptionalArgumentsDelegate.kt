package com.garrarix.app.utils

import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Reads the Parcelable stored under the fragment's simple class name, as [ArgumentsDelegate] does,
 * and gives null when it is absent.
 */
class OptionalArgumentsDelegate<T : Parcelable> : ReadOnlyProperty<Fragment, T?> {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? =
            thisRef.arguments?.getParcelable<T>(thisRef.argsFragmentKey())
}
