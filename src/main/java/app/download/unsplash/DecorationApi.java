/*
 * Declares the Retrofit endpoints of the decoration server: group names and paged photos for a
 * type, photo search, the font list, and a raw image download. Paths resolve against the base URL
 * of the Retrofit instance that creates the proxy, whose Gson converter turns JSON bodies into the
 * declared lists.
 */
package app.download.unsplash;

import app.source.image.ImageUrls;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DecorationApi {
    @GET("decoration/groups")
    Call<List<String>> fetchGroups(@Query("type") String type);

    @GET("decoration/photos")
    Call<List<ImageUrls>> fetchPhotos(@Query("type") String type,
                                     @Query("group_name") String group,
                                     @Query("page") int page,
                                     @Query("per_page") int per_page,
                                     @Query("hl") String deviceCountry);

    /**
     * An absolute url here replaces the base URL entirely, and the body is handed back as raw
     * bytes.
     */
    @GET
    Call<ResponseBody>   fetchImage(@Url String url);

    /**
     * Background photos whose name or category matches the query.
     */
    @GET("search/photos")
    Call<List<ImageUrls>> searchPhotos(@Query("query") String query,
                                       @Query("page") int page,
                                       @Query("per_page") int perPage);

    /**
     * The font store list: one object per font with "name", "url" and "preview_url".
     */
    @GET("fonts")
    Call<List<JsonObject>> fetchFonts();
}
