/*
 * Hands out content uris that carry a file's absolute path under this provider's authority, and
 * opens such a uri by reading that same path back from it. getUri builds the uri and openFile
 * resolves it, so they only meet if the authority given to forAuthority is the one the provider is
 * registered under. Every file is typed as an Android package archive and opened read-only, and
 * the table operations do nothing.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends a file to another app, such as the package installer, as a content uri of its path under
 * this provider's authority. Only uris the app grants can be read.
 */
public class FileUriProvider extends ContentProvider {
    public String authority;

    /**
     * Builds an instance only to carry the authority for getUri; nothing else is set on it.
     */
    public static FileUriProvider forAuthority(Context context, String authority) {
        FileUriProvider provider = new FileUriProvider();
        provider.authority = authority;
        return provider;
    }

    public Uri getUri(File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and the file is always opened read-only; a path that does
        // not exist makes open throw FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The same type is given for every uri, whatever file it names.
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
