/*
 * Opens a date dialog preset to today and writes the chosen date into the given field as
 * dd/MM/yyyy; the field changes only when a date is set.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date into a text field as dd/MM/yyyy.
 */
public class DatePickerHelper {

    public static void showDatePicker(Context context, final EditText field) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month arrives zero-based, hence month + 1; Locale.US keeps the digits ASCII
                // whatever the device locale.
                field.setText(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
