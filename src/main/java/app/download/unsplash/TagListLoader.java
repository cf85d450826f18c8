package app.download.unsplash;

import app.download.TagListCallback;
import app.source.image.LogMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the group names of DecorationApi.fetchGroups into LogMessages and hands them to the
 * callback on the repository's main handler: -1 for an empty list, the HTTP status for an error
 * response, 0 when the request failed.
 */
public class TagListLoader implements Callback<List<String>> {
    public final StickerRepository repository;
    public final TagListCallback callback;

    public TagListLoader(StickerRepository repository, TagListCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<List<String>> call, Response<List<String>> response) {
        if (response.code() != 200) {
            deliverError(response.code());
            return;
        }
        List<String> names = response.body();
        if (names == null || names.isEmpty()) {
            deliverError(-1);
            return;
        }
        // An ArrayList, because the screens insert their fixed tabs in front of the groups.
        final List<LogMessage> groups = new ArrayList<>();
        for (String name : names) {
            groups.add(new LogMessage(name));
        }
        repository.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback.isCancelled())
                    return;

                callback.onListLoaded(groups);
            }
        });
    }

    @Override
    public void onFailure(Call<List<String>> call, Throwable throwable) {
        deliverError(0);
    }

    public final void deliverError(final int code) {
        repository.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback.isCancelled())
                    return;

                callback.onError(code);
            }
        });
    }
}
