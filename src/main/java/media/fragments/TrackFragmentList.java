/*
 * Picks the sample source for one MP4 track from the structure of its file. If the track's movie
 * box holds a MovieExtendsBox, the file is fragmented, and samples come from its fragments plus
 * any standalone fragment files passed in. Otherwise a DefaultMp4SampleList reads them.
 */
package media.fragments;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.fragment.MovieExtendsBox;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.samples.DefaultMp4SampleList;
import com.googlecode.mp4parser.authoring.samples.FragmentedMp4SampleList;

import java.util.AbstractList;
import java.util.List;

/**
 * Read-only list over a track's samples. get and size delegate to a DefaultMp4SampleList or a
 * FragmentedMp4SampleList, chosen once in the constructor.
 */
public class TrackFragmentList extends AbstractList {
    public List<Sample> fragments;

    public TrackFragmentList(TrackBox trackBox, IsoFile... additionalFragments ) {
        // The track box's parent is the movie box, and that box's parent is the container passed
        // to both sample lists.
        Container container = ((Box) trackBox.getParent()).getParent();
        long trackId = trackBox.getTrackHeaderBox().getTrackId();
        List<MovieExtendsBox> movieExtendsBox = trackBox.getParent().getBoxes(MovieExtendsBox.class);

        // no movie extends box: a standard, non-fragmented MP4
        if (movieExtendsBox.isEmpty()) {
            // Extra fragment files are rejected for an unfragmented file instead of being ignored.
            if (additionalFragments.length > 0) {
                throw new RuntimeException("The TrackBox comes from a standard MP4 file. Only use the additionalFragments param if you are dealing with ( fragmented MP4 files AND additional fragments in standalone files )");
            }
            this.fragments = new DefaultMp4SampleList(trackId, container);
        }
        else {
            this.fragments = new FragmentedMp4SampleList(trackId, container, additionalFragments);
        }
    }

    @Override
    public Object get(int index) {
        return fragments.get(index);
    }

    @Override
    public int size() {
        return fragments.size();
    }

}
