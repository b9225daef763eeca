/*
 * Produces count-dependent UI text by finding a plural category for a number, then picking and
 * formatting the matching string resource. A single shared instance holds a localizer function,
 * set through setLocalizer, that turns moko-resources StringDesc values into platform strings.
 * Every public method calls the localizer twice. The first call, through quantityType, reads the
 * category name from the plural_type resource. The second renders the chosen variant, using the
 * same number as its format argument. The localizer must be set before any text method runs,
 * because it is a lateinit property.
 */
package com.garrarix.library.strings

import com.garrarix.library.MR

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

class Plurals {
    companion object {
        /**
         * Process-wide instance: a localizer set on it is seen by every caller that goes through
         * shared, while a separately constructed instance needs its own setLocalizer call.
         */
        val shared: Plurals = Plurals()
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * method below fails until setLocalizer or a direct assignment runs; a later assignment
     * replaces the earlier function.
     */
    lateinit var localizer: ((StringDesc) -> String)

    /**
     * Sets [localizer] in the call form the app uses.
     */
    @JvmName("setLocalizerFunction")
    fun setLocalizer(localizer: (StringDesc) -> String) {
        this.localizer = localizer
    }

    // Resolves the plural category ("zero", "one", "two", "few", "many", "other") for the amount
    private fun quantityType(amount: Int): String {
        // The category is whatever text the localizer returns for the plural_type resource at this
        // amount; callers compare it exactly against six fixed names, so a translation of
        // plural_type that yields any other word makes them throw.
        return localizer(MR.plurals.plural_type.desc(amount))
    }


    fun flipbooks_searchTotalFound_text(quantity: Int): String {
        // Example: if quantityType(3) returns "few", the _few variant is formatted with 3 and then
        // localized; a result outside the six names throws RuntimeException instead of falling
        // back to "other".
        return when (quantityType(quantity)) {
            "zero" -> localizer(MR.strings.flipbooks_searchTotalFound_text_zero.format(quantity))
            "one" -> localizer(MR.strings.flipbooks_searchTotalFound_text_one.format(quantity))
            "two" -> localizer(MR.strings.flipbooks_searchTotalFound_text_two.format(quantity))
            "few" -> localizer(MR.strings.flipbooks_searchTotalFound_text_few.format(quantity))
            "many" -> localizer(MR.strings.flipbooks_searchTotalFound_text_many.format(quantity))
            "other" -> localizer(MR.strings.flipbooks_searchTotalFound_text_other.format(quantity))
            else -> throw RuntimeException("unexpected plural key")
        }
    }
    
    
    fun flipbooks_totalPages_text(quantity: Int): String {
        // Uses the same six-way dispatch; adding a method like this means supplying all six string
        // variants, since each branch references its own resource.
        return when (quantityType(quantity)) {
            "zero" -> localizer(MR.strings.flipbooks_totalPages_text_zero.format(quantity))
            "one" -> localizer(MR.strings.flipbooks_totalPages_text_one.format(quantity))
            "two" -> localizer(MR.strings.flipbooks_totalPages_text_two.format(quantity))
            "few" -> localizer(MR.strings.flipbooks_totalPages_text_few.format(quantity))
            "many" -> localizer(MR.strings.flipbooks_totalPages_text_many.format(quantity))
            "other" -> localizer(MR.strings.flipbooks_totalPages_text_other.format(quantity))
            else -> throw RuntimeException("unexpected plural key")
        }
    }
    
    
    fun trackableLink_viewCount_text(quantity: Int): String {
        return when (quantityType(quantity)) {
            "zero" -> localizer(MR.strings.trackableLink_viewCount_text_zero.format(quantity))
            "one" -> localizer(MR.strings.trackableLink_viewCount_text_one.format(quantity))
            "two" -> localizer(MR.strings.trackableLink_viewCount_text_two.format(quantity))
            "few" -> localizer(MR.strings.trackableLink_viewCount_text_few.format(quantity))
            "many" -> localizer(MR.strings.trackableLink_viewCount_text_many.format(quantity))
            "other" -> localizer(MR.strings.trackableLink_viewCount_text_other.format(quantity))
            else -> throw RuntimeException("unexpected plural key")
        }
    }
    
    
    fun trackableLink_details_segmentedControl_views(quantity: Int): String {
        return when (quantityType(quantity)) {
            "zero" -> localizer(MR.strings.trackableLink_details_segmentedControl_views_zero.format(quantity))
            "one" -> localizer(MR.strings.trackableLink_details_segmentedControl_views_one.format(quantity))
            "two" -> localizer(MR.strings.trackableLink_details_segmentedControl_views_two.format(quantity))
            "few" -> localizer(MR.strings.trackableLink_details_segmentedControl_views_few.format(quantity))
            "many" -> localizer(MR.strings.trackableLink_details_segmentedControl_views_many.format(quantity))
            "other" -> localizer(MR.strings.trackableLink_details_segmentedControl_views_other.format(quantity))
            else -> throw RuntimeException("unexpected plural key")
        }
    }
    
    
    fun trackableLink_details_segmentedControl_actions(quantity: Int): String {
        return when (quantityType(quantity)) {
            "zero" -> localizer(MR.strings.trackableLink_details_segmentedControl_actions_zero.format(quantity))
            "one" -> localizer(MR.strings.trackableLink_details_segmentedControl_actions_one.format(quantity))
            "two" -> localizer(MR.strings.trackableLink_details_segmentedControl_actions_two.format(quantity))
            "few" -> localizer(MR.strings.trackableLink_details_segmentedControl_actions_few.format(quantity))
            "many" -> localizer(MR.strings.trackableLink_details_segmentedControl_actions_many.format(quantity))
            "other" -> localizer(MR.strings.trackableLink_details_segmentedControl_actions_other.format(quantity))
            else -> throw RuntimeException("unexpected plural key")
        }
    }
    
    
    fun flipbooks_searchFound_text(quantity: Int): String {
        // Uses the same pattern; quantity is passed through unchanged, so zero or negative values
        // are categorized and printed as given.
        return when (quantityType(quantity)) {
            "zero" -> localizer(MR.strings.flipbooks_searchFound_text_zero.format(quantity))
            "one" -> localizer(MR.strings.flipbooks_searchFound_text_one.format(quantity))
            "two" -> localizer(MR.strings.flipbooks_searchFound_text_two.format(quantity))
            "few" -> localizer(MR.strings.flipbooks_searchFound_text_few.format(quantity))
            "many" -> localizer(MR.strings.flipbooks_searchFound_text_many.format(quantity))
            "other" -> localizer(MR.strings.flipbooks_searchFound_text_other.format(quantity))
            else -> throw RuntimeException("unexpected plural key")
        }
    }
    
    
}
