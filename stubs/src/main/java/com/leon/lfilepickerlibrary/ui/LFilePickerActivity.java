// Stand-in for LFilePicker (com.leon.lfilepickerlibrary), which no registry serves: the picker screen. It lists
// the folders and the files of the current folder that pass the extension and size filters; a tap on a folder
// opens it, on a file checks it (up to the most allowed); the choose button returns the checked paths in
// Constant.RESULT_INFO, or, in folder mode, the current folder.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.leon.lfilepickerlibrary.utils.Constant;
import com.leon.lfilepickerlibrary.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LFilePickerActivity extends Activity {
    public static final String TITLE = "title";
    public static final String MULTIPLE = "multiple";
    public static final String MAX_NUM = "maxNum";
    public static final String START_PATH = "startPath";
    public static final String NOT_FOUND = "notFoundFiles";
    public static final String IS_GREATER = "isGreater";
    public static final String FILE_SIZE = "fileSize";
    public static final String CHOOSE_FILES = "chooseMode";
    public static final String FILTER = "fileFilter";

    private final ArrayList<String> checked = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private File current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        setTitle(in.getStringExtra(TITLE));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        root.addView(pathView);
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button choose = new Button(this);
        choose.setText("选中");
        root.addView(choose);
        setContentView(root);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onTap(files.get(position)));
        choose.setOnClickListener(v -> choose());
        String start = in.getStringExtra(START_PATH);
        show(new File(start != null ? start : Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        Intent in = getIntent();
        List<String> extensions = in.hasExtra(FILTER) ? Arrays.asList(in.getStringArrayExtra(FILTER)) : null;
        long size = in.getLongExtra(FILE_SIZE, 0);
        boolean greater = in.getBooleanExtra(IS_GREATER, true);
        boolean chooseFiles = in.getBooleanExtra(CHOOSE_FILES, true);
        files.clear();
        files.addAll(FileUtils.getFileListByDirPath(dir.getAbsolutePath(), f -> f.isDirectory() || chooseFiles
                && (extensions == null || extensions.contains(extension(f)))
                && (size <= 0 || (greater ? f.length() >= size : f.length() <= size))));
        refresh();
    }

    private static String extension(File f) {
        int dot = f.getName().lastIndexOf('.');
        return dot < 0 ? "" : f.getName().substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private void refresh() {
        adapter.clear();
        for (File f : files) {
            adapter.add((f.isDirectory() ? "[" + f.getName() + "]" : f.getName())
                    + (checked.contains(f.getAbsolutePath()) ? "  ✓" : ""));
        }
    }

    private void onTap(File f) {
        if (f.isDirectory()) {
            show(f);
            return;
        }
        String path = f.getAbsolutePath();
        if (checked.remove(path)) {
            refresh();
            return;
        }
        if (!getIntent().getBooleanExtra(MULTIPLE, true)) {
            checked.clear();
        } else if (checked.size() >= getIntent().getIntExtra(MAX_NUM, Integer.MAX_VALUE)) {
            Toast.makeText(this, "最多可选择" + getIntent().getIntExtra(MAX_NUM, 0) + "个文件", Toast.LENGTH_SHORT).show();
            return;
        }
        checked.add(path);
        refresh();
    }

    private void choose() {
        ArrayList<String> result = new ArrayList<>(checked);
        if (!getIntent().getBooleanExtra(CHOOSE_FILES, true)) {
            result.add(current.getAbsolutePath());
        }
        if (result.isEmpty()) {
            String text = getIntent().getStringExtra(NOT_FOUND);
            Toast.makeText(this, text != null ? text : "未选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Constant.RESULT_INFO, result));
        finish();
    }

    @Override
    public void onBackPressed() {
        File parent = current.getParentFile();
        if (parent != null && !current.getAbsolutePath().equals(getIntent().getStringExtra(START_PATH))) {
            show(parent);
        } else {
            super.onBackPressed();
        }
    }
}
