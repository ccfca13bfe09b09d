/*
 * Builds, but does not start, a view intent for a local file, exposing it through a content URI
 * rather than a file path.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 打开本地文件的 Intent：按扩展名定 MIME 类型，经 FileProvider 授予读权限
 */
public class OpenFileUtils {

    public static Intent openFile(String filePath) {
        Context context = SmartDotApplication.getAppLocationContext();
        File file = new File(filePath);
        // The authority must match the FileProvider declared as package name plus ".fileprovider",
        // and the file must lie under its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, MineTypeUtils.getMineType(FileUtils.getExtensionName(file.getName())));
        return intent;
    }
}
