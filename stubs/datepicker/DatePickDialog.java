// Stand-in for the outside date-picker dialog library (package datepicker, which no registry serves):
// called members only, on the platform DatePickerDialog.
package datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the date picker library the app names (no registry serves it): a dialog fragment
 * with the platform date picker. The picked day goes to the listener with its text in the
 * builder's format (YY year, MM month, DD day); dismissing without a pick reports onCancel.
 */
public class DatePickDialog extends DialogFragment {
    private FragmentManager fragmentManager;
    private String format;
    private OnDatePickListener listener;
    private Date currentDate = new Date();
    private Date maxDate;
    private boolean picked;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, day);
            this.picked = true;
            if (listener != null) {
                listener.onDatePicked(picked.getTime(), text(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!picked && listener != null) {
            listener.onCancel();
        }
    }

    public void show() {
        show(fragmentManager, "DatePickDialog");
    }

    private String text(Date date) {
        String pattern = format.replace("YY", "yyyy").replace("DD", "dd");
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static class Builder {
        private final DatePickDialog dialog = new DatePickDialog();

        public Builder(FragmentManager fragmentManager, String format) {
            dialog.fragmentManager = fragmentManager;
            dialog.format = format;
        }

        public Builder setListener(OnDatePickListener listener) {
            dialog.listener = listener;
            return this;
        }

        public Builder setCurrentDate(Date date) {
            dialog.currentDate = date;
            return this;
        }

        public Builder setMaxDate(Date date) {
            dialog.maxDate = date;
            return this;
        }

        /**
         * The platform picker keeps its own theme, so the colour is not applied.
         */
        public Builder setThemeColor(int color) {
            return this;
        }

        public DatePickDialog build() {
            return dialog;
        }
    }
}
