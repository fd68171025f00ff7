/*
 * Runs a pick-or-shoot-then-crop flow through startActivityForResult. goCamera or goGallery opens
 * the source; the caller passes that result to cropCamera or cropGallery, which start the system
 * crop activity with request code 1030. The crop result then goes to processCropResult, which
 * turns it into a Bitmap. The camera path needs the same file path in goCamera and cropCamera,
 * because the photo is written to that path and cropped from it. If no activity handles the camera
 * or crop intent, a toast is shown instead.
 */
package com.dorlavia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorlavia.R;

import java.io.File;

/**
 * Selecting photos
 *
 */
public class PhtotoSelectCropUtil {
    /**
     * operating camera
     */
    public static void goCamera(Activity context, int requestCode, String mFilePath) {
        try {
            // captured picture intent
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // take photos to save pictures
            Uri mTakePhotoUri = Uri.fromFile(new File(mFilePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
            context.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            UIUtils.showToastSafe(R.string.camera_null);
        }
    }

    /**
     * operating the gallery
     */
    public static void goGallery(Activity context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");// 相片类型
        // The request code is fixed at 1028, so the caller's onActivityResult must route that code
        // to cropGallery.
        context.startActivityForResult(intent, 1028);
    }

    /**
     * Calling system clipping tools
     */
    public static void cropGallery(Activity context, Intent data, int resultCode) {
        // Any result other than OK, such as a cancel, does nothing.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                String fileName = null;
                if (data.getScheme().equals("content")) {
                    fileName = AppDirectoryManager.getFileNameByUri(context, uri);
                } else {
                    fileName = uri.getPath();
                }
                crop(Uri.parse("file://" + fileName), context);
            }
        }
    }

    public static void cropCamera(Activity context, Intent data, int resultCode, String mFilePath) {
        // Does nothing when the path is empty; the data Intent is not used here.
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mFilePath)) {
            crop(Uri.parse("file://" + mFilePath), context);
        }
    }

    private static void crop(Uri uri, Activity context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true sent up the plan to cut the view
        intent.putExtra("crop", "true");
        /**aspectX aspectY is the width of the height of the ratio of */
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY is the width of the cut image
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // The output Uri is the same as the input, so the cropped image is written over the source
        // file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("noFaceDetection", true); // no face detection
        // Asks for the bitmap in the "data" extra, which processCropResult checks before looking
        // at the file.
        intent.putExtra("return-data", true);
        try {
            context.startActivityForResult(intent, 1030);
        } catch (ActivityNotFoundException e) {
            UIUtils.showToastSafe(R.string.camera_null);
        }
    }

    /**
     * Reads the cropped picture from the result: the returned bitmap data, or else the file behind the result Uri
     */
    public static Bitmap processCropResult(Activity context, Intent data, int resultCode) {
        // Returns null on a non-OK result, on a null Intent, or when neither the extra nor the
        // decoded file yields a bitmap.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data == null) {
            return null;
        }
        Bitmap photo = data.getParcelableExtra("data");
        if (photo != null) {
            return photo;
        }
        Uri uri = data.getData();
        if (uri != null) {
            String fileName = null;
            // Resolves the path the same way cropGallery does, then decodes the file at full size.
            if (data.getScheme().equals("content")) {
                fileName = AppDirectoryManager.getFileNameByUri(context, uri);
            } else {
                fileName = uri.getPath();
            }
            photo = BitmapFactory.decodeFile(fileName);
            if (photo != null) {
                return photo;
            }
        }
        return null;
    }
}
