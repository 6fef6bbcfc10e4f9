/*
 * Base activity for screens that pick images: a subclass calls a gotoPick method, the shared
 * selector activity returns file paths, and onActivityResult routes them by request code. A single
 * pick (111) goes to onPhotoSelect and then, unless needCropPhoto returns false, to UCrop, which
 * writes into the shared outfile. A multi pick (112) goes straight to onMultiPicSelected. When the
 * crop result arrives, outfile is shrunk to a 1080 bound and saved again as JPEG before
 * onPhotoCroped receives it. The type field set at launch decides the crop settings, so it must be
 * set before the crop starts.
 */
package com.dalbevex.fanscircle.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dalbevex.fanscircle.App;
import com.dalbevex.fanscircle.imageselector.MultiImageSelectorActivity;
import com.dalbevex.fanscircle.utils.FileUtil;
import com.dalbevex.fanscircle.utils.ImageUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public abstract class SelectPicActivity extends BaseActivity {

    public static final int HEADER = 0;//用户头像
    protected static final int MUTI_PIC = 3;  //多张图片
    protected static final int PET = 1;//宠物头像
    protected static final int PIC = 2; //普通图片

    /**
     * @return 是否需要图片比剪裁
     */
    protected boolean needCropPhoto() {
        // Cropping is the default; returning false skips UCrop, so onPhotoCroped is not reached
        // for that pick.
        return true;
    }

    /**
     * Receives the picked original before any crop, and is called even when a crop follows.
     */
    protected void onPhotoSelect(Uri uri, File file) {
    }

    /**
     * 图片选择剪裁后调用
     * bitmap 和 图片的上传地址
     * 必要时显示在界面上
     */
    protected void onPhotoCroped(File file, Bitmap bitmap) {

    }

    protected void onMultiPicSelected(List<String> paths) {

    }

    /**
     * Marker annotation with no members, placed on type and on gotoPickPic's parameter; it does
     * not restrict the values.
     */
    public @interface PicType {
    }

    @PicType
    int type;

    /**
     * One fixed output path shared by every crop; out.jpg is appended directly to the app file
     * path, and each new single pick deletes it first.
     */
    private File outfile = new File(FileUtil.getAppFilePath(App.getInstance()) + "out.jpg");

    private void crop(Uri sourceUri, Uri destinationUri) {
        UCrop mUCrop = UCrop.of(sourceUri, destinationUri); // 去哪里拿图, 裁剪完放在什么地方去
        UCrop.Options opt = new UCrop.Options();

        // Both branches ask for a 1:1 ratio capped at 1080x1080, so every type is cropped to a
        // square.
        if(type == HEADER || type == PET) {
            mUCrop.withAspectRatio(1, 1).withMaxResultSize(1080, 1080);
        } else {
            mUCrop.withMaxResultSize(1080, 1080);
            mUCrop.withAspectRatio(1, 1);
        }

        opt.setActiveWidgetColor(Color.parseColor("#212121"));
        opt.setToolbarColor(Color.parseColor("#212121"));
        opt.setStatusBarColor(Color.parseColor("#212121"));
        mUCrop.withOptions(opt); // 以上是配置UI

        mUCrop.start(getCurrentActivity());

    }

    // 获取到当前Activity实例对象, 有父Activity时返回父Activity
    private Activity getCurrentActivity() {
        Activity result = this ;
        if(result.getParent() != null) {
            result = result.getParent();
        }
        return result ;
    }

    public void gotoPickPics(int max){
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        //是否显示拍照
        intent.putExtra("show_camera", true);
        //最大可选择图片数量
        intent.putExtra("max_select_count", max);
        //选择模式(多选/单选)
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, 112);
    }

    /**
     * Stores type first, because crop reads it when the result comes back; no max count is sent in
     * single mode.
     */
    private void gotoPickPic(@PicType int type){
        this.type = type;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        //是否显示拍照
        intent.putExtra("show_camera", true);

        //选择模式(多选/单选)
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, 111);
    }

    public void gotoPickHeader() {
        gotoPickPic(HEADER);
    }

    public void gotoPickPetIcon(){
        gotoPickPic(PET);
    }

    public void gotoPickPic(){
        gotoPickPic(PIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                List<String> path = data.getStringArrayListExtra("select_result");
                if(path != null && path.size() >0) {
                    // Clears the previous crop output so the exists check on the crop result
                    // cannot pick up an old image.
                    outfile.delete();
                    File selectedFile = new File(path.get(0));
                    Uri uri = Uri.fromFile(selectedFile);
                    Uri outuri = Uri.fromFile(outfile);
                    onPhotoSelect(uri, selectedFile);
                    if(needCropPhoto()){
                        crop(uri, outuri);
                    }
                }
            } else if (requestCode == 112) {
                List<String> path = data.getStringArrayListExtra("select_result");
                // Passed on unchecked, so an override may receive null when the extra is missing.
                onMultiPicSelected(path);
            } else {
                try {
                    if (requestCode == UCrop.REQUEST_CROP && outfile.exists() && outfile.canRead()) {
                        Uri uri = Uri.fromFile(outfile);
                        // Example: a 1080x1080 crop is decoded with a 1080 bound and written back
                        // over the same file at JPEG quality 80; the stream is closed before the
                        // callback so the file is complete.
                        Bitmap bitmap = ImageUtil.getThumbnail(this, uri, 1080);
                        FileOutputStream out = new FileOutputStream(outfile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.close();
                        onPhotoCroped(outfile, bitmap);
                    }
                } catch (Exception e) {
                    // Any failure in decoding or writing shows the upload-failed toast instead of
                    // calling onPhotoCroped.
                    e.printStackTrace();
                    showToast("上传图片失败");
                }
            }
        }
    }

}
