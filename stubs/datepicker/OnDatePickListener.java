// Stand-in for the outside date-picker dialog library (package datepicker, which no registry serves):
// called members only, on the platform DatePickerDialog.
package datepicker;

import java.util.Date;

/**
 * Stand-in for the date picker library the app names (no registry serves it): what the picker
 * reports.
 */
public interface OnDatePickListener {
    void onCancel();

    void onDatePicked(Date date, String text);
}
