/*
 * Runnable posted by BaseDialog.onViewCreated. It logs, and if a dismiss is still pending it calls
 * dismissWhenReady again.
 */
package app.ui.dialog;

import android.util.Log;

public class DeferredShowTask implements Runnable
{
    private final BaseDialog owner;

    @Override
    public void run()
    {
        Log.d("BaseDialog", "onViewCreated  CALLED");
        if (owner.showPending)
            owner.dismissWhenReady();
    }

    public DeferredShowTask(BaseDialog dialog)
    {
        owner = dialog;
    }
}
