package filter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import app.model.Contact;
import app.model.Person;
import app.model.Tag;
import fr.welnobex.activity.pointages.PointageFilterActivity;

/**
 * A button of the clocking filter: 0 and 1 pick its start and end dates, 2 returns the filter to
 * the clocking list, under the extras that the list reads.
 */
public final class FilterClickListener implements View.OnClickListener {

    public final PointageFilterActivity host;

    public final int which;

    public FilterClickListener(PointageFilterActivity host, int which) {
        this.host = host;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        if (which == 0) {
            new DatePickerDialog(host, host.dateStartPicker, host.yearStart, host.monthStart - 1, host.dayStart).show();
        } else if (which == 1) {
            new DatePickerDialog(host, host.dateEndPicker, host.yearEnd, host.monthEnd - 1, host.dayEnd).show();
        } else {
            Tag reader = (Tag) selected(host.readerSpinner);
            Contact site = (Contact) selected(host.siteSpinner);
            Person agent = (Person) selected(host.agentSpinner);
            Intent result = new Intent();
            result.putExtra("idLecteur", reader == null ? "-1" : reader.code);
            result.putExtra("idSite", site == null ? -1 : site.code);
            result.putExtra("idAgent", agent == null ? -1 : agent.code);
            result.putExtra("jdebut", host.dayStart);
            result.putExtra("mdebut", host.monthStart);
            result.putExtra("adebut", host.yearStart);
            result.putExtra("jfin", host.dayEnd);
            result.putExtra("mfin", host.monthEnd);
            result.putExtra("afin", host.yearEnd);
            host.setResult(Activity.RESULT_OK, result);
            host.finish();
        }
    }

    /**
     * The spinner's choice, or null when nothing is chosen or it is not filled yet.
     */
    private static Object selected(Spinner spinner) {
        return spinner.getAdapter() == null ? null : spinner.getSelectedItem();
    }

}
