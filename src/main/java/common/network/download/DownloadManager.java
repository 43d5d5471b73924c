/*
 * Keeps one DownloadWorker per URL and sends start and pause requests through a single scheduler
 * thread, so map lookups, directory creation and worker start or cancel run in submission order.
 * init must run before getInstance, which returns null until then, and each init replaces the
 * instance. Workers share the scheduler executor and one listener manager. Workers stay in the map
 * after they finish, so a later start for the same URL reuses the existing worker.
 */
package common.network.download;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Keyed by URL, and entries are never removed here: the first request for a URL fixes that
     * worker's file name and directory.
     */
    private Map<String,DownloadWorker> tasks = new ConcurrentHashMap<>();
    private DownloadListenerManager config = new DownloadListenerManager();
    /**
     * One thread runs submitted tasks one at a time in order; the same executor is also handed to
     * every worker.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,"Downloader-Scheduler");
        }
    });

    private File downloadDir;


    private DownloadManager(File rootDir) {
        this.downloadDir = rootDir;
    }

    public static DownloadManager getInstance(){
        return instance;
    }

    public static void init(Context context){
        instance = new DownloadManager(new File(context.getFilesDir(),"downloader"));
    }

    /**
     * Returns at once. The cancel happens later on the scheduler thread, and an unknown URL is
     * ignored.
     */
    public void pause(final String url){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                DownloadWorker worker = tasks.get(url);
                if(worker != null){
                    worker.cancel();
                }
            }
        });
    }

    /**
     * Only workers in RUNNING state are cancelled here; others are left as they are.
     */
    public void pauseAll(){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                for(DownloadWorker downloadWorker:tasks.values()){
                    if(downloadWorker.getState() == State.RUNNING)
                        downloadWorker.cancel();
                }
            }
        });
    }

    /**
     * Reads the map on the caller's thread, so it may not yet reflect start or pause calls still
     * queued on the scheduler.
     */
    public boolean isRunning(String url){
        DownloadWorker worker = tasks.get(url);
        return worker != null && worker.getState() == State.RUNNING;
    }


    public void pause(final DownloadRequest request){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                DownloadWorker worker = tasks.get(request.getUrl());
                if(worker != null){
                    worker.cancel();
                }
            }
        });
    }

    public void start(final DownloadRequest request,final DownloadTaskListener listener){

        executor.submit(new Runnable() {
            @Override
            public void run() {

                // A null request directory means the manager's own "downloader" folder under the
                // app files directory, which is created on demand like a custom one.
                if(request.getDirectory() == null){
                    if(!downloadDir.exists())
                        downloadDir.mkdirs();
                }else{
                    if(!request.getDirectory().exists())
                        request.getDirectory().mkdirs();
                }


                // Example: start(url, dirA) then start(url, dirB) makes one worker for dirA, and
                // the second call only restarts it with the new listener.
                if(!tasks.containsKey(request.getUrl())){
                    tasks.put(request.getUrl(),new DownloadWorker(request,
                            request.getDirectory() == null ? downloadDir : request.getDirectory()
                            ,executor,config));
                }
                tasks.get(request.getUrl()).start(listener);
            }
        });

    }

}
