/*
 * Picks a date and time with three wheels. The day wheel's value is an index into days, a list of
 * midnight calendars from the start to the end day inclusive. Each setter stores a copy of its
 * argument and calls refresh, which rebuilds the list and labels and puts all three wheels on the
 * selection. getSelectedDate combines the picked day with the hour and minute and clamps the
 * result to start and end.
 */
package com.rensatro.tklive.view.pickerView

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Wheels for day, hour and minute between a start and an end (by default a year before and after
 * the selection). Days read like "06月01日 周六".
 */
class DateTimePickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val dayPicker = NumberPicker(context)
    private val hourPicker = NumberPicker(context)
    private val minutePicker = NumberPicker(context)
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var selected: Calendar = Calendar.getInstance()
    /**
     * Entry i is the day that day wheel value i shows; refresh keeps at least one entry.
     */
    private var days: List<Calendar> = emptyList()

    init {
        orientation = HORIZONTAL
        addView(dayPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        addView(hourPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(minutePicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        hourPicker.minValue = 0
        hourPicker.maxValue = 23
        // For example, the formatter shows 7 as "07时".
        hourPicker.setFormatter { String.format(Locale.CHINA, "%02d时", it) }
        minutePicker.minValue = 0
        minutePicker.maxValue = 59
        minutePicker.setFormatter { String.format(Locale.CHINA, "%02d分", it) }
        // Scrolling stops at the first and last day instead of wrapping around.
        dayPicker.wrapSelectorWheel = false
        refresh()
    }

    fun setStartDate(date: Calendar) {
        // Stored as a copy, so later changes to the caller's Calendar do not affect the picker.
        startDate = date.clone() as Calendar
        refresh()
    }

    fun setEndDate(date: Calendar) {
        endDate = date.clone() as Calendar
        refresh()
    }

    fun setSelectedDate(date: Calendar) {
        selected = date.clone() as Calendar
        refresh()
    }

    /** The picked day, hour and minute (seconds 0), kept within start and end. */
    fun getSelectedDate(): Calendar {
        val result = days[dayPicker.value].clone() as Calendar
        result.set(Calendar.HOUR_OF_DAY, hourPicker.value)
        result.set(Calendar.MINUTE, minutePicker.value)
        result.set(Calendar.SECOND, 0)
        result.set(Calendar.MILLISECOND, 0)
        // A time before the start returns the start itself. For example, with a start of 10:30,
        // picking 09:00 on that day gives 10:30.
        startDate?.let { if (result.before(it)) return it.clone() as Calendar }
        endDate?.let { if (result.after(it)) return it.clone() as Calendar }
        return result
    }

    private fun dayOf(c: Calendar): Calendar {
        val d = c.clone() as Calendar
        d.set(Calendar.HOUR_OF_DAY, 0)
        d.set(Calendar.MINUTE, 0)
        d.set(Calendar.SECOND, 0)
        d.set(Calendar.MILLISECOND, 0)
        return d
    }

    private fun refresh() {
        // Without a set start or end, the range follows the current selection, so setSelectedDate
        // also moves it.
        val first = dayOf(startDate ?: (selected.clone() as Calendar).apply { add(Calendar.YEAR, -1) })
        val last = dayOf(endDate ?: (selected.clone() as Calendar).apply { add(Calendar.YEAR, 1) })
        val list = ArrayList<Calendar>()
        val cursor = first.clone() as Calendar
        // Both ends are included: 1 to 3 June gives three entries.
        while (!cursor.after(last)) {
            list.add(cursor.clone() as Calendar)
            cursor.add(Calendar.DAY_OF_MONTH, 1)
        }
        // When the end falls before the start, the list holds only the start day.
        if (list.isEmpty()) list.add(first)
        days = list
        val format = SimpleDateFormat("MM月dd日 EEE", Locale.CHINA)
        // The old labels are cleared first, so an array whose length does not fit the new range is
        // never used while the minimum and maximum change.
        dayPicker.displayedValues = null
        dayPicker.minValue = 0
        dayPicker.maxValue = list.size - 1
        dayPicker.displayedValues = list.map { format.format(it.time) }.toTypedArray()
        val selectedDay = dayOf(selected)
        // A selected day outside the range shows the first day, while the hour and minute still
        // come from the selection.
        dayPicker.value = list.indexOfFirst { it.timeInMillis == selectedDay.timeInMillis }.let { if (it < 0) 0 else it }
        hourPicker.value = selected.get(Calendar.HOUR_OF_DAY)
        minutePicker.value = selected.get(Calendar.MINUTE)
    }
}
