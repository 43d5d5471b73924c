/*
 * Clusters faces across photos greedily, in photo order. Each face's feature text is parsed into a
 * unit vector and compared with the leader of each group, which is the group's first face. The
 * face joins the first group it matches, otherwise it becomes the leader of a new group. The
 * result depends on input order, and a face is compared only with leaders, not with later members.
 */
package app.image;

import com.baidu.feedcv.aiphoto.impl.DetailPhotoInfo;
import com.baidu.feedcv.aiphoto.impl.PhotoMatch;
import com.baidu.feedcv.aiphoto.impl.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the faces of photos by the cosine similarity of their recognition features: a face
 * joins the first group whose first face it resembles, else it starts a group.
 */
public class FaceGrouping {
    private static final float STRICT = 0.6f;
    /**
     * A pair of faces with cosine 0.5 groups together under LOOSE but not under STRICT.
     */
    private static final float LOOSE = 0.45f;

    public static List<List<PhotoMatch>> groupFaces(List<DetailPhotoInfo> photos) {
        return group(photos, STRICT);
    }

    public static List<List<PhotoMatch>> groupFacesLoose(List<DetailPhotoInfo> photos) {
        return group(photos, LOOSE);
    }

    private static List<List<PhotoMatch>> group(List<DetailPhotoInfo> photos, float threshold) {
        List<List<PhotoMatch>> groups = new ArrayList<>();
        List<float[]> leaders = new ArrayList<>();
        for (DetailPhotoInfo photo : photos) {
            for (StringPair face : photo.getFaceAttributes()) {
                // The first element of each face pair is the feature text, separated by ";", and
                // is normalized so that dot() below acts as a cosine similarity.
                float[] feature = CommonUtils.parseNormalizedVector(face.first, ";", true);
                if (feature.length == 0) {
                    // Faces with no parsable feature are left out of every group.
                    continue;
                }
                int found = -1;
                for (int g = 0; g < leaders.size() && found < 0; g++) {
                    // The threshold is inclusive, and the loop stops at the first matching leader
                    // even if a later one is closer.
                    if (dot(leaders.get(g), feature) >= threshold) {
                        found = g;
                    }
                }
                if (found < 0) {
                    leaders.add(feature);
                    groups.add(new ArrayList<PhotoMatch>());
                    found = groups.size() - 1;
                }
                groups.get(found).add(new PhotoMatch(photo, null, face));
            }
        }
        return groups;
    }

    private static float dot(float[] a, float[] b) {
        float sum = 0;
        // Sums only over the shorter length, so vectors of different dimension still compare
        // without an index error.
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            sum += a[i] * b[i];
        }
        return sum;
    }
}
