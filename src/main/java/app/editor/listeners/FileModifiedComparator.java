/*
 * Comparator that orders File objects by their last-modified time, for sorting a list of files.
 */
package app.editor.listeners;

import com.example.slowotion.activity.SlowVideocrationactivity;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator {

    public FileModifiedComparator(SlowVideocrationactivity activity) {

    }

    // Newest files first
    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments are cast to File, so a list holding anything else throws
        // ClassCastException. Equal timestamps compare as 0, so a stable sort keeps their existing
        // order.
        File file1 = (File) obj1;
        File file2 = (File) obj2;
        if (file1.lastModified() > file2.lastModified()) {
            return -1;
        }
        return file1.lastModified() < file2.lastModified() ? 1 : 0;
    }
}
