/*
 * Offers a bottom sheet for choosing a photo source, plus static helpers for the steps that
 * follow. Tapping camera or gallery first requests runtime permissions. Only when every one is
 * granted does it call the matching ImageSelectCallBack method and dismiss the sheet. The callback
 * can then use takePicture or cropImageUri, whose results return through the activity's result
 * callback under the given request codes. getBitmapFromUri and getImageStr turn the chosen image
 * into a Bitmap or a base64 data URI.
 */
package com.elnozo.atompi.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.elnozo.atompi.R;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SelectPicDialog {
    private Context context;
    private TextView tvGallery, tvCamera, tvCancel;
    ImageSelectCallBack callBack;

    /**
     * Static, so it holds the sheet shown most recently by any instance; the click handlers use
     * the onBind parameter of the same name instead.
     */
    static BottomDialog dialog;

    public SelectPicDialog(Context context, ImageSelectCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void showDialog() {
        dialog = BottomDialog.show(new OnBindView<BottomDialog>(R.layout.dialog_select_image) {
            @Override
            public void onBind(BottomDialog dialog, View v) {
                tvGallery = v.findViewById(R.id.tv_gallery);
                tvCamera = v.findViewById(R.id.tv_camera);
                tvCancel = v.findViewById(R.id.tv_cancel);
                // Camera needs camera plus image and storage access; if any is refused, nothing is
                // called and the sheet stays open.
                tvCamera.setOnClickListener(v1 -> {
                    XXPermissions.with(context).permission(Permission.CAMERA)
                            .permission(Permission.READ_MEDIA_IMAGES)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .request((permissions, all) -> {
                                if (all) {
                                    callBack.selectCamera();
                                    dialog.dismiss();
                                }
                            });

                });
                // Gallery asks for the same storage permissions without camera, with the same
                // all-or-nothing rule.
                tvGallery.setOnClickListener(v1 -> {
                    XXPermissions.with(context).permission(Permission.READ_MEDIA_IMAGES)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .request((permissions, all) -> {
                                if (all) {
                                    callBack.selectGallery();
                                    dialog.dismiss();
                                }
                            });
                });
                tvCancel.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

            }
        });
    }

    public interface ImageSelectCallBack {
        void selectCamera();

        void selectGallery();
    }

    /**
     * The capture app writes the full-size photo to uri instead of returning a thumbnail; the
     * read-grant flag passes uri access to that app.
     */
    public static void takePicture(Activity activity, Uri uri, int code) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Uses the platform crop action. The aspect ratio and output size shape the crop, and with
     * return-data false the JPEG result is written to outputUri rather than carried in the result
     * intent. For example, aspect 1:1 with 300 by 300 gives a square 300-pixel image.
     */
    public static void cropImageUri(Activity activity, Uri uri, Uri outputUri, int aspectX, int aspectY, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes the whole image at full size through the content resolver; any failure is logged and
     * gives null, so callers must check.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole file into memory as a data URI. For example, "a.png" gives
     * "data:image/png;base64,...". A name with no dot uses "jpeg". Returns null when the file
     * can't be read.
     */
    public static String getImageStr(File file) {
        String result = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // For a file just opened, available() is its remaining length, so the buffer is sized
            // to the whole file.
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            result = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only the last dot counts, so "photo.v2.png" gives "png"; the extension is used as is, so
        // "a.JPG" gives image/JPG.
        int index = file.getName().lastIndexOf(".");
        String ext = "jpeg";
        if (index != -1) {
            ext = file.getName().substring(index + 1);
        }

        return "data:image/" + ext + ";base64," + result;
    }


    /**
     * 判断是否有sdcard
     *
     * @return 是否有sdcard
     */
    public static boolean hasSdcard() {
        // Only a read-write mount counts; a read-only or removed card returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


}
