// Stand-in for the file lister library: a dialog of the folders under the default folder.
package yogesh.firzen.filelister;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class FileListerDialog {
    public enum FILE_FILTER { DIRECTORY_ONLY }

    private final AlertDialog.Builder builder;
    private OnFileSelectedListener listener;
    private File defaultDir;

    private FileListerDialog(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
    }

    public static FileListerDialog createFileListerDialog(Context context, int theme) {
        return new FileListerDialog(context, theme);
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    public void setDefaultDir(String dir) {
        defaultDir = new File(dir);
    }

    /**
     * This stub ignores the filter, and show() lists only folders whatever is passed; the library
     * applies the chosen filter to what it shows.
     */
    public void setFileFilter(FILE_FILTER filter) {
    }

    public void show() {
        File[] found = defaultDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        final File[] dirs = found == null ? new File[0] : found;
        Arrays.sort(dirs);
        String[] names = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++) names[i] = dirs[i].getName();
        builder.setTitle(defaultDir.getPath()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onFileSelected(dirs[which], dirs[which].getAbsolutePath());
            }
        }).show();
    }
}
