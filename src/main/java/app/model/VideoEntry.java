/*
 * Holds a video's file path, title and duration in milliseconds, as MediaQuery fills them; the
 * no-argument constructor leaves every field at its default.
 */
package app.model;

public class VideoEntry {
    public String path;
    public String title;
    public long duration;

    public VideoEntry() {
    }

    public VideoEntry(String name, String path, String title, long duration) {
        this.path = path;
        this.title = title;
        this.duration = duration;
    }
}
