/*
 * Gives Gson the ArrayList of LogMessage type for reading cached sticker groups.
 */
package app.editor.decor.ui;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

import app.source.image.LogMessage;

public class StickerGroupTypeToken extends TypeToken<ArrayList<LogMessage>> {
  public StickerGroupTypeToken(StickerDecorFragment fragment) {
  }
}
