package filter;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import fr.welnobex.activity.pointages.PointageFilterActivity;

/**
 * A date picked for the clocking filter: 0 its start, 1 its end, kept and shown as dd/MM/yyyy.
 */
public final class DatePickerHelper implements DatePickerDialog.OnDateSetListener {

    public final PointageFilterActivity host;

    public final int which;

    public DatePickerHelper(PointageFilterActivity host, int which) {
        this.host = host;
        this.which = which;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String text = String.format("%02d/%02d/%d", day, month + 1, year);
        if (which == 0) {
            host.yearStart = year;
            host.monthStart = month + 1;
            host.dayStart = day;
            host.dateStartText.setText(text);
        } else {
            host.yearEnd = year;
            host.monthEnd = month + 1;
            host.dayEnd = day;
            host.dateEndText.setText(text);
        }
    }

}
