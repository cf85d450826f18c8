package app.editor.decor.ui;

import java.util.ArrayList;

import app.source.image.LogMessage;

import g.d.c.d0.a;

/**
 * Passed through its field b when TypographyScreen reads the cached group list. It carries
 * ArrayList<LogMessage>.
 */
public class GroupListType extends a<ArrayList<LogMessage>> {

    /**
     * The screen argument is never used.
     */
    public GroupListType(TypographyScreen typographyScreen) {
    }
}
