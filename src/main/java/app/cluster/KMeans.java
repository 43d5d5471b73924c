/*
 * Partitions float vectors into at most k groups. cluster() seeds centers from the input, then
 * alternates two steps: it assigns each vector to its nearest center, and it moves each center to
 * the mean of its members. It stops when a round changes no assignment, or after 100 rounds.
 * Members are attached to the Cluster objects only after the loop, from the final assignment
 * array, so every vector appears in exactly one cluster.
 */
package app.cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * k-means over float vectors (Lloyd's iterations). The first centers are spread evenly over the
 * input order, so the same input always gives the same clusters.
 */
public class KMeans {
    private static final int MAX_ITERATIONS = 100;
    private final int k;
    private final List<float[]> vectors;

    public KMeans(int k, List<float[]> vectors) {
        // Clamps k to 1..size: asking for 5 clusters of 3 vectors gives 3. For an empty list k
        // becomes 1, but cluster() returns no clusters.
        this.k = Math.max(1, Math.min(k, vectors.size()));
        this.vectors = vectors;
    }

    public Collection<Cluster> cluster() {
        List<Cluster> clusters = new ArrayList<>();
        if (vectors.isEmpty()) {
            return clusters;
        }
        for (int i = 0; i < k; i++) {
            // Seeds sit at indexes i*size/k, which are distinct because k is at most size; with 10
            // vectors and k=3 they are 0, 3 and 6.
            clusters.add(new Cluster(vectors.get(i * vectors.size() / k)));
        }
        int[] assigned = new int[vectors.size()];
        for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
            // assigned starts all zero, so a first round in which every vector picks cluster 0
            // would look unchanged; forcing changed on round 0 guarantees at least a second pass.
            boolean changed = iteration == 0;
            for (int i = 0; i < vectors.size(); i++) {
                int best = nearest(clusters, vectors.get(i));
                if (best != assigned[i]) {
                    assigned[i] = best;
                    changed = true;
                }
            }
            for (int c = 0; c < clusters.size(); c++) {
                // The dimension is taken from the first vector, and all vectors are assumed to be
                // at least this long.
                float[] sum = new float[vectors.get(0).length];
                int count = 0;
                for (int i = 0; i < vectors.size(); i++) {
                    if (assigned[i] == c) {
                        float[] v = vectors.get(i);
                        for (int d = 0; d < sum.length; d++) {
                            sum[d] += v[d];
                        }
                        count++;
                    }
                }
                // A cluster that lost every member keeps its old center and stays in the list, so
                // the result can contain empty clusters.
                if (count > 0) {
                    for (int d = 0; d < sum.length; d++) {
                        sum[d] /= count;
                    }
                    clusters.get(c).setCenter(sum);
                }
            }
            if (!changed) {
                break;
            }
        }
        // Members are added in input order, so each cluster's points keep the original relative
        // order.
        for (int i = 0; i < vectors.size(); i++) {
            clusters.get(assigned[i]).getPoints().add(new ClusterMember(i, vectors.get(i)));
        }
        return clusters;
    }

    private static int nearest(List<Cluster> clusters, float[] v) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int c = 0; c < clusters.size(); c++) {
            float[] center = clusters.get(c).getCenter();
            double d = 0;
            for (int i = 0; i < v.length; i++) {
                d += (v[i] - center[i]) * (v[i] - center[i]);
            }
            // The comparison is strict, so on a tie the lower cluster index wins.
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }
}
