// Stand-in for AndroidX's FileProvider as the obfuscated code calls it:
// FileProvider.a(context, authority) gives the path mapping of an authority and .b(file) turns a
// file under the app's files directory into a content Uri (getUriForFile).
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {
    private final String authority;
    private final File root;

    private FileProvider(String authority, File root) {
        this.authority = authority;
        this.root = root;
    }

    /** The mapping of files under context's files directory to Uris of this authority. */
    public static FileProvider a(Context context, String authority) {
        return new FileProvider(authority, context.getFilesDir());
    }

    /** content://authority/path of the file relative to the files directory. */
    public Uri b(File file) {
        String rootPath;
        String path;
        try {
            rootPath = root.getCanonicalPath();
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
        if (!path.startsWith(rootPath + File.separator)) {
            throw new IllegalArgumentException(path + " is not under " + rootPath);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .path(path.substring(rootPath.length() + 1)).build();
    }
}
