/*
 * Lets the user pick images from the device's MediaStore in a grid, either one at a time or
 * several up to a limit. Each choice is reported to the host activity through Callback. A cursor
 * loader fetches all images newest first, and the first non-empty load also groups them into
 * folders for a popup; picking a folder there reloads the grid with only that folder's images.
 * Grid column width and popup height are worked out once the grid has been laid out, and again
 * after a configuration change. When the camera tile is shown, position 0 opens the camera, and
 * the capture path is kept in shared preferences between openCamera and onActivityResult.
 */
package com.velrotix.h5.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotix.h5.R;
import com.velrotix.h5.adapter.recommend.FolderAdapter;
import com.velrotix.h5.adapter.recommend.ImageGridAdapter;
import com.velrotix.h5.model.Folder;
import com.velrotix.h5.model.Image;
import com.velrotix.h5.utils.DateUtils2;
import com.velrotix.h5.utils.FileUtils;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.popupwindow.ListPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择
 */
public class MultiImageSelectorFragment extends Fragment {

    private static final String TAG = "MultiImageSelector";

    // 扫描图片
    private static final int LOADER_ALL = 0;
    /**
     * These are loader ids. LOADER_ALL loads every image, and LOADER_CATEGORY loads only one
     * folder, whose path is passed in the loader args.
     */
    private static final int LOADER_CATEGORY = 1;

    // 请求加载系统照相机
    private static final int REQUEST_CAMERA = 100;

    /**
     * The argument keys are read in onViewCreated. show_camera defaults to true when it is absent,
     * and max_select_count defaults to 0.
     */
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_COUNT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_RESULT = "default_result";

    /**
     * A missing mode argument reads as 0, which is MODE_SINGLE.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private ImageGridAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private ListPopupWindow folderPopup;

    /**
     * Hidden at the start and whenever scrolling stops. It is shown during a fling with the
     * modified date of the image near the top.
     */
    private TextView timelineArea;

    private TextView categoryButton;

    private Button previewButton;
    private GridView gridView;
    private View footer;

    /**
     * Set in onAttach from the host activity. Every selection, preview and camera result is
     * reported through it.
     */
    private Callback callback;
    /**
     * Upper bound for multi-select. When the selection reaches exactly this size, further picks
     * are refused with a toast.
     */
    private int maxSelectCount;
    /**
     * Becomes true after the first non-empty load. From then on the folder list is not rebuilt, so
     * reloading a single folder does not shrink the popup to that folder.
     */
    private boolean imagesLoaded = false;
    private Context context;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取 SDcard 图片
        // 生成加载器
        /**
         * initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<D> callback)
         * @param id: Identifier to associate with this loader.
         * @param args: Optional arguments to supply to the loader at construction.
         * @param callback: Interface the LoaderManager will call to report about changes in the state of the loader.
         *      Required.
         */
        getActivity().getSupportLoaderManager().initLoader(LOADER_ALL, null, imageLoaderCallbacks);
    }

    /**
     * 系统照相机返回图片
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera capture is handled. The file path is the one openCamera stored
        // before launching the camera.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                String CameraFullPath = SpUtils.getInstance(getActivity(), "stone").getString("CameraFile");
                if (!TextUtils.isEmpty(CameraFullPath) && callback != null) {
                    File cameraFile = new File(CameraFullPath);
                    // Asks the media scanner to index the new photo so that it shows up in
                    // MediaStore queries, then hands the file to the host.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(cameraFile));
                    getActivity().sendBroadcast(intent);
                    callback.onCameraCaptured(cameraFile);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host activity that does not implement Callback fails here with a clearer message
        // instead of failing later.
        try {
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement MultiImageSelectorFragment.Callback interface...");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        final int orientation = configuration.orientation;
        // The popup is closed because its height comes from the old grid size. It is given a new
        // height once the new layout is known.
        if (folderPopup != null && folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
        // The new grid width is only known after the next layout pass. The listener removes itself
        // at the end, so it runs once per change.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                int height = gridView.getHeight();
                // 动态计算图片大小
                int imageSize = getResources().getDimensionPixelOffset(R.dimen.dp_120);
                int columnSpace = getResources().getDimensionPixelOffset(R.dimen.dp_2);
                int columnCount = gridView.getWidth() / imageSize;
                // Example: width 1080 px, imageSize 360, columnSpace 6 gives columnCount 3 and
                // columnWidth (1080 - 12) / 3 = 356.
                int columnWidth = (gridView.getWidth() - columnSpace * (columnCount - 1)) / columnCount;
                imageAdapter.setImageSize(columnWidth);

                if (folderPopup != null) {
                    // The popup takes five eighths of the grid height; for example, a 1600 px grid
                    // gives 1000 px.
                    folderPopup.setHeight(height * 5 / 8);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        super.onConfigurationChanged(configuration);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_image, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set before the view is created, because nothing here checks
        // getArguments for null.
        maxSelectCount = getArguments().getInt(EXTRA_MAX_SELECT_COUNT);
        final int mode = getArguments().getInt(EXTRA_SELECT_COUNT_MODE);
        if (mode == MODE_MULTI) {
            // In multi mode, a non-empty default_result list replaces the empty selection, so
            // earlier picks start out checked.
            ArrayList<String> defaultPaths = getArguments().getStringArrayList(EXTRA_DEFAULT_RESULT);
            if (defaultPaths != null && defaultPaths.size() > 0) {
                selectedPaths = defaultPaths;
            }
        }
        boolean showCamera = getArguments().getBoolean(EXTRA_SHOW_CAMERA, true);
        imageAdapter = new ImageGridAdapter(getActivity(), showCamera);
        // Check marks appear only in multi mode. In single mode a tap previews the image instead.
        imageAdapter.setShowCheckmark(mode == MODE_MULTI);// 是否显示选择按钮

        footer = view.findViewById(R.id.footer);
        // 时间轴
        timelineArea = (TextView) view.findViewById(R.id.timeline_area);
        timelineArea.setVisibility(View.GONE);
        // 类目
        categoryButton = (TextView) view.findViewById(R.id.category_btn);
        categoryButton.setText(R.string.folder_all);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the folder popup. When it opens, the list scrolls to one row above the
                // selected folder so that the row shows with some context; for example, selected
                // index 3 gives setSelection(2), and index 0 stays 0.
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    folderPopup.show();
                    int index = folderAdapter.getSelectedIndex();
                    if (index != 0) index--;
                    folderPopup.getListView().setSelection(index);
                }
            }
        });
        // 预览
        previewButton = (Button) view.findViewById(R.id.preview);
        // 初始化，按钮状态初始化
        if (selectedPaths == null || selectedPaths.size() <= 0) {
            previewButton.setText(R.string.preview);
            previewButton.setEnabled(false);
        }
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The date shown is for the item after the first visible one, clamped to the last
                // item. For example, with first visible 9 and a count of 10, the index 10 becomes
                // 9.
                if (timelineArea.getVisibility() == View.VISIBLE) {
                    int index = firstVisibleItem + 1;
                    if (index == view.getAdapter().getCount()) {
                        index = view.getAdapter().getCount() - 1;
                    }
                    Image image = (Image) view.getAdapter().getItem(index);
                    if (image != null) {
                        timelineArea.setText(DateUtils2.getFileModifiedDate(image.path));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // reset the album area when scroll image gird view
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    timelineArea.setVisibility(View.GONE);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    timelineArea.setVisibility(View.VISIBLE);
                }
            }
        });
        gridView.setAdapter(imageAdapter);
        // Runs once after the first layout, when the grid size is known. It sizes the columns and
        // creates the folder popup.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                int width = gridView.getWidth();
                int height = gridView.getHeight();

                // 动态计算图片大小——因为列数受屏幕设备大小影响
                int imageSize = getResources().getDimensionPixelOffset(R.dimen.dp_120);
                int columnSpace = getResources().getDimensionPixelOffset(R.dimen.dp_2);
                int columnCount = width / imageSize;

                // Example: a width of 720 px, an imageSize of 240 and a columnSpace of 4 give 3
                // columns, each (720 - 8) / 3 = 237 px wide.
                int columnWidth = (width - columnSpace * (columnCount - 1)) / columnCount;
                imageAdapter.setImageSize(columnWidth);

                // The popup is created only once. Later layouts reuse it, and
                // onConfigurationChanged only resizes it.
                if (folderPopup == null) {
                    showFolderPopup(width, height);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // While the camera tile is shown it takes position 0, so image taps go through the
                // adapter's item at the same position.
                if (imageAdapter.isShowCamera()) {
                    if (position == 0) {
                        // The camera opens only while fewer than 10 paths are selected. Otherwise
                        // a toast is shown, with the six-image message when maxSelectCount is 6
                        // and the general message in every other case.
                        if (selectedPaths.size() < 10) {
                            openCamera(); // 启动系统照相机
                        } else if(maxSelectCount==6){
                            Toast.makeText(getActivity(),getResources().getString(R.string.msg_amount_limit_six),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(),getResources().getString(R.string.msg_amount_limit),Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Image image = (Image) parent.getAdapter().getItem(position);
                        handleImageClick(image, mode);
                    }
                } else {
                    Image image = (Image) parent.getAdapter().getItem(position);
                    handleImageClick(image, mode);
                }
            }
        });
        // The folder adapter exists before the layout listener fires, so showFolderPopup can
        // attach it.
        folderAdapter = new FolderAdapter(getActivity());
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without an app that can take a photo, only a toast is shown.
        if (camera.resolveActivity(getActivity().getPackageManager()) != null) {
            File captureFile = FileUtils.createCameraFile(getActivity());
            // The path is saved before the camera starts, so onActivityResult can still find it if
            // the fragment is recreated meanwhile.
            SpUtils.getInstance(getActivity(), "stone").putString("CameraFile", captureFile.getAbsolutePath());
            camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件,如果该文件不存在，应用程序一般可以创建一个空文件，好用于将来存储哪些写入的内容
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getContext(),
                                "com.velrotix.h5.FileProvider",
                                captureFile));
                camera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else {
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            }
            startActivityForResult(camera, REQUEST_CAMERA);
        }else {
            Toast.makeText(getActivity(), R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建弹出选择图片框（选择文件夹窗口）
     */
    private void showFolderPopup(int width, int height) {
        // The popup matches the grid width, is five eighths of the grid height, and is anchored to
        // the footer. Being modal, it takes back presses and outside touches.
        folderPopup = new ListPopupWindow(getActivity());
        folderPopup.setAdapter(folderAdapter);
        folderPopup.setWidth(width);
        folderPopup.setHeight(height * 5 / 8);
        folderPopup.setAnchorView(footer);
        folderPopup.setModal(true); // 返回键
        folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 means all images. It reloads with LOADER_ALL and brings back the camera
                // tile. Any other row filters by that folder's path and hides the camera tile.
                if (position == 0) {
                    getActivity().getSupportLoaderManager().restartLoader(LOADER_ALL, null, imageLoaderCallbacks);
                    categoryButton.setText(R.string.folder_all);
                    imageAdapter.setShowCamera(true);
                } else {
                    // When the folder row yields null, the grid is not reloaded, but the camera
                    // tile is still hidden.
                    Folder folder = (Folder) parent.getAdapter().getItem(position);
                    if (null != folder) {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", folder.path);
                        getActivity().getSupportLoaderManager().restartLoader(LOADER_CATEGORY, bundle, imageLoaderCallbacks);
                        categoryButton.setText(folder.name);
                    }
                    imageAdapter.setShowCamera(false);
                }
                // 点击后，高光显示
                folderAdapter.setSelectedIndex(position);

                // 让弹窗预览消失
                folderPopup.dismiss();

                // 返回到最顶端
                gridView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * 处理图片点击事件
     *
     * @param image
     * @param mode
     */
    private void handleImageClick(Image image, int mode) {
        if (null != image) {
            // Multi mode toggles the path in selectedPaths, keeps the preview button's count in
            // step, and tells the host. Single mode only asks the host to preview.
            if (mode == MODE_MULTI) {
                // 多选
                if (selectedPaths.contains(image.path)) { //已经中包含了该元素__再次点击__>取消选择
                    selectedPaths.remove(image.path);
                    // After a removal the button shows the remaining count; for example, going
                    // from 3 to 2 selected shows the preview label followed by "(2)". At 0 it is
                    // disabled and shows the bare label.
                    if (selectedPaths.size() != 0) {
                        previewButton.setEnabled(true);
                        previewButton.setText(getResources().getString(R.string.preview) + "(" + selectedPaths.size() + ")");
                    } else {
                        previewButton.setEnabled(false);
                        previewButton.setText(R.string.preview);
                    }
                    if (null != callback) {
                        callback.onImageUnselected(image.path);
                    }
                } else { //选中操作__添加进集合
                    // The limit check is equality, so with a max of 6 the seventh pick is refused.
                    // The message is chosen for 6, for 5, or the general one for any other limit.
                    if (maxSelectCount == selectedPaths.size()) {// 超过了
                        if(maxSelectCount == 6){
                            Toast.makeText(getActivity(), getResources().getString(R.string.msg_amount_limit_six), Toast.LENGTH_SHORT).show();
                        }else if(maxSelectCount == 5){
                            Toast.makeText(getActivity(), getResources().getString(R.string.msg_amount_limit_five), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(), getResources().getString(R.string.msg_amount_limit), Toast.LENGTH_SHORT).show();
                        }

                        // The early return also skips toggleSelection, so the tile stays
                        // unchecked.
                        return;
                    }
                    selectedPaths.add(image.path);
                    previewButton.setEnabled(true);
                    previewButton.setText(getResources().getString(R.string.preview)+"("+selectedPaths.size() + ")");
                    if (null != callback) {
                        callback.onImageSelected(image.path);
                    }
                }
                // Keeps the adapter's check marks in line with selectedPaths after either an add
                // or a removal.
                imageAdapter.toggleSelection(image);
            } else if (mode == MODE_SINGLE) {
                // 单选
                if (null != callback) {
                    callback.onPreviewImage(image.path);
                }
            }
        }
    }

    /**
     * The host activity must implement this. onAttach casts the activity to it.
     */
    public interface Callback {
        void onCameraCaptured(File camera);

        void onImageSelected(String path);            // for multi-selection

        void onPreviewImage(String path);               // for single selection

        void onImageUnselected(String path);
    }

    //region Loader Setting for System Image

    /**
     * 加载器回调
     */
    private LoaderManager.LoaderCallbacks<Cursor> imageLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // The queries refer to columns by index: 0 is the file path, 1 the display name, 2 the
        // date added, and 3 the id.
        private final String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Any id other than the two loader ids returns null.
            CursorLoader cursorLoader = null;
            if (id == LOADER_ALL) {
                // All external images, sorted by date added with the newest first.
                cursorLoader = new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        projection[2] + " DESC"
                );
            } else if (id == LOADER_CATEGORY) {
                // 路径作为参数传入，避免拼接进查询语句
                cursorLoader = new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        projection[0] + " like ? escape '\\' and " + projection[0] + " not like ? escape '\\'",
                        new String[]{escapeLike(args.getString("path")) + "/%", escapeLike(args.getString("path")) + "/%/%"},
                        projection[2] + " DESC"
                );
            }
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) {

                List<Image> images = new ArrayList<>();
                // An empty cursor leaves the adapter's previous images in place and leaves
                // imagesLoaded false.
                if (data.getCount() > 0) {
                    data.moveToFirst();
                    do {
                        // 加载数据，Uri 路径
                        String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                        Image image = new Image(path, name, dateTime); // 建立一个 image 类
                        images.add(image); // 集合
                        // 不重写加载文件夹，如果扫描过，直接更新图片适配器（设置数据）
                        if (!imagesLoaded) {
                            // 获取文件夹名称
                            File imageFile = new File(path);
                            File folderFile = imageFile.getParentFile();

                            Folder folder = new Folder(); // 文件夹
                            if (null != folderFile) {
                                folder.name = folderFile.getName();
                                folder.path = folderFile.getAbsolutePath();
                            }
                            // The new Folder is kept only when it is the first one seen for its
                            // directory. Because rows come newest first, each folder's cover is
                            // its newest image.
                            folder.cover = image; // 第一张图片作为封面
                            // Matching uses Folder's equals, so a folder already in the list gets
                            // this image appended instead of a new entry.
                            if (!folders.contains(folder)) { // 不包含文件夹，建立
                                List<Image> imageDatas = new ArrayList<>();
                                imageDatas.add(image);
                                folder.images = imageDatas; // 文件夹里的数据
                                folders.add(folder); // 文件夹集合
                            } else { // 存在
                                Folder f = folders.get(folders.indexOf(folder));
                                f.images.add(image);
                            }
                        }
                    } while (data.moveToNext());

                    imageAdapter.setImages(images);
                    // Reapplying the selection after each reload keeps earlier picks checked in
                    // the new list.
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        imageAdapter.setSelectedPaths(selectedPaths);
                    }
                    folderAdapter.setFolders(folders);
                    imagesLoaded = true;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
    //endregion

    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Filled only during the first non-empty load and shown by the folder popup.
     */
    private ArrayList<Folder> folders = new ArrayList<>();

    /**
     * Escapes backslash first so that the backslashes added for % and _ are not doubled; for
     * example, a_b%c becomes a\_b\%c. The queries then declare backslash as the escape character.
     */
    private static String escapeLike(String s) {
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

}
