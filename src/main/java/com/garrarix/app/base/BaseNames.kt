package com.garrarix.app.base

/*
 * The names the screens extend, for the bases that stand here under other names.
 */

/** The login screen's base: a [BaseFragment]. */
typealias AuthScreenBaseFragment<VB, VM, EL> = BaseFragment<VB, VM, EL>

/** The flipbook viewer's base: a [BaseFragment]. */
typealias ViewModelFragment<VB, VM, EL> = BaseFragment<VB, VM, EL>

/** A dialog with a view model and its events: [MvvmEventsDialogFragment]. */
typealias BaseDialogFragment<VB, VM, EL> = MvvmEventsDialogFragment<VB, VM, EL>

/** A dialog with Compose content, a view model and its events: [MvvmEventsDialogFragment]. */
typealias HiltComposeAbstractDialog<VB, VM, EL> = MvvmEventsDialogFragment<VB, VM, EL>

/** A bottom sheet with a view model and its events: [MvvmEventsBottomDialogFragment]. */
typealias BaseBottomSheetFragment<VB, VM, EL> = MvvmEventsBottomDialogFragment<VB, VM, EL>
