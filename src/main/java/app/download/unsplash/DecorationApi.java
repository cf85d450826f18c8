package app.download.unsplash;

import app.source.image.EmptyHolder;

import j.i0;

import java.util.List;

import l.d;
import l.h0.f_2;
import l.h0.t;
import l.h0.y;

public interface DecorationApi {
    @f_2("decoration/groups")
    d<List<String>> fetchGroups(@t("type") String type);

    @f_2("decoration/photos")
    d<List<EmptyHolder>> fetchPhotos(@t("type") String type,
                                     @t("group_name") String group,
                                     @t("page") int page,
                                     @t("per_page") int per_page,
                                     @t("hl") String deviceCountry);

    @f_2
    d<i0>   fetchImage(@y String url);
}
