/*
 * Base for list items that carry a timestamp, building a day/month/year label from it on demand.
 */
package app.ui.filelist;

import android.text.TextUtils;

import java.util.Calendar;

public abstract class DateItem {
    public long timestamp;
    public String formattedDate;

    public String getDate() {
        // The label is built once and cached, so changing timestamp later does not rebuild it.
        // Calendar months count from zero, hence the +1. For example, day 5 of the third month
        // gives "5/3/" followed by the year, with no zero padding.
        if (TextUtils.isEmpty(formattedDate)) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(timestamp);
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH) + 1;
            int day = instance.get(Calendar.DATE);
            formattedDate = new StringBuilder()
                    .append(day).append("/").append(month)
                    .append("/").append(year).toString();
        }
        return formattedDate;
    }
}
