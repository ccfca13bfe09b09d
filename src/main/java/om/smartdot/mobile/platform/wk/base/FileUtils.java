package om.smartdot.mobile.platform.wk.base;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** 应用文件目录下的子目录（不存在则创建），以分隔符结尾 */
    public static String getDirZX(String name) {
        Context context = SmartDotApplication.getAppLocationContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
