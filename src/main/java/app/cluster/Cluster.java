/*
 * Holds one k-means cluster. The constructor takes a copy of the starting center, KMeans replaces
 * the center after each round, and the member list is filled only once the iterations end.
 */
package app.cluster;

import java.util.ArrayList;
import java.util.List;

public class Cluster {
    private final List<ClusterMember> points = new ArrayList<>();
    private float[] center;

    public Cluster(float[] center) {
        this.center = center.clone();
    }

    public List<ClusterMember> getPoints() {
        return points;
    }

    public float[] getCenter() {
        return center;
    }

    void setCenter(float[] center) {
        // Stores the array as given, without a copy; KMeans passes a freshly built sum array each
        // time.
        this.center = center;
    }
}
