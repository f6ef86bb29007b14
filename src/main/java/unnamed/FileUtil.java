/*
 * Copies single files and whole folder trees, and deletes trees, over java.io.File. copyDirectory
 * walks a tree depth-first, copying each file with copyFile, overwriting what is there, and stops
 * at the first failure. delete walks the same way but removes the children before their folder.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and deletes.
 */
public class FileUtil {

    /** Copies src to dst; an existing dst is kept unless overwrite. */
    public static boolean copyFile(String src, String dst, boolean overwrite) {
        File target = new File(dst);
        // Returns before touching the disk, so an existing dst with overwrite false leaves both
        // files as they were.
        if (target.exists() && !overwrite) {
            return false;
        }
        // A bare file name has no parent, hence the null check; the result of mkdirs is not
        // checked, so a parent that cannot be made shows up as the open below failing.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyDirectory(String src, String dst) {
        File[] files = new File(src).listFiles();
        // Fails when src is not a folder that can be listed, or dst is neither a folder nor can be
        // made one.
        if (files == null || !(new File(dst).isDirectory() || new File(dst).mkdirs())) {
            return false;
        }
        for (File file : files) {
            String target = dst + "/" + file.getName();
            // Files already copied stay in dst when a later one fails.
            if (!(file.isDirectory() ? copyDirectory(file.getPath(), target) : copyFile(file.getPath(), target, true))) {
                return false;
            }
        }
        return true;
    }

    /** Deletes a file or a folder with all it holds. */
    public static void delete(String path) {
        File file = new File(path);
        // listFiles gives null for a plain file, so the recursion ends there and the file itself
        // is deleted below.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child.getPath());
            }
        }
        file.delete();
    }
}
