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
