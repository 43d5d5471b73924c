/*
 * Shows one 60dp icon per sticker, loaded from the sticker's local file when that file exists. A
 * tap first reports a "click" / "chartlet_choose" event carrying the sticker's id. It then hands
 * the sticker to StickerListLoader.downloadSticker. The listener's onStickerSelected is called
 * only from the loader's completion callback, posted to the main handler. With no listener set, a
 * tap does nothing at all.
 */
package com.baidu.ugc.richstickervideo.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ugc.capture.manager.StickerListLoader;
import com.baidu.ugc.richstickervideo.view.StickerEditLayout;
import com.baidu.ugc.sticker.resource.RichStickerResource;
import com.baidu.ugc.utils.MainHandler;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one panel page (or the hot row): each shows its icon, and a tap reports the
 * sticker and hands it to the listener, which places it on the video.
 */
public class RichStickerAdapter extends RecyclerView.Adapter<RichStickerAdapter.Holder> {
    private final Context context;
    /**
     * The adapter's own list, filled by setStickers; getStickers returns this live list, not a
     * copy.
     */
    private final List<RichStickerResource> stickers = new ArrayList<>();
    private StickerEditLayout.StickerSelectedListener listener;

    public RichStickerAdapter(Context context) {
        this.context = context;
    }

    public void setStickers(List<RichStickerResource> list) {
        // Replaces the whole contents; a null list leaves the adapter empty (count 0).
        stickers.clear();
        if (list != null) {
            stickers.addAll(list);
        }
    }

    public List<RichStickerResource> getStickers() {
        return stickers;
    }

    public void setListener(StickerEditLayout.StickerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // 60dp in pixels, e.g. density 3 gives a 180 by 180 px cell.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RichStickerResource sticker = stickers.get(position);
        ImageView view = (ImageView) holder.itemView;
        String path = sticker.getLocalPath();
        // Only an existing regular file is shown; otherwise the image is cleared so a recycled
        // view does not keep the previous sticker's icon.
        if (path != null && new File(path).isFile()) {
            view.setImageURI(Uri.fromFile(new File(path)));
        } else {
            view.setImageDrawable(null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener neither the click report nor the download happens.
                if (listener == null) {
                    return;
                }
                List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
                params.add(new AbstractMap.SimpleEntry<>("id", sticker.resourceId));
                listener.onStickerClick("click", "chartlet_choose", params);
                // The sticker is placed once its file is on disk (at once when it already is).
                StickerListLoader.downloadSticker(sticker, new StickerListLoader.StickerDownloadListener() {
                    @Override
                    public void onStart(RichStickerResource s) {
                    }

                    @Override
                    public void onDownloadProgress(RichStickerResource s, long currentSize, long totalSize, int percent) {
                    }

                    @Override
                    public void onComplete(final RichStickerResource s) {
                        // Posting through MainHandler runs onStickerSelected from the main
                        // handler's queue, whichever thread the loader calls onComplete on.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the listener field when the post runs, so it uses whatever
                                // listener is set at that moment.
                                listener.onStickerSelected(s);
                            }
                        });
                    }

                    @Override
                    public void onError(RichStickerResource s, int errorCode, int errorType, String errorMsg) {
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
