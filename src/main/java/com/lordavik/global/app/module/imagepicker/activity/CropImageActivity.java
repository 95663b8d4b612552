/*
 * Runs without a layout: onCreate hands the whole job to a worker thread, and the activity
 * finishes itself when that thread is done. Callers launch it through startToUpload or
 * startForFile, whose extras onCreate reads back; a null file_path selects the upload branch. crop
 * decodes, cuts and scales the picture, and onCreate then encodes it as JPEG at quality 90 for
 * either output.
 */
package com.lordavik.global.app.module.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.lordavik.global.app.R;
import com.lordavik.global.app.module.article.detail.data.PicThumbnails;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import static com.brimemex.dls.marble.common.util.UploadUtilsKt.uploadJEPGPic;
import static com.lordavik.global.app.module.support.utils.StringExtensionsKt.toCropUrlAsWidth;

/**
 * Crops the picture around its centre to the aspect of outputX:outputY and scales it to that size,
 * then writes it to a file or uploads it. An upload returns the remote url and its thumbnails
 * (PicThumbnails as JSON, at the widths MediaInfo.findThumbnail crops to: S 200, M 600, L 800).
 */
public class CropImageActivity extends AppCompatActivity {

    /**
     * The same launch with no file path, which makes onCreate take the upload branch.
     */
    public static void startToUpload(Activity activity, String picUri, int outputX, int outputY, int requestCode) {
        startForFile(activity, picUri, outputX, outputY, null, requestCode);
    }

    public static void startForFile(Activity activity, String picUri, int outputX, int outputY, String filePath, int requestCode) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("uri", picUri);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("file_path", filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance skips the work, so a configuration change during the crop does not
        // start a second thread or a second upload.
        if (savedInstanceState != null) return;
        Intent in = getIntent();
        String filePath = in.getStringExtra("file_path");
        // Decoding, compressing, writing and uploading all block, so they run off the main thread;
        // only the error toast is posted back to it.
        new Thread(() -> {
            Intent result = new Intent();
            // Any exception in decoding, cropping, writing or uploading lands in the catch. The
            // catch shows a toast and sets no result, so the caller gets RESULT_CANCELED; finish
            // runs in both cases.
            try {
                // Missing size extras read as 0, which makes crop return the decoded picture uncut
                // and unscaled.
                Bitmap bitmap = crop(Uri.parse(in.getStringExtra("uri")), in.getIntExtra("outputX", 0), in.getIntExtra("outputY", 0));
                if (filePath != null) {
                    try (OutputStream out = new FileOutputStream(filePath)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    result.putExtra("file_path", filePath);
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    String url = uploadJEPGPic(out.toByteArray());
                    result.putExtra("remote_file_name", url);
                    result.putExtra("remote_pic_thumbnail", JSON.toJSONString(new PicThumbnails(
                            toCropUrlAsWidth(url, 200), toCropUrlAsWidth(url, 600), toCropUrlAsWidth(url, 800))));
                }
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this, R.string.now_picker_image_error, Toast.LENGTH_LONG).show());
            }
            finish();
        }).start();
    }

    private Bitmap crop(Uri uri, int outputX, int outputY) throws Exception {
        Bitmap src;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            src = BitmapFactory.decodeStream(in);
        }
        int w = src.getWidth(), h = src.getHeight();
        if (outputX <= 0 || outputY <= 0) return src;
        // This is the largest centred window of the target aspect. For a 1000x500 source and a
        // 300x200 output, cw = min(1000, 500*300/200 = 750) = 750 and ch = min(500, 1000*200/300 =
        // 666) = 500, so the cut starts at (125, 0) and is then scaled to 300x200. Integer
        // division can leave the window a pixel off the exact ratio.
        int cw = Math.min(w, h * outputX / outputY), ch = Math.min(h, w * outputY / outputX);
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // Passing true as the filter flag makes the scaling use bilinear filtering.
        return Bitmap.createScaledBitmap(cut, outputX, outputY, true);
    }
}
