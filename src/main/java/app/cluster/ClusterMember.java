/*
 * Pairs a vector with its position in the list given to KMeans, so a caller can map each cluster
 * member back to its input item.
 */
package app.cluster;

/**
 * 聚类中的一个点: 在输入列表中的下标与其向量
 */
public class ClusterMember {
    private final int index;
    private final float[] vector;

    public ClusterMember(int index, float[] vector) {
        this.index = index;
        this.vector = vector;
    }

    public int getIndex() {
        return index;
    }

    public float[] getVector() {
        return vector;
    }
}
