/*
 * Imports a picked font. run copies the content behind the Uri into the target file, overwriting
 * it, then records the file in the added-fonts table. Only when that insert reports a new entry
 * does it post to the main thread to put a TextLayer for the font into the panel's list and select
 * it. The controller is told the data loaded after the copy attempt, whether or not a font was
 * added.
 */
package editor.text.panel;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.storage.model.LabelPair;
import app.layers.model.TextLayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Copies a picked font file into the target file and adds it to the font list
public class FileCopyTask implements Runnable
{
   public final Uri uri;
   public final File file;
   public final FontPanel editor;

   public FileCopyTask(FontPanel editor, Uri uri, File file)
   {
      this.editor = editor;
      this.uri = uri;
      this.file = file;
   }

   @Override
   public void run()
   {
      try
      {
         // openInputStream throws FileNotFoundException for a missing source. That skips the rest,
         // including notifyDataLoaded.
         final InputStream inputStream = this.editor.controller.getAnimationHost().getContentResolver().openInputStream(this.uri);
         if (inputStream != null)
         {
            FileOutputStream outputStream = null;
            try
            {
               outputStream = new FileOutputStream(this.file, false);
               // Copies in 1024-byte chunks until read returns -1 at end of stream; an IOException
               // during the copy is printed, and the code still goes on to the exists check below.
               byte[] buf = new byte[1024];
               int len;
               while ((len = inputStream.read(buf)) != -1)
                  outputStream.write(buf, 0, len);
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
            finally
            {
               if (outputStream != null)
                  try
                  {
                     outputStream.close();
                  }
                  catch (IOException e)
                  {
                     e.printStackTrace();
                  }
            }
            if (this.file.exists())
            {
               // The label is the file name up to its last dot, so Roboto-Bold.ttf gives
               // Roboto-Bold, paired with the full path. FontItemCallback rebuilds the same name
               // and path pair later to delete the entry.
               final LabelPair pair = new LabelPair(this.file.getName().substring(0, this.file.getName().lastIndexOf(".")), this.file.getPath());
               // A false result, meaning the pair is already in the table, keeps the font from
               // being added to the list a second time.
               if (this.editor.fontTable.insertIfNotExists(pair))
               {
                  final TextLayer layer = new TextLayer(this.file.getName().substring(0, this.file.getName().lastIndexOf(".")), this.file.getPath());
                  // The list insert and the adapter notification both use index 2, on the main
                  // thread, so the list and the adapter stay in step.
                  new Handler(Looper.getMainLooper()).post(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        FileCopyTask.this.editor.fonts.add(2, layer);
                        // The font is still added to the list without an adapter, but it is only
                        // shown as selected when one exists.
                        if (FileCopyTask.this.editor.fontAdapter != null)
                        {
                           FileCopyTask.this.editor.fontAdapter.notifyItemInserted(2);
                           FileCopyTask.this.editor.selectFont(layer, 2);
                        }
                     }
                  });
               }
            }
         }
         this.editor.controller.notifyDataLoaded();
      }
      catch (FileNotFoundException e)
      {
         e.printStackTrace();
      }
   }
}
