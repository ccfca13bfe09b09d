// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: the picker screen. It shows, as a grid
// drawn by the caller's ImageEngine, the pictures of the chosen types in the public DCIM and Pictures folders
// (and a "take photo" cell when capture is on). A tap checks or unchecks a picture, up to the most allowed;
// a picture that a filter refuses, or that is larger than the original-size limit while "original" is on, is
// not checked and the reason is shown. The done button returns the checked paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike Matisse, whose picker has an album list and a preview screen, this stub shows one flat
 * grid of every accepted picture, and a tap on a picture only checks or unchecks it.
 */
public class MatisseActivity extends Activity {
    public static final String RESULT_PATHS = "extra_result_selection_path";
    public static final String RESULT_DURATIONS = "extra_result_selection_duration";
    public static final String RESULT_ORIGINAL = "extra_result_original_enable";
    private static final int REQUEST_CAPTURE = 24;

    private final SelectionSpec spec = SelectionSpec.get();
    private final List<File> pictures = new ArrayList<>();
    private final ArrayList<String> checked = new ArrayList<>();
    private CheckBox original;
    private Button done;
    private File captured;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        // Pictures come from walking the public DCIM and Pictures folders two levels deep, sorted
        // by name in each folder, and matching file names against the chosen MimeTypes; Matisse
        // reads them from the MediaStore instead.
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), 2);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        // With no gridExpectedSize, the columns are 240 pixels wide and as many fit as the width
        // allows; Matisse falls back to its span count of three columns instead.
        int size = spec.gridExpectedSize > 0 ? spec.gridExpectedSize : 240;
        grid.setColumnWidth(size);
        grid.setNumColumns(GridView.AUTO_FIT);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        original = new CheckBox(this);
        original.setText("原图");
        original.setVisibility(spec.originalable ? View.VISIBLE : View.GONE);
        original.setOnCheckedChangeListener((b, isChecked) -> {
            if (spec.onCheckedListener != null) spec.onCheckedListener.onCheck(isChecked);
        });
        bar.addView(original);
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(checked));
        bar.addView(done);
        root.addView(bar);
        setContentView(root);

        int offset = spec.capture ? 1 : 0;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size() + offset;
            }

            @Override
            public Object getItem(int position) {
                return position < offset ? null : pictures.get(position - offset);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return cell(position < offset ? null : pictures.get(position - offset), size);
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (position < offset) capture();
            else toggle(pictures.get(position - offset));
        });
        updateDone();
    }

    private void collect(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory() && depth > 0) collect(f, depth - 1);
            else if (f.isFile() && acceptedType(f)) pictures.add(f);
        }
    }

    private boolean acceptedType(File f) {
        for (MimeType type : spec.mimeTypes) {
            if (type.matches(f.getName())) return true;
        }
        return false;
    }

    private View cell(File picture, int size) {
        FrameLayout cell = new FrameLayout(this);
        cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        if (picture == null) {
            TextView take = new TextView(this);
            take.setText("拍照");
            take.setGravity(Gravity.CENTER);
            cell.addView(take);
            return cell;
        }
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image);
        if (spec.imageEngine != null) {
            int resize = (int) (size * spec.thumbnailScale);
            if (MimeType.GIF.matches(picture.getName())) {
                spec.imageEngine.loadGifThumbnail(this, resize, null, image, Uri.fromFile(picture));
            } else {
                spec.imageEngine.loadThumbnail(this, resize, null, image, Uri.fromFile(picture));
            }
        }
        int index = checked.indexOf(picture.getAbsolutePath());
        if (index >= 0) {
            TextView mark = new TextView(this);
            mark.setText(spec.countable ? String.valueOf(index + 1) : "✓");
            cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return cell;
    }

    private void toggle(File picture) {
        String path = picture.getAbsolutePath();
        if (!checked.remove(path)) {
            String refused = refusal(picture);
            if (refused != null) {
                Toast.makeText(this, refused, Toast.LENGTH_SHORT).show();
                return;
            }
            checked.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
        if (spec.onSelectedListener != null) {
            List<Uri> uris = new ArrayList<>();
            for (String p : checked) uris.add(Uri.fromFile(new File(p)));
            spec.onSelectedListener.onSelected(uris, new ArrayList<>(checked));
        }
    }

    private String refusal(File picture) {
        if (checked.size() >= spec.limit()) {
            return "最多只能选择" + spec.limit() + "张图片";
        }
        for (Filter filter : spec.filters) {
            String reason = filter.filter(this, picture);
            if (reason != null) return reason;
        }
        if (original.isChecked() && picture.length() > spec.originalMaxSize * 1024L * 1024L) {
            return "原图不能超过" + spec.originalMaxSize + "M";
        }
        return null;
    }

    private void updateDone() {
        done.setText("使用(" + checked.size() + ")");
        done.setEnabled(!checked.isEmpty());
    }

    private void capture() {
        File dir = spec.captureStrategy != null && spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (spec.captureStrategy != null && spec.captureStrategy.directory != null) {
            dir = new File(dir, spec.captureStrategy.directory);
        }
        dir.mkdirs();
        captured = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captured);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAPTURE);
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            finishWith(new ArrayList<>(Arrays.asList(captured.getAbsolutePath())));
        }
    }

    private void finishWith(ArrayList<String> paths) {
        ArrayList<Integer> durations = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) durations.add(0);
        // The result carries file paths, a zero duration per path and the original flag, but no
        // list of content Uris, which Matisse also returns under its own extra.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PATHS, paths)
                .putIntegerArrayListExtra(RESULT_DURATIONS, durations)
                .putExtra(RESULT_ORIGINAL, original.isChecked()));
        finish();
    }
}
