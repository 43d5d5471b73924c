/*
 * Builds the chunk a nine-patch needs from divs, padding and a source bitmap: createColors splits
 * the bitmap along the div edges and samples one colour per region, and toBytes packs everything
 * into one native-order buffer. createColors must run after xDivs and yDivs are set and before
 * toBytes, or the colour section is empty.
 */
package com.baidu.ugc.editvideo.subtitle.ninepatchchunk;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.ugc.editvideo.data.Div;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * The nine-patch chunk of a text background: its stretch stripes, padding and region colours, in
 * the byte layout that android.graphics.NinePatch reads.
 */
public class NinePatchChunk {
    /** The region is transparent: nothing is drawn there. */
    public static final int TRANSPARENT_COLOR = 0x00000000;
    /** The region holds more than one colour. */
    public static final int NO_COLOR = 0x00000001;

    public boolean wasSerialized = true;
    public ArrayList<Div> xDivs = new ArrayList<>();
    public ArrayList<Div> yDivs = new ArrayList<>();
    public Rect padding = new Rect();
    public int[] colors;

    /** Fills chunk.colors with one entry per region, row by row, from the bitmap's pixels. */
    public static void createColors(Bitmap bitmap, NinePatchChunk chunk) {
        // Edges along each axis; with xDivs [(2,5),(5,9)] and width 12 this gives 0, 2, 5, 9, 12,
        // so four columns.
        int[] xs = bounds(chunk.xDivs, bitmap.getWidth());
        int[] ys = bounds(chunk.yDivs, bitmap.getHeight());
        // With 4 columns and 2 rows there are 8 colours, filled left to right, then top to bottom.
        int regions = (xs.length - 1) * (ys.length - 1);
        chunk.colors = new int[regions];
        int k = 0;
        for (int y = 0; y < ys.length - 1; y++) {
            for (int x = 0; x < xs.length - 1; x++) {
                chunk.colors[k++] = regionColor(bitmap, xs[x], ys[y], xs[x + 1], ys[y + 1]);
            }
        }
    }

    /**
     * Returns strictly increasing edges that start at 0 and end at size when size is past the last
     * div; an edge equal to or before the previous one is skipped, so shared div ends add no empty
     * region.
     */
    private static int[] bounds(ArrayList<Div> divs, int size) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(0);
        if (divs != null) {
            for (Div div : divs) {
                if (div.start > list.get(list.size() - 1)) {
                    list.add(div.start);
                }
                if (div.stop > list.get(list.size() - 1)) {
                    list.add(div.stop);
                }
            }
        }
        if (size > list.get(list.size() - 1)) {
            list.add(size);
        }
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    private static int regionColor(Bitmap bitmap, int left, int top, int right, int bottom) {
        // An empty region has no pixel to sample, so it counts as mixed.
        if (right <= left || bottom <= top) {
            return NO_COLOR;
        }
        int color = bitmap.getPixel(left, top);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (bitmap.getPixel(x, y) != color) {
                    return NO_COLOR;
                }
            }
        }
        // Any pixel with alpha 0 maps to TRANSPARENT_COLOR whatever its RGB bits.
        return (color >>> 24) == 0 ? TRANSPARENT_COLOR : color;
    }

    /** The chunk as NinePatch takes it: a 32-byte header, then x divs, y divs and colours. */
    public byte[] toBytes() {
        // Counts are of ints, two per div (start and stop), and each count is stored in a single
        // header byte.
        int xCount = xDivs == null ? 0 : xDivs.size() * 2;
        int yCount = yDivs == null ? 0 : yDivs.size() * 2;
        int colorCount = colors == null ? 0 : colors.length;
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xCount + yCount + colorCount))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) (wasSerialized ? 1 : 0));
        buffer.put((byte) xCount);
        buffer.put((byte) yCount);
        buffer.put((byte) colorCount);
        // These two zero words and the one after the padding fill out the 32-byte header: 4 count
        // bytes plus 7 ints.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int i = 0; xDivs != null && i < xDivs.size(); i++) {
            buffer.putInt(xDivs.get(i).start);
            buffer.putInt(xDivs.get(i).stop);
        }
        for (int i = 0; yDivs != null && i < yDivs.size(); i++) {
            buffer.putInt(yDivs.get(i).start);
            buffer.putInt(yDivs.get(i).stop);
        }
        for (int i = 0; i < colorCount; i++) {
            buffer.putInt(colors[i]);
        }
        return buffer.array();
    }
}
