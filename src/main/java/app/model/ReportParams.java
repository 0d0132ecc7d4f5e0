/*
 * Parameters for a report query: an Android context, a date range, a user, a state level, a page
 * index, a count and a date format.
 */
package app.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ReportParams {

    public Context context;

    public Date startDate;

    public Date endDate;

    public Contact user;

    public Level state;

    public int pageIndex;

    public int count;

    public SimpleDateFormat dateFormat;

}
