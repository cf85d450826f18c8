/*
 * Hands each change in the pager adapter's data to the indicator's refreshDots, so the dot row can
 * follow the pages.
 */
package app.welcome.indicator;

import android.database.DataSetObserver;

import com.example.textart.functions.main.indicator.DotsIndicator;

public class DotsAdapterObserver extends DataSetObserver {
    public final DotsIndicator indicator;

    public DotsAdapterObserver(DotsIndicator indicator) {
        super();
        this.indicator = indicator;
    }


    @Override
    public void onChanged() {
        super.onChanged();
        indicator.refreshDots();
    }
}
