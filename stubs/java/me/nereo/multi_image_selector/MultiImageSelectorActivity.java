/*
 * Stand-in for the multi-image-selector library's picker screen (not served by any registry): a
 * small working replacement. It lists the image files under the shared Pictures and DCIM folders,
 * newest first, lets the user tick up to EXTRA_SELECT_COUNT of them (or tap one, outside
 * MODE_MULTI) and returns their paths under EXTRA_RESULT. It offers no camera entry.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MultiImageSelectorActivity extends Activity {

    /** Whether to offer taking a photo (boolean). */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** How many images may be chosen (int, default 9). */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** MODE_MULTI, or any other int to pick a single image (int, default MODE_MULTI). */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** Paths ticked when the screen opens (ArrayList of String). */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** The chosen paths, in the result (ArrayList of String). */
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_MULTI = 1;

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private final List<String> paths = new ArrayList<String>();
    private ListView listView;
    private Button btnDone;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        Intent intent = getIntent();
        // EXTRA_SHOW_CAMERA is never read, so no camera entry appears whatever the caller asks.
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        final boolean multi = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);

        findImages();
        // Earlier choices stay choosable even if they lie outside the scanned folders.
        if (selected != null) {
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (!paths.contains(selected.get(i))) {
                    paths.add(0, selected.get(i));
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        btnDone = new Button(this);
        listView = new ListView(this);
        // Rows show the file paths as plain text, where the library shows a grid of image
        // thumbnails.
        listView.setAdapter(new ArrayAdapter<String>(this,
                multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1,
                paths));
        if (multi) {
            root.addView(btnDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (multi) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            if (selected != null) {
                for (String path : selected) {
                    listView.setItemChecked(paths.indexOf(path), true);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
                        listView.setItemChecked(position, false);
                        Toast.makeText(MultiImageSelectorActivity.this, "最多只能选择" + maxCount + "张图片",
                                Toast.LENGTH_SHORT).show();
                    }
                    updateDone();
                }
            });
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> result = new ArrayList<String>();
                    for (int i = 0; i < paths.size(); i++) {
                        if (listView.isItemChecked(i)) {
                            result.add(paths.get(i));
                        }
                    }
                    finishWith(result);
                }
            });
            updateDone();
        } else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> result = new ArrayList<String>();
                    result.add(paths.get(position));
                    finishWith(result);
                }
            });
        }
    }

    private void updateDone() {
        int count = listView.getCheckedItemCount();
        btnDone.setText("完成(" + count + "/" + maxCount + ")");
        btnDone.setEnabled(count > 0);
    }

    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Walks only these two folders on the UI thread, where the library queries MediaStore in the
     * background, so images stored elsewhere are not offered.
     */
    private void findImages() {
        List<File> found = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : found) {
            paths.add(file.getAbsolutePath());
        }
    }

    private static void collect(File dir, List<File> found) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, found);
            } else if (isImage(file.getName())) {
                found.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
