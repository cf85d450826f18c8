package com.example.textart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.picstextphotoeditor.addtextonphoto.R;
import com.example.textart.common.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    @After
    public void tearDown() {
        Screens.reset();
    }

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/h4-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static EditorScreenActivity openEditor() {
        ScreenStateManager states = ScreenStateManager.INSTANCE;
        BaseApplication.appConfig = states;
        states.stateStack.add(ScreenState.EDITOR_SCREEN_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorScreenActivity.class);
        EditorScreenActivity.EditorParams param = new EditorScreenActivity.EditorParams();
        param.backgroundColor = Color.WHITE;
        param.imageAspect = 1f;
        intent.putExtra("EDITOR_SCREEN_PARAM_KEY", param);
        return Screens.open(intent);
    }

    @Test
    public void explore() throws Exception {
        EditorScreenActivity editor = openEditor();
        shot(editor, "open");
        Screens.click(editor, R.id.btn_add_text);
        shot(editor, "addtext");
    }
}
