/*
 * Runs a short-lived activity that gets one image from either the in-app album screen or the
 * system camera, optionally crops it, and hands the result back to whoever started it. The static
 * start helpers pack the caller's options into extras. On the first onResume the activity reads
 * those extras and launches the album or the camera. The results come back through
 * onActivityResult, which routes them to the local, camera or crop handlers. Each step rereads the
 * same launching intent, and the inited flag is kept across recreation so the picker is launched
 * only once.
 */
package com.lordavik.global.app.module.imagepicker.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bratelor.dls.marble.basesdk.common.base.ActivityStarter;
import com.lordavik.global.app.R;
import com.lordavik.global.app.module.imagepicker.bean.PhotoInfo;
import com.lordavik.global.app.module.imagepicker.bean.PickerContract;
import com.lordavik.global.app.module.support.utils.NowToastUtils;

import java.io.File;
import java.util.List;

/**
 * Finishes itself after every path, with RESULT_OK plus path or upload extras, or with a
 * pass-through or PICKER_CODE_BACK result code when cancelled.
 */
public class PickImageActivity extends AppCompatActivity {

    /**
     * processIntent only tests for FROM_LOCAL, so any other value, not just FROM_CAMERA, opens the
     * camera.
     */
    public static final int FROM_LOCAL = 1; // 从本地图库
    public static final int FROM_CAMERA = 2; // 从相机
    /**
     * Bundle key under which inited survives activity recreation.
     */
    private static final String KEY_STATE = "state"; // 状态标记

    /**
     * Used both as the request code when starting CropImageActivity and as the result code sent
     * back on cancel when the caller set action_type.
     */
    private static final int PICKER_CODE_BACK = 3;
    private static final int CUT_CODE_PROFILE = 2;

    private static final int REQUEST_CODE_LOCAL = 1; // 请求码：本地图库
    private static final int REQUEST_CODE_CAMERA = 2; // 请求码：相机
    /**
     * Cropping is started with PICKER_CODE_BACK, whose value 3 equals this code, so crop results
     * reach the REQUEST_CODE_CROP branch of onActivityResult.
     */
    private static final int REQUEST_CODE_CROP = 3; // 请求码：裁切


    /**
     * 启动图片选择
     *
     * @param context        Activity防止泄露
     * @param requestCode    对应的request code
     * @param fromType       从拍照或则图库选择
     * @param targetFilePath 选择后的存储的本地文件路径
     * @param actionType     action类型，用于返回action
     */
    public static void start(ActivityStarter context, int requestCode, int fromType, String targetFilePath, int actionType) {
        // The extra keys written here must match the ones read in processIntent, pickIntent and
        // crop; need-crop is not set, so it defaults to false.
        Intent intent = new Intent(context.getContext(), PickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("action_type", actionType);
        intent.putExtra("file_path", targetFilePath);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动图片选择
     *
     * @param context        Activity防止泄露
     * @param requestCode    对应的request code
     * @param fromType       从拍照或则图库选择
     * @param targetFilePath 选择后的存储的本地文件路径
     * @param actionType     action类型，用于返回action
     * @param needCrop       是否需要裁剪
     */

    public static void start(ActivityStarter context, int requestCode, int fromType, String targetFilePath, int actionType, boolean needCrop) {
        // Same as the previous overload, but sets need-crop; without outputX/outputY extras, crop
        // passes 0 for both sizes.
        Intent intent = new Intent(context.getContext(), PickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("action_type", actionType);
        intent.putExtra("file_path", targetFilePath);
        intent.putExtra("need-crop", needCrop);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动图片选择
     *
     * @param context Activity防止泄露
     * @param requestCode 对应的request code
     * @param fromType 从拍照或则图库选择
     * @param targetFilePath 选择后的存储的本地文件路径
     *
     */
    public static void start(ActivityStarter context, int requestCode, int fromType, String targetFilePath) {
        // Sets no action_type, so on cancel onActivityResult forwards the child's own result code
        // instead of PICKER_CODE_BACK.
        Intent intent = new Intent(context.getContext(), PickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", targetFilePath);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动图片选择
     *
     * @param context Activity防止泄露
     * @param requestCode 对应的request code
     * @param fromType 从拍照或则图库选择
     * @param targetFilePath 选择后的存储的本地文件路径

     * @param isMutiSelect 是否支持多选
     * @param maxMutiSelectSize 图片选择或拍摄的最大值
     * @param supportOriginal 是否支持原图
     * @param needCrop 是否需要裁剪
     * @param outputX 裁剪宽度
     * @param outputY 裁剪高度

     */
    public static void start(ActivityStarter context, int requestCode,
                             int fromType, String targetFilePath,
                             boolean isMutiSelect, int maxMutiSelectSize,
                             boolean supportOriginal,
                             boolean needCrop, int outputX, int outputY) {
        // The album options are forwarded to PickerAlbumActivity by makeLaunchIntent, but
        // need-crop and the sizes reach it only for the cover variant; here they drive this
        // activity's own crop step.
        Intent intent = new Intent(context.getContext(), PickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", targetFilePath);

        intent.putExtra("muti_select_mode", isMutiSelect);
        intent.putExtra("muti_select_size_limit", maxMutiSelectSize);
        intent.putExtra("support_original", supportOriginal);

        intent.putExtra("need-crop", needCrop);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动图片选择
     *
     * @param context Activity防止泄露
     * @param requestCode 对应的request code
     * @param fromType 从拍照或则图库选择
     * @param targetFilePath 选择后的存储的本地文件路径

     * @param isMutiSelect 是否支持多选
     * @param maxMutiSelectSize 图片选择或拍摄的最大值
     * @param supportOriginal 是否支持原图
     * @param needCrop 是否需要裁剪
     * @param outputX 裁剪宽度
     * @param outputY 裁剪高度
     * @param customResultKey 自定义权限的key
     * @param content 自定义权限的内容

     */
    public static void startCustomPermission(ActivityStarter context, int requestCode,
                             int fromType, String targetFilePath,
                             boolean isMutiSelect, int maxMutiSelectSize,
                             boolean supportOriginal,
                             boolean needCrop, int outputX, int outputY, String customResultKey, String content) {
        // The custompermission extras are copied into the album intent because makeLaunchIntent
        // checks hasExtra on custompermission_key.
        Intent intent = new Intent(context.getContext(), PickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", targetFilePath);

        intent.putExtra("muti_select_mode", isMutiSelect);
        intent.putExtra("muti_select_size_limit", maxMutiSelectSize);
        intent.putExtra("support_original", supportOriginal);

        intent.putExtra("need-crop", needCrop);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("custompermission_key", customResultKey);
        intent.putExtra("custompermission_content", content);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     *  启动图片选择，裁剪后上传
     *
     * @param context Activity防止泄露
     * @param requestCode 对应的request code
     * @param fromType 从拍照或则图库选择
     * @param targetFilePath 选择后的存储的本地文件路径
     * @param isMutiSelect 是否支持多选
     * @param maxMutiSelectSize 图片选择或拍摄的最大值
     * @param supportOriginal 是否支持原图

     * @param outputX 裁剪宽度
     * @param outputY 裁剪高度

     */
    public static void startCropUpload(ActivityStarter context, int requestCode,
                             int fromType, String targetFilePath,
                             boolean isMutiSelect, int maxMutiSelectSize,
                             boolean supportOriginal,
                             int outputX, int outputY) {
        // crop-uplad makes crop use CropImageActivity.startToUpload, and onCropped then returns
        // remote_file_name and remote_pic_thumbnail instead of file_path.
        Intent intent = new Intent(context.getContext(), PickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", targetFilePath);

        intent.putExtra("muti_select_mode", isMutiSelect);
        intent.putExtra("muti_select_size_limit", maxMutiSelectSize);
        intent.putExtra("support_original", supportOriginal);

        intent.putExtra("need-crop", true);
        intent.putExtra("crop-uplad", true);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * crop-cover makes makeLaunchIntent also pass need-crop, outputX and outputY on to the album
     * screen; need-crop is true here, so this activity also crops the picked image itself.
     */
    public static void startCropCover(ActivityStarter context, int requestCode,
                                       int fromType, String targetFilePath,
                                       boolean isMutiSelect, int maxMutiSelectSize,
                                       boolean supportOriginal,
                                       int outputX, int outputY) {
        Intent intent = new Intent(context.getContext(), PickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", targetFilePath);

        intent.putExtra("muti_select_mode", isMutiSelect);
        intent.putExtra("muti_select_size_limit", maxMutiSelectSize);
        intent.putExtra("support_original", supportOriginal);

        intent.putExtra("need-crop", true);
        intent.putExtra("crop-cover", true);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        context.startActivityForResult(intent, requestCode);
    }


    // 是否已处理过传入参数
    private boolean inited = false;


    @Override
    protected void onResume() {
        super.onResume();
        // Launching from onResume rather than onCreate lets onRestoreInstanceState set inited
        // first, so a recreated activity waits for the pending result instead of opening a second
        // picker.
        if (!inited) {
            processIntent();
            inited = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the guard in onResume still holds after the activity is recreated.
        outState.putBoolean(KEY_STATE, inited);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            inited = savedInstanceState.getBoolean(KEY_STATE);
        }
    }

    /**
     * 处理传入参数
     */
    private void processIntent() {
        // 解析来源
        int _from = getIntent().getIntExtra("from", FROM_LOCAL);
        // Missing from extra defaults to FROM_LOCAL, so the album is the default source.
        if (_from == FROM_LOCAL) {
            // 从本地图库
            pickFromLocal();
        } else {
            // 从相机
            pickFromCamera();
        }
    }


    /**
     * 从本地图库选取图片
     */
    private void pickFromLocal() {
        // 从本地图库选择图片
        Intent intent = pickIntent();
        // pickIntent as written always returns an intent, so this finish path is only a guard.
        if (null == intent) {
            PickImageActivity.this.finish();
        } else {
            // 启动选图界面
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        }
    }


    /**
     * 从相机取图片
     */
    private void pickFromCamera() {
        try {
            // The same file_path extra is the camera's output location, and it is later the
            // fallback path in pathFromResult.
            String _filePath = getIntent().getStringExtra("file_path");
            // With no target path the camera has nowhere to write, so the activity shows a storage
            // error and ends.
            if (TextUtils.isEmpty(_filePath)) {
                NowToastUtils.show(R.string.now_sdcard_not_enough_error, this);
                finish();
                return;
            }

            File _file = new File(_filePath);
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From API 24 on, the file is exposed through a FileProvider whose authority is the
            // package name, so that provider must be declared with that authority; older versions
            // get a plain file Uri.
            if (Build.VERSION.SDK_INT > 23) {
                Uri contentUri = FileProvider.getUriForFile(this, this.getPackageName(), _file);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(_file));
            }

            // 启动相机
            startActivityForResult(intent2, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            // 没有相机
            PickImageActivity.this.finish();
        } catch (Exception e) {
            // Any other failure, such as FileProvider rejecting a path outside its configured
            // roots, shows the storage error toast and finishes; a missing camera app finishes
            // silently.
            NowToastUtils.show(R.string.now_sdcard_not_enough_head_error, this);
            finish();
        }
    }

    /**
     * 本地图库选取界面的Intent
     */
    private Intent pickIntent() {
        Intent my_intent= getIntent();
        // Defaults when an extra is absent: single select, limit 9, no original, action_type 0, no
        // crop, sizes 0, not a cover crop.
        return makeLaunchIntent(this, my_intent.getBooleanExtra("muti_select_mode", false), my_intent.getIntExtra("muti_select_size_limit", 9), my_intent.getBooleanExtra("support_original", false), my_intent.getIntExtra("action_type", 0), my_intent.getBooleanExtra("need-crop", false),  my_intent.getIntExtra("outputX", 0), my_intent.getIntExtra("outputY", 0), my_intent.getBooleanExtra("crop-cover", false));
    }

    /**
     * Builds the intent for PickerAlbumActivity; file_path and the custom permission extras are
     * read from this activity's launching intent, not from the parameters.
     */
    private Intent makeLaunchIntent(Context context, boolean isMutiSelect,int maxMutiSelectSize, boolean supportOriginal, int actionType, boolean needCrop, int outputX, int outputY, boolean isCropCover) {
        Intent intent = new Intent();
        intent.setClass(context, PickerAlbumActivity.class);
        intent.putExtra("muti_select_mode", isMutiSelect);
        intent.putExtra("muti_select_size_limit", maxMutiSelectSize);
        intent.putExtra("support_original", supportOriginal);
        intent.putExtra("action_type", actionType);
        intent.putExtra("file_path", getIntent().getStringExtra("file_path"));

        if(getIntent().hasExtra("custompermission_key"))
        {
            intent.putExtra("custompermission_key", getIntent().getStringExtra("custompermission_key"));
            intent.putExtra("custompermission_content", getIntent().getStringExtra("custompermission_content"));

        }

        // needCrop and the output sizes are forwarded only for cover crops; in every other mode
        // cropping happens here after the album returns.
        if (isCropCover) {
            intent.putExtra("need-crop", needCrop);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        return intent;
    }

    /**
     * 解析Uri，得到正常图片路径
     *
     * @param data
     * @return 正常图片路径
     */
    private String pathFromResult(Intent data) {
        // Starts with the camera target path, which is returned when data is null or carries no
        // Uri, the usual case when EXTRA_OUTPUT was set.
        String _path = getIntent().getStringExtra("file_path");
        if (null != data && null != data.getData()) {

            // 查询图片
            Uri uri = data.getData();
            String projection = MediaStore.Images.Media.DATA;
            Cursor cursor = getContentResolver().query(uri, new String[]{projection}, null, null, null);


            if (null != cursor) {
                // 文档类Uri需按id到媒体库中查询
                if(uri.toString().contains("content://com.android.providers.media.documents/document/image")){
                    // Document Uris carry the media id after the last colon; for example, a
                    // decoded ".../document/image:42" gives id "42", which is then looked up by
                    // _ID in the external images table.
                    String imageUri = Uri.decode(uri.toString());
                    String id = imageUri.substring(imageUri.lastIndexOf(":")+1);

                    // Reads the DATA column of the first matching row and closes both cursors
                    // before returning that path.
                    Cursor cursorImage = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID+" = ?",new String[]{id},null);
                    cursorImage.moveToFirst();
                    String imagePath = cursorImage.getString(cursorImage.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                    if(!cursorImage.isClosed()){
                        cursorImage.close();
                    }
                    if(!cursor.isClosed()){
                        cursor.close();
                    }
                    return  imagePath;

                }else{

                    // For other Uris, the DATA column of the first row of the original query is
                    // taken as the path.
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndexOrThrow(projection);
                    String path = cursor.getString(index);

                    if (!cursor.isClosed()) {
                        cursor.close();
                    }

                    return path;
                }

            } else {
                // When the resolver returns no cursor, the Uri's path component is used as is.
                _path = uri.getPath();
            }
        }
        return _path;
    }

    // 从本地图库取到图片
    private void onPickedLocal(Intent data, int request_code) {
        getIntent().getBooleanExtra("muti_select_mode", false);
        try {
            // Only the first returned photo is used, even in multi-select mode, and nothing is
            // done when the list is null or empty.
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            if (photos != null && photos.size() >= 1) {
                // file_path here is the string form of the photo's image Uri, not necessarily a
                // filesystem path.
                String imgPath = photos.get(0).getImgUri().toString();
                // Crop mode is decided by this activity's own need-crop extra, independent of what
                // was forwarded to the album.
                if (getIntent().getBooleanExtra("need-crop", false)) {
                    crop( imgPath);
                } else {
                    // Copying data keeps every extra the album returned, with from_local and
                    // file_path added on top.
                    if (data != null) {
                        Intent intent = new Intent(data);
                        intent.putExtra("from_local", true);
                        intent.putExtra("file_path",  imgPath);
                        setResult(RESULT_OK, intent);
                        this.finish();
                    } else if (!TextUtils.isEmpty(imgPath)) {
                        Intent intent = new Intent(data);
                        intent.putExtra("from_local", true);
                        intent.putExtra("file_path", imgPath);
                        setResult(RESULT_OK, intent);
                        this.finish();
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.now_picker_image_error, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    // 从相机取得图片
    private void onPickedCamera(Intent data, int request_code) {
        // Exceptions from path resolution or cropping end the activity with a picker error toast.
        try {
            String localPath = pathFromResult(data);
            File f = new File(localPath);
            // crop receives a file: URI string built from the local path, for example
            // file:/sdcard/a.jpg for /sdcard/a.jpg.
            String path = f.toURI().toString();

            if (getIntent().getBooleanExtra("need-crop", false)) {
                crop( path);
            } else {
                // 返回结果
                if (!TextUtils.isEmpty(localPath)) {
                    Intent intent = new Intent();
                    // onActivityResult calls this only with REQUEST_CODE_CAMERA, so from_local is
                    // false on that path.
                    intent.putExtra("from_local", (request_code == REQUEST_CODE_LOCAL));
                    intent.putExtra("file_path", localPath);
                    setResult(RESULT_OK, intent);
                }
                // Finishes even when localPath is empty, in which case no result is set and the
                // caller sees the default cancel code.
                this.finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.now_picker_image_error, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * Sizes default to 0 when the caller gave none; the crop activity reports back under
     * PICKER_CODE_BACK.
     */
    private void crop(String picUri) {
        Intent my_intent = getIntent();
        int outputX = my_intent.getIntExtra("outputX", 0);
        int outputY = my_intent.getIntExtra("outputY", 0);
        String targetFilePath = my_intent.getStringExtra("file_path");

        if (my_intent.getBooleanExtra("crop-uplad", false)) {
            CropImageActivity.startToUpload(this, picUri, outputX, outputY, PICKER_CODE_BACK);
        } else {
            // In file mode the cropped image is written to the caller's target path, which
            // onCropped then returns.
            CropImageActivity.startForFile(this,  picUri, outputX, outputY, targetFilePath, PICKER_CODE_BACK);
        }
    }

    /**
     * Builds the final result from the launching intent's mode, not from the picked image.
     */
    private void onCropped(Intent data) {
        Intent my_intent = getIntent();
        String targetFilePath = my_intent.getStringExtra("file_path");
        Intent result = new Intent();
        // Upload mode returns the remote name and thumbnail reported by the crop activity; file
        // mode returns the original target path.
        if (my_intent.getBooleanExtra("crop-uplad", false)) {
            result.putExtra("remote_file_name", data.getStringExtra("remote_file_name"));
            result.putExtra("remote_pic_thumbnail", data.getStringExtra("remote_pic_thumbnail"));
        } else {
            result.putExtra("file_path", targetFilePath);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result直接返回
        if (resultCode != RESULT_OK) {
            // Callers that passed action_type get PICKER_CODE_BACK (3) on cancel or failure;
            // others get the child's result code unchanged.
            if (getIntent().hasExtra("action_type")) {
                setResult(PICKER_CODE_BACK);
            } else {
                setResult(resultCode);
            }
            finish();
            return;
        }

        // Only reached with RESULT_OK; request codes that match no case are ignored and the
        // activity stays open.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // 相机
                onPickedCamera(data, requestCode);
                break;
            case REQUEST_CODE_LOCAL:
                // 本地图库
                onPickedLocal(data, requestCode);
                break;
            // Also matches crop results, since they were requested with PICKER_CODE_BACK, which
            // has the same value.
            case REQUEST_CODE_CROP:
                // 裁切
                onCropped(data);
                break;
        }
    }
}
