package app.screen.handler;

import app.cache.table.TableDao;
import app.storage.model.PathHolder;

import com.example.textart.activities.EnterTextScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;

public class EnterTextLoadTask implements Runnable {
    public final EnterTextScreenActivity activity;

    @Override
    public void run() {
        // Without a table it reports loading done and returns before any query.
        if (activity.myQuoteTable == null) {
            activity.notifyDataLoaded();
            return;
        }

        TableDao dao = activity.myQuoteTable;

        List<PathHolder> objects = dao.queryAll();

        List<String> model = new ArrayList<String>();
        for (PathHolder object : objects) {
            // Inserting at index 0 reverses the queryAll order.
            model.add(0, object.path);
        }

        activity.getString(R.string.mine);

        // Always ends with a NullPointerException
        throw null;
    }

    public EnterTextLoadTask(EnterTextScreenActivity activity) {
        super();
        this.activity = activity;
    }
}
