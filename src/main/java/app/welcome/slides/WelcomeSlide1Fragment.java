/*
 * Shows the first welcome slide by inflating its layout. onCreate and onViewCreated add nothing,
 * so the slide holds no state and handles no input; WelcomePagerAdapter serves it for position 0
 * and any unmatched position.
 */
package app.welcome.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.picstextphotoeditor.addtextonphoto.R;

public class WelcomeSlide1Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.wellcome_slide_fragment1_layout, container, false);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
