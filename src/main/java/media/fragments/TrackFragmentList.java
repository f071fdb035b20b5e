package media.fragments;

import media.core.AdditionalFragment;
import media.core.track.MovieContext;
import media.core.track.ParentBox;
import media.core.track.TrackEntry;
import media.core.track.boxes.TrackFragmentBox;
import iso.boxes.BoxContainer;
import iso.boxes.samples.TrackSample;
import iso.boxes.samples.lists.FragmentedTrackList;
import iso.boxes.samples.lists.StandardTrackList;

import java.util.AbstractList;
import java.util.List;

/**
 * Read-only list over a track's samples. get and size delegate to a StandardTrackList or a
 * FragmentedTrackList, chosen once in the constructor.
 */
public class TrackFragmentList extends AbstractList {
    public List<TrackSample> fragments;

    public TrackFragmentList(MovieContext movieContext, AdditionalFragment... additionalFragments ) {
        ParentBox container = ((TrackEntry)movieContext.trackBox).getParent();
        BoxContainer trackBox = (BoxContainer)movieContext.trackBox;
        List<TrackFragmentBox> trackFragmentBox = trackBox.getBoxes(TrackFragmentBox.class);

        // no fragment boxes: a standard, non-fragmented MP4
        if (trackFragmentBox.isEmpty()) {
            // Extra standalone fragments only make sense for fragmented input, so passing any with
            // a plain file throws instead of being silently ignored.
            if (additionalFragments.length > 0) {
                throw new RuntimeException("The TrackBox comes from a standard MP4 file. Only use the additionalFragments param if you are dealing with ( fragmented MP4 files AND additional fragments in standalone files )");
            }
            this.fragments = new StandardTrackList(movieContext.getIsoFile().getFileChannel(), container);
        }
        else {
            this.fragments = new FragmentedTrackList(movieContext.getIsoFile().getFileChannel(), container, additionalFragments);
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
