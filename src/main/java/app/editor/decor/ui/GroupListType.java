package app.editor.decor.ui;

import java.util.ArrayList;

import app.source.image.LogMessage;

import com.google.gson.reflect.TypeToken;

/**
 * Passed through getType() when TypographyScreen reads the cached group list. It carries
 * ArrayList<LogMessage>.
 */
public class GroupListType extends TypeToken<ArrayList<LogMessage>> {

    /**
     * The screen argument is never used.
     */
    public GroupListType(TypographyScreen typographyScreen) {
    }
}
