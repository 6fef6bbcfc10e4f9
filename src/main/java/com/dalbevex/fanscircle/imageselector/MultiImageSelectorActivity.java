/*
 * Picks pictures from the MediaStore in a grid and returns their file paths as the activity
 * result. initViews reads the mode, limit and camera flag from the intent and sets up the grid.
 * initDatas starts a background query whose results replace images on the UI thread; it also asks
 * for the read permission, whose grant reruns the query. Taps go through onCellClick. The camera
 * cell leads to startCamera, openCamera and onActivityResult, which copy the shot into a file and
 * finish. A picture cell either finishes at once (single mode) or toggles its path in selected,
 * which the adapter and the title bar's button both read. selected and cameraUri are saved and
 * restored across recreation.
 */
package com.dalbevex.fanscircle.imageselector;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.utils.FileUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's MediaStore, newest first, in a grid. In single mode a tap on a
 * picture returns it; in multiple mode taps select up to the maximum and the title bar's "完成"
 * returns them. With the camera shown, the first cell takes a new picture and returns it.
 * The result is RESULT_OK with the file paths under EXTRA_RESULT.
 */
public class MultiImageSelectorActivity extends BaseActivity {

    /** boolean, whether the first cell opens the camera (default true). */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** int, the most pictures a multiple pick may hold (default 9). */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** int, MODE_SINGLE or MODE_MULTI (default MODE_MULTI). */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** ArrayList&lt;String&gt; of the picked files' paths, in the result. */
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Used when the intent has no EXTRA_SELECT_COUNT.
     */
    private static final int DEFAULT_MAX = 9;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PERMISSION_READ = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;
    /**
     * Bundle keys that carry the selection and the pending camera entry across recreation.
     */
    private static final String STATE_SELECTED = "selected";
    private static final String STATE_CAMERA_URI = "camera_uri";

    private GridView gridView;
    private TextView emptyView;

    private boolean showCamera;
    private int mode;
    private int maxCount;
    /**
     * Side of a cell in px, shared by the camera cell and the picture cells.
     */
    private int itemSize;

    /**
     * Paths from the last query, newest first. They are replaced as a whole on each load, on the
     * UI thread.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Selected paths in tap order, which is also their order in the result.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ImageAdapter adapter;
    /**
     * The MediaStore entry the camera writes into. It is set in openCamera, kept across
     * recreation, and cleared once the result is handled.
     */
    private Uri cameraUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_image_selector;
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.activity_multi_image_selector_grid);
        emptyView = (TextView) findViewById(R.id.activity_multi_image_selector_empty);

        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // Single mode holds one picture. A requested count below 1 is raised to 1, so 0 or -5 both
        // become 1.
        maxCount = mode == MODE_SINGLE ? 1 : Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX));

        titleBar.title.setText("选择图片");
        if (mode == MODE_MULTI) {
            titleBar.rightBtn.setVisibility(View.VISIBLE);
        }
        // Sets the initial disabled "完成" label. In single mode it does nothing.
        updateDoneButton();

        int spacing = UiUtils.dipToPX(this, 2);
        // At 1080 px wide and density 3: (1080 - 2 * 6) / 3 = 356 px per cell.
        itemSize = (getResources().getDisplayMetrics().widthPixels - spacing * 2) / 3;
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
    }

    @Override
    protected void initDatas() {
        // Loads even before the permission check. Without the permission the query finds nothing,
        // or only what is readable.
        loadImages();
        String permission = readPermission();
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // What is readable is shown now; a grant loads the grid again.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION_READ);
        }
    }

    private static String readPermission() {
        // From Android 13 (TIRAMISU), pictures are read under READ_MEDIA_IMAGES rather than
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, which comes when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // A denied read leaves whatever the first load found.
        if (requestCode == REQUEST_PERMISSION_READ && granted) {
            loadImages();
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                openCamera();
            } else {
                showToast("没有相机权限");
            }
        }
    }

    /**
     * Multiple mode: returns the pictures selected so far.
     */
    @Override
    protected void onRightBtnClick() {
        if (selected.isEmpty()) {
            showToast("请选择图片");
            return;
        }
        finishWithResult(selected);
    }

    private void onCellClick(int position) {
        if (showCamera && position == 0) {
            // The shot is appended to the selection, so a full selection blocks the camera in
            // multiple mode. In single mode the shot is simply the one result.
            if (selected.size() >= maxCount && mode == MODE_MULTI) {
                showToast(String.format("最多只能选择%d张图片", maxCount));
                return;
            }
            startCamera();
            return;
        }
        // getItem skips the camera cell, so position 1 is images[0] when the camera is shown.
        String path = adapter.getItem(position);
        if (mode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            finishWithResult(result);
            return;
        }
        // A second tap on a selected picture unselects it. A new one is refused once maxCount are
        // chosen; with the default, the tenth is refused.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            showToast(String.format("最多只能选择%d张图片", maxCount));
            return;
        } else {
            selected.add(path);
        }
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        if (mode != MODE_MULTI) {
            return;
        }
        titleBar.rightBtn.setText(selected.isEmpty() ? "完成"
                : String.format("完成(%d/%d)", selected.size(), maxCount));
        // The button stays disabled until something is selected. onRightBtnClick still checks for
        // an empty selection itself.
        titleBar.rightBtn.setEnabled(!selected.isEmpty());
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent data = new Intent();
        // A copy goes into the intent, so the result does not share the selected list.
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(paths));
        setResult(RESULT_OK, data);
        finish();
    }

    //------------------------------------- 读取图片 -------------------------------------

    private void loadImages() {
        final Context context = getApplicationContext();
        // The query runs on a plain thread and its results are applied on the UI thread. They are
        // dropped if the activity is already finishing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = queryImages(context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        images.clear();
                        images.addAll(found);
                        // A selected picture that is gone is dropped.
                        selected.retainAll(found);
                        updateDoneButton();
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Paths of the MediaStore's pictures that exist as files, newest first.
     */
    private static List<String> queryImages(Context context) {
        List<String> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Images.Media.SIZE + ">0", null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor gives an empty list.
            if (cursor == null) {
                return result;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = dataIndex < 0 ? null : cursor.getString(dataIndex);
                // Paths that no longer exist as files, or that are listed twice, are skipped, so
                // each file shows once.
                if (path != null && new File(path).isFile() && !result.contains(path)) {
                    result.add(path);
                }
            }
        } catch (Exception e) {
            // No readable store (e.g. the permission is missing): nothing to show.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    //------------------------------------- 拍照 -------------------------------------

    private void startCamera() {
        // The capture starts only once CAMERA is granted. Otherwise the answer to this request, in
        // onRequestPermissionsResult, opens the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }
        openCamera();
    }

    /**
     * The camera writes into a new MediaStore entry (a content Uri, which any camera app may
     * write); without one it hands back only a small picture, which is saved instead.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, only a message is shown.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToast("没有找到相机");
            return;
        }
        // Reset so that a failed insert takes the small-bitmap path in onActivityResult instead of
        // a stale entry.
        cameraUri = null;
        try {
            ContentValues values = new ContentValues();
            // The millisecond timestamp keeps the names of entries apart.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Lets the camera app write to and read the entry.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // Cancelled or failed, so the empty entry made for the camera is deleted.
        if (resultCode != RESULT_OK) {
            deleteCameraEntry();
            return;
        }
        // The shot is always copied to a new file under FileUtil.getAppFilePath; its path is what
        // the result returns. The timestamp keeps file names apart.
        File photo = new File(FileUtil.getAppFilePath(this) + "camera_" + System.currentTimeMillis() + ".jpg");
        boolean saved;
        if (cameraUri != null) {
            saved = copyUriToFile(cameraUri, photo);
        } else {
            // With no output entry, the camera hands back a small bitmap in the "data" extra. A
            // missing one makes the save fail.
            Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            saved = saveBitmap(bitmap, photo);
        }
        // Cleared whether or not the save worked, so a later cancel does not delete this shot's
        // entry.
        cameraUri = null;
        if (!saved) {
            showToast("拍照失败");
            return;
        }
        ArrayList<String> result = new ArrayList<>();
        // In multiple mode the new picture goes after the earlier selection. In single mode it is
        // the only path.
        if (mode == MODE_MULTI) {
            result.addAll(selected);
        }
        result.add(photo.getAbsolutePath());
        finishWithResult(result);
    }

    private void deleteCameraEntry() {
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cameraUri = null;
        }
    }

    private boolean copyUriToFile(Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            long total = 0;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
            }
            // A copy of zero bytes counts as a failure.
            return total > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Saved as JPEG at quality 90; compress's return value is the success.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be recreated while the camera app is in front. onActivityResult still
        // needs cameraUri then, so it is saved along with the selection.
        outState.putStringArrayList(STATE_SELECTED, selected);
        if (cameraUri != null) {
            outState.putParcelable(STATE_CAMERA_URI, cameraUri);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_SELECTED);
        if (saved != null) {
            selected.clear();
            selected.addAll(saved);
        }
        Uri uri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        if (uri != null) {
            cameraUri = uri;
        }
        // Refreshes the button and the check marks for the restored selection. A later load still
        // drops paths that are gone.
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    //------------------------------------- 网格 -------------------------------------

    private class ImageAdapter extends BaseAdapter {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        @Override
        public int getCount() {
            // One extra cell when the camera is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            if (showCamera) {
                // Position 0 is the camera and has no path.
                return position == 0 ? null : images.get(position - 1);
            }
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycling from handing the camera cell to a picture position, or
            // the other way round.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_CAMERA) {
                // The camera cell never changes, so a recycled one is returned as it is.
                return convertView != null ? convertView : makeCameraCell();
            }
            // The instanceof check covers a recycled view of the other type.
            ImageCell cell = convertView instanceof ImageCell ? (ImageCell) convertView : new ImageCell(MultiImageSelectorActivity.this);
            String path = getItem(position);
            cell.bind(path, mode == MODE_MULTI, selected.contains(path));
            return cell;
        }

        private View makeCameraCell() {
            TextView camera = new TextView(MultiImageSelectorActivity.this);
            camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
            camera.setGravity(Gravity.CENTER);
            camera.setBackgroundColor(Color.parseColor("#3A3A3A"));
            camera.setTextColor(Color.WHITE);
            camera.setTextSize(14);
            camera.setText("拍摄照片");
            camera.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_menu_camera, 0, 0);
            return camera;
        }
    }

    /**
     * A square picture cell; in multiple mode with a check mark that is filled when selected.
     */
    private class ImageCell extends FrameLayout {
        private final ImageView image;
        private final TextView check;
        private final View shade;

        ImageCell(Context context) {
            super(context);
            // Every cell is itemSize tall, the same as the camera cell.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#3A3A3A"));
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            shade = new View(context);
            // Translucent dark overlay, shown only over a selected picture in multiple mode.
            shade.setBackgroundColor(Color.parseColor("#66000000"));
            addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            int size = UiUtils.dipToPX(context, 22);
            int margin = UiUtils.dipToPX(context, 6);
            check = new TextView(context);
            check.setGravity(Gravity.CENTER);
            check.setTextColor(Color.WHITE);
            check.setTextSize(13);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
            lp.setMargins(0, margin, margin, 0);
            addView(check, lp);
        }

        void bind(String path, boolean multi, boolean isSelected) {
            // Each bind starts a new Glide request into the same ImageView, which replaces the
            // image a recycled cell showed before.
            Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into(image);
            check.setVisibility(multi ? VISIBLE : GONE);
            shade.setVisibility(multi && isSelected ? VISIBLE : GONE);
            // A selected cell shows a tick on a solid color. An unselected one shows an empty,
            // half-transparent white box.
            check.setText(isSelected ? "✓" : "");
            check.setBackgroundColor(isSelected ? Color.parseColor("#FF5A79") : Color.parseColor("#80FFFFFF"));
        }
    }
}
