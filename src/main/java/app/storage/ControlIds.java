/*
 * Holds the mutable state that ChangeTracker reads: a hash set of category-plus-label tags and a
 * list of four R.id view ids.
 */
package app.storage;

import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ControlIds {


    public Set<String> tags = new HashSet<>();
    public Integer[] idArray = {
            R.id.btn_layer_background_image,
            R.id.btn_edit_text_resize,
            R.id.btn_style_opacity,
            R.id.btn_bg_opacity};

    /**
     * The ArrayList copies the fixed-size Arrays.asList view, so idList can grow or shrink without
     * touching idArray.
     */
    public List<Integer> idList = new ArrayList<>(Arrays.asList(idArray));


}
