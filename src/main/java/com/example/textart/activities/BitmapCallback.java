package com.example.textart.activities;

import g.c.a.a;

/**
 * Decode callback handed to f_2.a; it keeps the runnable that created it.
 */
public class BitmapCallback implements a {
    public final PictureToBitmapRunnable runnable;

    public BitmapCallback(PictureToBitmapRunnable runnable) {
        this.runnable = runnable;
    }
}
