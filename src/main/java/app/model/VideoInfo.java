/*
 * Serializable record of a video's path, title, duration and label; the label starts empty.
 */
package app.model;

import java.io.Serializable;

public class VideoInfo implements Serializable, Cloneable {
    public String label = "";
    public String path;
    public long duration;
    public String title;

    public String getPath() {
        return path;
    }
}
