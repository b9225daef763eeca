/*
 * Builds and reads fragment argument bundles keyed by the fragment class's simple name, so
 * argsBundleFor<F> writes exactly the entry that ArgumentsDelegate later reads from an instance of
 * F.
 */
package com.garrarix.app.utils

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

fun Fragment.argsFragmentKey() = this::class.simpleName.orEmpty()

inline fun <reified F : Fragment> argsFragmentKey() = F::class.simpleName.orEmpty()

inline fun <reified F : Fragment> argsBundleFor(args: Any) =
        bundleOf(F::class.simpleName.orEmpty() to args)

inline fun <reified T : Parcelable> fragmentArgs(): ReadOnlyProperty<Fragment, T> {
    return ArgumentsDelegate()
}

inline fun <reified T : Parcelable> fragmentArgsOptional(): ReadOnlyProperty<Fragment, T?> {
    return OptionalArgumentsDelegate()
}
