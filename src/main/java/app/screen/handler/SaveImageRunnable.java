/*
 * Saves the result image to shared pictures and records it. The source stream is decoded, then
 * written as PNG when the source extension contains "png" and as JPEG otherwise. On API 29 and
 * above the write goes through a pending MediaStore row, and below that through ImageStorage plus
 * a media store insert. The outcome is a content URI, a file path, or empty on failure. It is
 * stored in activity.projectDir for ProjectUpdateRunnable and decides the toast, and a success
 * also adds a TimestampedPair row to myImageTable before the loading overlay is hidden.
 */
package app.screen.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.storage.model.TimestampedPair;
import app.source.image.FileImageSource;
import app.storage.QualityLevel;
import app.storage.ImageStorage.CompressOption;
import app.storage.ImageStorage.FolderType;
import app.storage.ImageStorage;
import app.util.compat.AndroidUtils;

import com.example.textart.activities.ResultScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import java.io.File;

public class SaveImageRunnable implements Runnable {
    public final ResultScreenActivity activity;

    public SaveImageRunnable(ResultScreenActivity resultScreenActivity) {
        activity = resultScreenActivity;
    }

    @Override
    public void run() {
        QualityLevel toastQuality = QualityLevel.NORMAL;
        // Empty marks failure: only a finished write replaces it, and the legacy branch copies in
        // an empty path when its write fails.
        String imagePath = "";
        ResultScreenActivity.ResultParams resultParams = activity.resultParams;

        // With no params nothing is saved and projectDir is left as it was, but the overlay is
        // still hidden.
        if (resultParams != null) {
            FileImageSource image = resultParams.image;
            FolderType folderType = FolderType.PICTURE;
            // The extension keeps its dot and starts at the last one, e.g. "/x/a.b.png" gives
            // ".png", which is also appended to the new display name.
            String resultPath = image.getPathOrEmpty();
            // get extension for saving image
            String extension = resultPath.substring(resultPath.lastIndexOf("."));
            Bitmap saveBitmap = null;
            Uri bitmapUri = null;
            ContentValues bitmapMetaValues = null;

            try {
                // An undecodable stream gives null, which skips every write so imagePath stays
                // empty.
                saveBitmap = BitmapFactory.decodeStream(image.openStream());
                if (saveBitmap != null) {
                    // PNG save flow
                    if (extension.contains("png")) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            bitmapMetaValues = new ContentValues();
                            bitmapMetaValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                            // The display name is the prefix, the current millis and the source
                            // extension, e.g. millis 1000 with ".png" gives
                            // "pics_text_image_1000.png".
                            bitmapMetaValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                    String.format("%s_%s%s", "pics_text_image", System.currentTimeMillis(), extension));
                            // IS_PENDING keeps the new row hidden from other apps until the bytes
                            // are written.
                            bitmapMetaValues.put(MediaStore.Images.ImageColumns.IS_PENDING, true);
                            // A null URI from insert skips writing, leaving imagePath empty.
                            bitmapUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bitmapMetaValues);
                            if (bitmapUri != null) {
                                if (AndroidUtils.saveBitmap(saveBitmap, activity.getContentResolver().openOutputStream(bitmapUri), CompressOption.PNG)) {
                                    String savedUri = bitmapUri.toString();
                                    // The same values are sent back with only IS_PENDING flipped,
                                    // which publishes the finished image.
                                    bitmapMetaValues.put(MediaStore.Images.ImageColumns.IS_PENDING, false);
                                    activity.getContentResolver().update(bitmapUri, bitmapMetaValues, null, null);
                                    imagePath = savedUri;
                                } else {
                                    // A failed write removes the pending row so no empty entry is
                                    // left behind.
                                    activity.getContentResolver().delete(bitmapUri, null, null);
                                }
                            }
                        } else {
                            // Below API 29 the file is written directly. An empty returned path
                            // means the write failed. The insertIntoMediaStore result is ignored.
                            String savedPath = ImageStorage.instance.writeBitmap(folderType, saveBitmap, CompressOption.PNG);
                            if (!savedPath.isEmpty()) {
                                File file = new File(savedPath);
                                AndroidUtils.insertIntoMediaStore(file, activity);
                            }
                            // Assigned even when empty, so a failed legacy write still reads as
                            // failure below.
                            imagePath = savedPath;
                        }
                    } else {
                        // JPEG save flow
                        if (Build.VERSION.SDK_INT >= 29) {
                            bitmapMetaValues = new ContentValues();
                            bitmapMetaValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                            bitmapMetaValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                    String.format("%s_%s%s", "pics_text_image", System.currentTimeMillis(), extension));
                            bitmapMetaValues.put(MediaStore.Images.ImageColumns.IS_PENDING, true);
                            bitmapUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bitmapMetaValues);
                            if (bitmapUri != null) {
                                // Same steps as the PNG branch but with JPEG compression; the
                                // display name still carries the source extension.
                                if (AndroidUtils.saveBitmap(saveBitmap, activity.getContentResolver().openOutputStream(bitmapUri), CompressOption.JPEG)) {
                                    String savedUri = bitmapUri.toString();
                                    bitmapMetaValues.put(MediaStore.Images.ImageColumns.IS_PENDING, false);
                                    activity.getContentResolver().update(bitmapUri, bitmapMetaValues, null, null);
                                    imagePath = savedUri;
                                } else {
                                    activity.getContentResolver().delete(bitmapUri, null, null);
                                }
                            }
                        } else {
                            String savedPath = ImageStorage.instance.writeBitmap(folderType, saveBitmap, CompressOption.JPEG);
                            if (!savedPath.isEmpty()) {
                                File file = new File(savedPath);
                                AndroidUtils.insertIntoMediaStore(file, activity);
                            }
                            imagePath = savedPath;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception leaves imagePath at its last value, which is empty unless the
                // write had already finished. The null check is needed because Log.d throws on a
                // null message.
                if (e.getMessage() != null) {
                    Log.d("error", e.getMessage());
                }
            }

            // Stored even when empty; ProjectUpdateRunnable requires it to be non-empty before
            // repointing a project.
            activity.projectDir = imagePath;
            if (TextUtils.isEmpty(imagePath)) {
                AndroidUtils.toastResource(toastQuality, R.string.save_image_project_failed);
            } else {
                AndroidUtils.toastResource(toastQuality, R.string.save_image_project_success);
                // insert new project to project list
                TimestampedPair currentProject = new TimestampedPair();
                int lastSlashIndex = 0;
                // A content URI needs a lookup for its name, while a plain file path just drops
                // everything up to the last slash, e.g. "/storage/Pictures/a.png" gives "a.png".
                if (!imagePath.contains("content://")) {
                    lastSlashIndex = imagePath.lastIndexOf("/") + 1;
                    currentProject.path = imagePath.substring(lastSlashIndex);
                } else {
                    // "_display_name" is the MediaStore display-name column, read as the first
                    // column of the first row.
                    String text = "_display_name";
                    Cursor cursor = activity.getContentResolver().query(Uri.parse(imagePath), new String[]{text}, (String) null, (String[]) null, (String) null);
                    String fileName = null;
                    // A null cursor, an empty result or a read error leaves fileName null; the
                    // cursor is closed either way.
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                fileName = cursor.getString(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    }

                    if (fileName != null) {
                        currentProject.path = fileName;
                    } else {
                        lastSlashIndex = imagePath.lastIndexOf("/") + 1;
                        currentProject.path = imagePath.substring(lastSlashIndex);
                    }
                }
                // name keeps the full path or URI, while path keeps only the short name.
                currentProject.name = imagePath;
                currentProject.time = System.currentTimeMillis();
                activity.myImageTable.insert(currentProject);
            }
        }

        // Reached after success, failure and null params alike.
        activity.hideLoading();
    }
}
