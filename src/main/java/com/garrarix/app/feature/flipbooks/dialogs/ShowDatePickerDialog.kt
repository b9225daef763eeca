/*
 * Shows a material date picker that opens on currentDate and is bounded by minDate and, if given,
 * maxDate. The picked day is stored in a local variable, and on dismiss it is passed to
 * onAcceptDate in Unix milliseconds, or onCancel runs if no day was picked.
 */
package com.garrarix.app.feature.flipbooks.dialogs

import android.os.Parcel
import androidx.appcompat.app.AppCompatActivity
import com.garrarix.app.R
import com.garrarix.app.utils.color
import com.soywiz.klock.DateTime
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter
import java.util.Calendar

fun showDatePickerDialog(
    activity: AppCompatActivity,
    currentDate: Long,
    minDate: Long,
    maxDate: Long?,
    onAcceptDate: (Long) -> Unit,
    onCancel: () -> Unit
) {
    // Set by the date callback, which runs before dismissal; it stays null when the user cancels,
    // which is how the dismiss listener tells the two cases apart.
    var selectedDate: DateTime? = null
    val date = DateTime.fromUnix(currentDate)

    DatePickerDialog.newInstance(
        { _, year, monthOfYear, dayOfMonth ->
            val newDate = DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, 0, 0)
            // With an inverted range nothing counts as selected, so dismissing always ends in
            // onCancel.
            if (maxDate == null || maxDate >= minDate)
                selectedDate = newDate
        },
        date.yearInt, date.month0, date.dayOfMonth
    ).apply {
        this.minDate = minDate.asCalendar()

        if (maxDate != null) {
            // An inverted range, where maxDate is before minDate, gets a limiter that blocks every
            // day instead of a max bound.
            if (maxDate >= minDate) this.maxDate = maxDate.asCalendar()
            else setDateRangeLimiter(createNoDateSelectableLimiter(this.minDate))
        }

        accentColor = activity.color(R.color.colorAccent)
        setCancelColor(activity.color(R.color.colorBottomUnselected))
        setOnDismissListener {
            selectedDate?.let { onAcceptDate(it.unixMillisLong) }
                ?: onCancel()
        }
    }.show(activity.supportFragmentManager, "DatePickerDialog")
}

private fun Long.asCalendar() = Calendar.getInstance().apply { timeInMillis = this@asCalendar }

// Limiter that rejects every date; used when the maximum date precedes the minimum date.
private fun createNoDateSelectableLimiter(minDate: Calendar) = object : DateRangeLimiter {
    // Start, end and nearest date all collapse to minDate, so the calendar has no valid span to
    // move into.
    override fun setToNearestDate(day: Calendar): Calendar = minDate

    override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean = true

    override fun getStartDate(): Calendar = minDate

    override fun getEndDate(): Calendar = minDate

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
}
