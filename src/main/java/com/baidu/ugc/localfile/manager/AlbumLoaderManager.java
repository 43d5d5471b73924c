/*
 * Runs album media loading on a background thread. load posts a new AlbumMediaLoadTask for the
 * given context and config onto one HandlerThread, so tasks run one at a time in the order they
 * were posted. entityMap keeps album groups by key in insertion order and is shared through
 * getAlbumMap. release clears the map, stops the thread and drops the singleton, so the next
 * getInstance builds a fresh manager with a new thread.
 */
package com.baidu.ugc.localfile.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.ugc.localfile.entity.LocalAlbumGroup;
import com.baidu.ugc.localfile.entity.PhotoSelectConfig;
import com.baidu.ugc.localfile.task.AlbumMediaLoadTask;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumLoaderManager {
    private static volatile AlbumLoaderManager instance;

    /**
     * Synchronized, since release clears it on the main thread while a load task may still fill it
     * on the loader thread.
     */
    private Map<String, LocalAlbumGroup> entityMap = Collections.synchronizedMap(new LinkedHashMap<String, LocalAlbumGroup>());

    private AlbumLoaderThread loaderThread;

    /**
     * Created on first use by load or release; calling release on a manager that never loaded
     * starts a thread only to quit it.
     */
    private AlbumLoaderThread getLoader() {
        if (null == loaderThread) {
            loaderThread = new AlbumLoaderThread();
        }
        return loaderThread;
    }

    public static AlbumLoaderManager getInstance() {
        if (null == instance) {
            synchronized (AlbumLoaderManager.class) {
                if (null == instance) {
                    instance = new AlbumLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live synchronized map, not a copy; iterating it requires synchronizing on the
     * map itself.
     */
    public Map<String, LocalAlbumGroup> getAlbumMap() {
        return entityMap;
    }

    public void load(Context context, PhotoSelectConfig config) {
        getLoader().post(context, config);
    }

    /**
     * Clearing runs before the thread quits, and the singleton reference is dropped last so later
     * calls get a new manager.
     */
    public void release() {
        getAlbumMap().clear();

        getLoader().quit();

        instance = null;
    }

    static class AlbumLoaderThread {

        private final HandlerThread thread;
        private Handler handler;

        public AlbumLoaderThread() {
            thread = new HandlerThread("AlbumLoader");
            thread.start();
        }

        /**
         * The handler is bound to the thread's looper on the first post and reused afterwards.
         */
        public void post(Context context, PhotoSelectConfig config) {
            if (null == handler) {
                handler = new Handler(thread.getLooper());
            }
            handler.post(new AlbumMediaLoadTask(context, config));
        }

        public void quit() {
            if (null != thread) {
                // Quitting discards tasks still waiting in the queue; posts made afterwards are
                // not run.
                thread.quit();
            }
        }

    }

}
