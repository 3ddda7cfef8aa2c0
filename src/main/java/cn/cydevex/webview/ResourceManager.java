/*
 * Downloads web resources into a local cache directory and gives listeners a file URI for each
 * one. requestResource turns the url into a cache key and files the listener under that key in
 * pendingRequests. Only the first request for a key does any work: it answers at once from a file
 * already on disk, or starts a DownloadTask whose finish callback calls notifyLoaded or
 * notifyFailure. Both of those remove the key's whole list before calling the listeners, so a
 * later request for the same key starts over. init creates the single instance, and getInstance
 * returns null until init has run.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.obvalia.log.ReportCache;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;
import app.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ResourceManager {
    /**
     * Volatile so that threads reading the instance outside init's double-checked lock see it
     * fully built.
     */
    private static volatile ResourceManager instance;

    private String  cacheDir;
    private Context appContext;

    /**
     * Maps a cache key to an ArrayList of PendingRequest. A key is present only from its first
     * request until its load succeeds or fails, or until release clears the map. While it is
     * present, later requests for the key wait instead of downloading again.
     */
    HashMap pendingRequests = new HashMap();

    /**
     * Only the first call builds the instance; the context and directory passed to any later call
     * are ignored.
     */
    public static void init(Context appContext, String cacheDir){
        if(null == instance){
            synchronized (ResourceManager.class){
                if(null == instance){
                    instance = new ResourceManager(appContext, cacheDir);
                }
            }
        }
    }

    public static ResourceManager getInstance(){ return instance;}

    private ResourceManager(Context appContext, String cacheDir){
        this.appContext = appContext.getApplicationContext();
        this.cacheDir = cacheDir;
        // With no directory given, a classroom/webcache path is appended to the shared cache
        // directory and the directory is created. A directory passed in is used as is and is not
        // created here.
        if(this.cacheDir == null) {
            this.cacheDir = StoragePaths.getInstance().getCacheDir();
            this.cacheDir += "classroom" + File.separator + "webcache";
            File file = new File(this.cacheDir);
            // A failed mkdirs is only logged, and construction goes on.
            if (!file.exists() && !file.mkdirs()) {
                logError("resource init mkdir fail: " + this.cacheDir);
            }
        }
    }

    private void logDebug(String msg){
        Log.d("ResourceManager", msg);
    }

    private void logError(String msg){
        ReportCache.printLog("ResourceManager", msg);
    }

    public interface ResourceListener{
        void onLoaded(boolean cached, String url, String path);
        void onFailure(String url, int code, String msg);
    }

    private static class PendingRequest {
        ResourceListener listener;
        String           url;
        PendingRequest(String url_, ResourceListener listener_){
            url = url_;
            listener = listener_;
        }
    }

    /**
     * Each request gets back its own url. Urls that differ only in their query share one file, yet
     * each listener still sees the url it asked with. Because the list is removed first, each
     * listener is called at most once.
     */
    private void notifyLoaded(boolean cached, String cacheKey, String localPath){
        ArrayList requests = (ArrayList)pendingRequests.remove(cacheKey);
        if(null == requests || requests.size() == 0){
            return;
        }

        Iterator itor = requests.iterator();
        File file = new File(localPath);
        String fileUriStr = Uri.fromFile(file).toString();
        while(itor.hasNext()){
            PendingRequest request = (PendingRequest)itor.next();
            if(request.listener != null){
                request.listener.onLoaded(cached, request.url, fileUriStr);
            }
        }
    }

    private void notifyProgress(String url, int nRecvBytes, int nTotalBytes){
        if(null == pendingRequests)
            return;

        // The list is read with get, not removed, so the requests stay pending until the load
        // finishes or fails.
        String cacheKey = buildCacheKey(url);
        ArrayList requests = (ArrayList)pendingRequests.get(cacheKey);
        if(null == requests || requests.size()==0){
            return;
        }

        Iterator itor = requests.iterator();
        while(itor.hasNext()){
            PendingRequest request = (PendingRequest)itor.next();
            if(null == request.listener)
                continue;
        }
    }

    private void notifyFailure(String url, int errCode, String errMsg){
        // Takes the url rather than the key and rebuilds the key, which matches the one
        // requestResource stored for the same url.
        String cacheKey = buildCacheKey(url);
        ArrayList requests = (ArrayList)pendingRequests.remove(cacheKey);
        if(null == requests || requests.size() == 0){
            return;
        }

        Iterator itor = requests.iterator();
        while(itor.hasNext()){
            PendingRequest request = (PendingRequest)itor.next();
            if(request.listener != null){
                request.listener.onFailure(request.url, errCode, errMsg);
            }
        }
    }

    /**
     * Drops the pending requests: their listeners (of a screen that is closing) are not called.
     */
    public void release() {
        // A download still running after this finds no list for its key, so its callback returns
        // without calling anyone.
        pendingRequests.clear();
    }

    public void requestResource(String url, ResourceListener listener){
        logDebug("downloadResource url: " +url);

        String cacheKey = buildCacheKey(url);
        ArrayList requests = (ArrayList)pendingRequests.get(cacheKey);
        // A list under this key means a load is already in flight; the new listener joins it and
        // is called when that load ends.
        if(requests != null){//没有添加到下载请求里, 避免延迟下载
            requests.add(new PendingRequest(url, listener));
            return;
        }

        requests = new ArrayList(); //创建请求链
        requests.add(new PendingRequest(url, listener));
        // The list is stored before the file check because notifyLoaded reads it from the map. For
        // a file already on disk, the listener is therefore called before requestResource returns.
        pendingRequests.put(cacheKey, requests);

        //下载
        String localPath = localPathFor(cacheKey);
        if(new File(localPath).exists()){
            //本地已经存在了
            notifyLoaded(true, cacheKey, localPath);
        }else {
            // After a successful download the file sits at the cache path, so later requests with
            // the same key find it and skip the network.
            download(url, localPath);
        }
    }

    private void download(final String url, final String localPath){
        logDebug("downloadingFilesFromNetwork url: " + url + "  to:  " + localPath);
        HttpEngine httpEngine = HttpEngine.getHttpEngine(appContext);
        DownloadTask downloadTask = new DownloadTask(url, httpEngine, localPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                // On success the key is rebuilt from the same url that requestResource used. On
                // failure, the task's error code and message go to the waiting listeners.
                if (httpTask.m_result._succ) {
                    logDebug("downloadingFilesFromNetwork success url: " + url + " to:  " + localPath);
                    notifyLoaded(false, buildCacheKey(url), localPath);
                }else {
                    logDebug("downloadingFilesFromNetwork fail url: " + url + " to: " + localPath + " error: " + httpTask.m_result.errMsg());
                    notifyFailure(url, httpTask.m_result._errorCode, httpTask.m_result.errMsg());
                }
            }
        });
        downloadTask.execute();
    }

    /**
     * Called with a cache key, which becomes the file name directly under cacheDir.
     */
    private String localPathFor(String url){ return  cacheDir + File.separator + url;}

    /**
     * These package-level static hooks let other classes of the package, such as
     * PendingProgressListener, reach the private members.
     */
    static String cacheKeyOf(ResourceManager mgr, String url){ return  mgr.buildCacheKey(url);}

    static void debugLogOf(ResourceManager mgr, String str){ mgr.logDebug(str);}

    static void failPending(ResourceManager mgr, String url, int code, String msg){
        mgr.notifyFailure(url, code, msg);
    }
    static void progressPending(ResourceManager mgr, String url, int recv, int total){
        mgr.notifyProgress(url, recv, total);
    }

    static void loadPending(ResourceManager mgr, boolean cached, String cacheKey, String localPath){
        mgr.notifyLoaded(cached, cacheKey, localPath);
    }

    private String buildCacheKey(String url){
        Uri uri = Uri.parse(url);
        if(uri == null)
            return url;
        List<String> paths = uri.getPathSegments();
        if(paths == null || paths.size() == 0)
            return url;

        /* 去掉 query 以 path 为 cacheKey */
        String pathOfUrl = uri.getPath();

        StringBuilder cacheKey = new StringBuilder();
        String md5Path = Md5Utils.md5Hex(pathOfUrl);
        // Math.min keeps substring in range if the digest string is shorter than ten characters.
        cacheKey.append(md5Path.substring(0, Math.min(10, md5Path.length())));

        for(int index = 0, count = paths.size(); index < count; ++index){
            // getPathSegments returns decoded segments, so an encoded slash comes back as '/' and
            // is replaced to keep the key a single file name.
            cacheKey.append('_').append(paths.get(index).replace('/', '_'));
        }

        return cacheKey.toString();
    }
}
