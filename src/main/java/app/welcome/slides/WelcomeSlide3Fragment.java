/*
 * Shows the third and last welcome slide by inflating its layout. Its lifecycle methods add
 * nothing, so the slide has no state or logic; WelcomePagerAdapter serves it for position 2.
 */
package app.welcome.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.picstextphotoeditor.addtextonphoto.R;

public class WelcomeSlide3Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager attaches this view to the container.
        View rootView = inflater.inflate(R.layout.wellcome_slide_fragment3_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
