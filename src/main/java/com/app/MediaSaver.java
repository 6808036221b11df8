/*
 * Saves bitmaps, image files and video files into the gallery under DCIM/<package name>. Below
 * Android Q it writes real files in the public DCIM directory and asks MediaScannerConnection to
 * index them. On Q and above it inserts a MediaStore row built by buildImageValues or
 * buildVideoValues and writes the content through the ContentResolver. It then updates that row
 * with one key set to 0. Failures caught along the way are printed and reported as false.
 */
package com.app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class MediaSaver {

    /**
     * Log tag shared by every Log.d call in this class.
     */
    private static final String TAG = StringDecoder.decode("");

    /**
     * Copies only when both the device and the app's target SDK are Q or higher, and then deletes
     * the source file. Otherwise it does nothing and the file stays where it is.
     */
    private static void copyFileToMediaStore(Context context, ContentResolver contentResolver, File file, Uri uri) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            OutputStream outputStream = contentResolver.openOutputStream(uri);
            Files.copy(file.toPath(), outputStream);
            outputStream.close();
            file.delete();
        }
    }

    /**
     * Holds the current time joined with a decoded suffix, a relative path of DCIM/<package name>,
     * the integer 1 and three separate clock readings, which can differ by a millisecond or more.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static ContentValues buildImageValues(Context context){
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), System.currentTimeMillis() + StringDecoder.decode(""));
        values.put(StringDecoder.decode(""), StringDecoder.decode(""));
        values.put(StringDecoder.decode(""), Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        values.put(StringDecoder.decode(""), 1);
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        return values;
    }

    /**
     * The DCIM/<package name> path is added only on Q and above. The file name fills two entries,
     * dateMillis three and the file length one; the length is 0 for a missing file.
     */
    public static ContentValues buildVideoValues(Context context, File videoFile, long dateMillis) {
        ContentValues values = new ContentValues();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(StringDecoder.decode(""), Environment.DIRECTORY_DCIM
                + File.separator + context.getPackageName());
        values.put(StringDecoder.decode(""), videoFile.getName());
        values.put(StringDecoder.decode(""), videoFile.getName());
        values.put(StringDecoder.decode(""), StringDecoder.decode(""));
        values.put(StringDecoder.decode(""), dateMillis);
        values.put(StringDecoder.decode(""), dateMillis);
        values.put(StringDecoder.decode(""), dateMillis);
        values.put(StringDecoder.decode(""), videoFile.length());
        return values;
    }

    /**
     * A null bitmap returns false at once; otherwise the SDK level picks the direct-file path or
     * the MediaStore path.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap){
        if(bitmap == null) return false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            return saveBitmapToFile(context, bitmap);
        }else{
            return saveBitmapToMediaStore(context, bitmap);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static boolean saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        Uri imageCollection;
        // The external collection is used only when the storage state equals the decoded constant;
        // any other state falls back to the internal collection.
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {//根据外部存储状态选择图片集合
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            imageCollection = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        ContentValues values = buildImageValues(context);

        Uri insertUri = context.getContentResolver().insert(imageCollection, values);

        OutputStream os = null;
        // A failed insert yields null, so no row exists and there is nothing to clean up.
        if (insertUri == null) return false;
        try {//将bitmap存入用户公用文件选择中，供多个应用共享访问。
            os = context.getContentResolver().openOutputStream(insertUri);
            // Writes at JPEG quality 100. Unlike saveBitmapToFile, this path does not recycle the
            // bitmap, so the caller can still use it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // Clearing first makes the update below change only the single key put next, leaving
            // the other inserted values as they are.
            values.clear();

            values.put(StringDecoder.decode(""), 0);
            context.getContentResolver().update(insertUri, values, null, null);
            return true;
        } catch (Exception e) {
            // Removes the inserted row so a failed write leaves no empty entry behind.
            context.getContentResolver().delete(insertUri, null, null);
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean saveBitmapToFile(Context context, Bitmap bitmap) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        // The target is DCIM/<package name>/<current millis><decoded suffix>, so each call
        // normally makes a new file.
        File file = new File(dcim, context.getPackageName() + File.separator + System.currentTimeMillis() + StringDecoder.decode(""));
        OutputStream os = null;
        boolean isSuccess = false;
        try {
            if (!file.exists()) {
                // Creates the package folder under DCIM first, because createNewFile fails when
                // the parent is missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            os = new BufferedOutputStream(new FileOutputStream(file));
            isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // The bitmap is recycled after writing, so the caller must not draw or reuse it
            // afterwards.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Scanning runs whatever isSuccess holds; the callback only logs the scanned path and URI.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{StringDecoder.decode("")}, (s, uri) -> {
                    Log.d(TAG, StringDecoder.decode("") + s + " " + uri);
                });
        return isSuccess;
    }

    public static boolean saveImageFile(Context context, String imageFilePath) {
        Log.d(TAG, StringDecoder.decode("") + imageFilePath + StringDecoder.decode(""));
        try {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
            // saveBitmap then returns false.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
            return saveBitmap(context, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveVideoFile(Context context, String videoFilePath) {
        Log.d(TAG, StringDecoder.decode("") + videoFilePath + StringDecoder.decode(""));
        // Below Q the video is copied as a plain file; from Q on it goes through MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return copyVideoToDcim(context, videoFilePath);
        } else {
            return saveVideoToMediaStore(context, videoFilePath);
        }
    }

    private static boolean saveVideoToMediaStore(Context context, String videoFilePath) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            File videoFile = new File(videoFilePath);
            Uri saveUri;
            if (Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
                saveUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                saveUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            }
            // Uses the file's own name and size, with one timestamp for all three date entries.
            ContentValues contentValues = buildVideoValues(context, videoFile, System.currentTimeMillis());
            Uri uri = contentResolver.insert(saveUri, contentValues);
            // On Q and above with a target of Q or higher, this also deletes the source file after
            // copying.
            copyFileToMediaStore(context, contentResolver, videoFile, uri);

            // Clearing makes the update touch only the one key set to 0 here.
            contentValues.clear();
            contentValues.put(StringDecoder.decode(""), 0);
            context.getContentResolver().update(uri, contentValues, null, null);
            // Broadcasts an intent with a decoded action and the new row's URI.
            context.sendBroadcast(new Intent(StringDecoder.decode(""), uri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes to DCIM/<package name>/<original file name>, replacing any file of the same name
     * there. Unlike the MediaStore path, the source file is kept.
     */
    private static boolean copyVideoToDcim(Context context, String videoFilePath) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File videoFile = new File(videoFilePath);
        File saveFile = new File(dcim, context.getPackageName() + File.separator + videoFile.getName());
        FileInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(videoFile);
            saveFile.getParentFile().mkdirs();
            outputStream = new BufferedOutputStream(new FileOutputStream(saveFile));
            byte[] buffer = new byte[1024];
            int i;
            // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
            while ((i = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, i);
            }
            MediaScannerConnection.scanFile(context, new String[]{saveFile.getAbsolutePath()},
                    new String[]{StringDecoder.decode("")}, (s, uri) -> {
                        Log.d(TAG, StringDecoder.decode("") + s + " " + uri);
                    });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
