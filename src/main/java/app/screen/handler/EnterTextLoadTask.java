/*
 * Builds the tab list for the enter-text screen. The texts stored in the activity's quote table
 * become a leading "mine" category ahead of the existing quote categories, and the pager and tab
 * layout are bound to the result on the main handler.
 */
package app.screen.handler;

import app.cache.table.TableDao;
import app.editor.myinput.InputTextEntry;
import app.editor.myinput.InputTextPagerAdapter;
import app.storage.model.PathHolder;

import com.example.textart.activities.EnterTextScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;

public class EnterTextLoadTask implements Runnable {
    public final EnterTextScreenActivity activity;

    @Override
    public void run() {
        // Without a table no tab is added and the pager is left unset; only the loading state is
        // ended.
        if (activity.myQuoteTable == null) {
            activity.notifyDataLoaded();
            return;
        }

        TableDao dao = activity.myQuoteTable;

        List<PathHolder> objects = dao.findAll();

        List<String> model = new ArrayList<String>();
        for (PathHolder object : objects) {
            // Inserting at index 0 reverses the findAll order.
            model.add(0, object.path);
        }

        // The user's texts become the first tab, ahead of the asset's categories.
        InputTextEntry.Category mine = new InputTextEntry.Category();
        mine.title = activity.getString(R.string.mine);
        mine.items = model;
        final InputTextEntry entry = activity.getQuoteLists();
        entry.categories.add(0, mine);

        activity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.viewPager.setAdapter(new InputTextPagerAdapter(activity.getSupportFragmentManager(), entry));
                activity.tabLayout.setupWithViewPager(activity.viewPager);
            }
        });
        // Called right after posting, so the loaded signal can arrive before the adapter is set.
        activity.notifyDataLoaded();
    }

    public EnterTextLoadTask(EnterTextScreenActivity activity) {
        super();
        this.activity = activity;
    }
}
