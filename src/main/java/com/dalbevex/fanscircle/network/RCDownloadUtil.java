/*
 * Downloads a URL to a file through one shared Retrofit service, running each transfer on the
 * RxJava io scheduler and reporting progress, completion and failure to listeners on the Android
 * main thread. Each download is keyed by its URL, a space and its target path. Two static maps
 * hold, per key, the listeners as weak references and the running Call, so a later request for the
 * same key joins the first one instead of starting another. The body is streamed into a
 * timestamped temporary file, which is renamed to the target only after the whole body has been
 * written.
 */
package com.dalbevex.fanscircle.network;

import android.util.Log;

import com.dalbevex.fanscircle.App;
import com.dalbevex.fanscircle.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RCDownloadUtil {

    private static RCDownloadUtil instance;
    private static Retrofit downloadRetrofit;
    private static RCDownloadService downloadService;
    /**
     * Listener lists per download key, held weakly so a listener can be collected while its
     * download runs; callbacks skip cleared references.
     */
    private static HashMap<String, List<WeakReference<RcDownloadListener>>> listenerHashMap;
    /**
     * Running Call per key, handed back to callers that join an existing download; it is removed
     * when that download completes or fails.
     */
    private static HashMap<String, Call> callHashMap;

    enum DownloadFailedReaseon {

        FileNotFound,
        Canceled,
        //网络请求异常
        BadNetWork,
        SpaceIsFull,

        TimeOut

    }

    /**
     * Synchronized so that concurrent first calls build only one instance, whose constructor fills
     * the static maps and service.
     */
    public static synchronized RCDownloadUtil getInstance() {
        if (instance == null) {
            instance = new RCDownloadUtil();
        }
        return instance;
    }

    private RCDownloadUtil() {
        listenerHashMap = new HashMap<>();
        callHashMap = new HashMap<>();


        // Connect and read timeouts are 60 000 ms each, and the read timeout applies to each read
        // of the streamed body.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60 * 1000, TimeUnit.MILLISECONDS).
                readTimeout(60 * 1000, TimeUnit.MILLISECONDS).build();

        // Retrofit requires a base URL even though every request passes its own URL through @Url,
        // which replaces the base when it is absolute.
        downloadRetrofit = new Retrofit.Builder()
                .baseUrl(NetWorkService.BASE_URL)
                .client(okHttpClient)
                .build();

        downloadService = downloadRetrofit.create(RCDownloadService.class);
    }

    public interface RcDownloadListener {


        /**
         * percent runs from 0 to 100 and stays 0 while the size is unknown.
         */
        void onProgress(final long fileSize, final long downloadedSize, final int percent);

        /**
         * isCancel is true when the shared Call was cancelled, and path is the target path.
         */
        void onError(boolean isCancel, Throwable e, String path);

        void onComplete(String path);

    }

    /**
     * Mutable progress snapshot; one instance per download is updated in place after every chunk.
     */
    class DownloadProgress {
        public long fileSize;
        public long downloadedSize;
        public int percent;
    }

    public interface RCDownloadService {
        /**
         * Streaming keeps the body unbuffered so large files are read chunk by chunk instead of
         * being loaded into memory.
         */
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String fileUrl);
    }

    //listener回调函数
    private void onProgress(final String key, DownloadProgress progress) {
        List<WeakReference<RcDownloadListener>> downloadListeners = listenerHashMap.get(key);

        for (WeakReference<RcDownloadListener> listener : downloadListeners) {
            if (listener.get() != null) {
                listener.get().onProgress(progress.fileSize, progress.downloadedSize, progress.percent);
            }
        }
    }

    /**
     * Notifies live listeners, then empties the list and drops the Call, leaving an empty list
     * under the key so the next request for it counts as new.
     */
    private void onError(String key, boolean isCancel, Throwable e, String path) {

        List<WeakReference<RcDownloadListener>> downloadListeners = listenerHashMap.get(key);
        for (WeakReference<RcDownloadListener> listener : downloadListeners) {
            if (listener.get() != null) {
                listener.get().onError(isCancel, e, path);
            }
        }
        downloadListeners.clear();
        callHashMap.remove(key);
    }

    /**
     * Rebuilds the same key from url and path, then clears it exactly as onError does.
     */
    private void onComplete(String url, String targetPath) {
        List<WeakReference<RcDownloadListener>> downloadListeners = listenerHashMap.get(url + " " + targetPath);
        for (WeakReference<RcDownloadListener> listener : downloadListeners) {
            if (listener.get() != null) {
                listener.get().onComplete(targetPath);
            }
        }
        downloadListeners.clear();
        callHashMap.remove(url + " " + targetPath);
    }

    private boolean isFileDownloaded(String url, String targetPath) {

        File fileExist = new File(targetPath);
        return fileExist.exists();
    }

    /**
     * Returns false only when nobody waits on the key, after registering the listener in a fresh
     * list; the caller must then start the download. Otherwise it returns true, adding the
     * listener unless that same instance is already present, so the caller joins the running
     * download.
     */
    private boolean isRepeatDownload(String url, String targetPath, RcDownloadListener listener) {

        String key = url + " " + targetPath;
        List<WeakReference<RcDownloadListener>> downloadListeners = listenerHashMap.get(key);
        if (downloadListeners == null || downloadListeners.size() == 0) {
            downloadListeners = new ArrayList<>();
            downloadListeners.add(new WeakReference<>(listener));
            listenerHashMap.put(key, downloadListeners);
            return false;
        }

        for (WeakReference<RcDownloadListener> weakRef : downloadListeners) {
            if (weakRef.get() == listener) {
                return true;
            }
        }

        downloadListeners.add(new WeakReference<>(listener));
        return true;

    }


    /**
     * Returns an unstarted Call with no listener or key bookkeeping.
     */
    public Call<ResponseBody> getDownloadCall(String url) {
        return downloadService.download(url);
    }

    /**
     * For a joined download the Call returned is the one stored by the first request, so
     * cancelling it stops the transfer for all its listeners.
     */
    public Call<ResponseBody> download(String url, String targetPath, RcDownloadListener listener) {


        Call<ResponseBody> call;
        if (isRepeatDownload(url, targetPath, listener)) {
            call = callHashMap.get(url + " " + targetPath);
            return call;
        }


        call = downloadService.download(url);
        // Stored before subscribing so a request arriving mid-transfer can find it.
        callHashMap.put(url + " " + targetPath, call);
        // sample forwards at most the latest progress per 300 ms window, while completion and
        // errors still pass through; work runs on the io scheduler and callbacks arrive on the
        // main thread.
        Observable.create(createDownloadOnSubcribe(call, url, targetPath)).sample(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createDownloadSubcriber(call, url, targetPath));


        return call;
    }

    private Subscriber<DownloadProgress> createDownloadSubcriber(Call call, String url, String targetPath) {


        return new Subscriber<DownloadProgress>() {

            @Override
            public void onCompleted() {
                onComplete(url, targetPath);
            }

            @Override
            public void onError(Throwable e) {
                RCDownloadUtil.this.onError(url + ' ' + targetPath, call.isCanceled(), e, targetPath);

            }

            @Override
            public void onNext(DownloadProgress downloadProgress) {
                onProgress(url + ' ' + targetPath, downloadProgress);

            }

        };
    }


    /**
     * Executes the Call synchronously on the subscribing thread, writes the body, and ends the
     * stream with onCompleted or with an error.
     */
    private Observable.OnSubscribe<DownloadProgress> createDownloadOnSubcribe(final Call call, final String url, final String targetPath) {

        return new Observable.OnSubscribe<DownloadProgress>() {
            @Override
            public void call(Subscriber<? super DownloadProgress> subscriber) {
                try {

                    Response<ResponseBody> resp = call.execute();
                    if (resp.isSuccessful()) {

                        Exception e = writeResponseBodyToDisk(resp.body(), targetPath, subscriber);

                        if (e == null) {
                            subscriber.onCompleted();
                        } else {
                            rxError(e, subscriber, targetPath);
                        }

                    } else {
                        int code = resp.code();
                        // A 404 gets a fixed message; other failed codes pass on the server's
                        // message.
                        if (code == 404) {
                            rxError(new Throwable("文件已删除"), subscriber, targetPath);
                        } else {
                            rxError(new Throwable(resp.message()), subscriber, targetPath);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A cancelled Call makes execute throw, which lands here; onError then reads
                    // isCanceled to tell listeners it was a cancel.
                    rxError(e, subscriber, targetPath);

                }
            }
        };
    }


    /**
     * Deletes whatever is at the target path before signalling, so a failed download leaves no
     * file there.
     */
    private void rxError(Throwable e, Subscriber<? super DownloadProgress> subcriber, String targetPath) {

        File targetFile = new File(targetPath);
        targetFile.delete();

        subcriber.onError(e);
    }

    /**
     * Returns null on success or the IOException from writing, renaming or closing, instead of
     * throwing it; on failure the temporary file is deleted.
     */
    private Exception writeResponseBodyToDisk(ResponseBody response, String targetPath, Subscriber<? super DownloadProgress> sub) {

        // The millisecond timestamp gives each transfer its own temporary file name.
        String tempPath = FileUtil.getDownloadTempPath(App.getInstance()) + "download" + System.currentTimeMillis();  //以时间戳生成临时文件名
        File tempFile = new File(tempPath);
        InputStream is = null;
        OutputStream os = null;

        //写入磁盘
        try {

            // 4 KiB buffer; each chunk read emits one progress update before sampling thins them.
            byte[] fileReader = new byte[1024 * 4];
            // contentLength is -1 when the server sends no length.
            long fileSize = response.contentLength();

            long fileSizeDownloaded = 0;

            is = response.byteStream();
            os = new FileOutputStream(tempFile);

            DownloadProgress p = new DownloadProgress();
            p.fileSize = fileSize;
            p.percent = 0;
            p.downloadedSize = 0;
            while (true) {

                int read = is.read(fileReader);

                if (read == -1) {
                    break;
                }

                os.write(fileReader, 0, read);
                fileSizeDownloaded += read;

                // For example, 2048 of 8192 bytes gives 0.25, which is a percent of 25. While the
                // size is unknown (-1) the percent stays 0.
                float per = (fileSizeDownloaded * 1.0f / fileSize);

                p.downloadedSize = fileSizeDownloaded;
                p.percent = fileSize > 0 ? (int) (per * 100) : 0;

                sub.onNext(p);

                Log.d("size", "" + fileSizeDownloaded + "/" + fileSize);

            }
            os.flush();

            // Renaming only after the full write means the target never holds a partial body; if
            // the rename fails the temporary file is removed.
            if (!tempFile.renameTo(new File(targetPath))) {
                tempFile.delete();
                return new IOException("拷贝文件失败", new Throwable("拷贝文件失败"));

            }

            return null;

        } catch (IOException e) {
            e.printStackTrace();
            tempFile.delete();
            return e;

        } finally {

            // Closes both streams and the body, which releases the underlying connection.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                tempFile.delete();
                return e;
            }

        }

    }
}
