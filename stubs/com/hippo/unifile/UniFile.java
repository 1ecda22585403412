// Stand-in for the UniFile library: one file or folder, as a java.io.File or as a DocumentFile.
package com.hippo.unifile;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class UniFile {
    private final File file;
    private final DocumentFile document;

    private UniFile(File file, DocumentFile document) {
        this.file = file;
        this.document = document;
    }

    public static UniFile fromFile(File file) {
        return file == null ? null : new UniFile(file, null);
    }

    /**
     * A file URI, a plain absolute path, a document tree or a single document; null for anything
     * else.
     */
    public static UniFile fromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null) return uri.getPath() != null && uri.getPath().startsWith("/") ? fromFile(new File(uri.getPath())) : null;
        if ("file".equals(scheme)) return fromFile(new File(uri.getPath()));
        if (!"content".equals(scheme)) return null;
        DocumentFile document = DocumentsContract.isTreeUri(uri)
                ? DocumentFile.fromTreeUri(context, uri) : DocumentFile.fromSingleUri(context, uri);
        return document == null ? null : new UniFile(null, document);
    }

    public Uri getUri() {
        return file != null ? Uri.fromFile(file) : document.getUri();
    }

    /**
     * A document's id such as "primary:Download" names a folder under external storage; another
     * volume, such as "1234-5678:Pictures", lives under /storage/1234-5678.
     */
    public String getFilePath() {
        if (file != null) return file.getPath();
        String id = DocumentsContract.getDocumentId(document.getUri());
        int colon = id.indexOf(':');
        String volume = colon < 0 ? "" : id.substring(0, colon);
        File root = "primary".equals(volume) ? Environment.getExternalStorageDirectory() : new File("/storage", volume);
        return new File(root, id.substring(colon + 1)).getPath();
    }

    public String getName() {
        return file != null ? file.getName() : document.getName();
    }

    public boolean delete() {
        return file != null ? file.delete() : document.delete();
    }
}
