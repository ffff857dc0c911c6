/*
 * Starts a named thread on each call that streams the response into a temporary file, then moves
 * it into place and reports completion; on any failure it deletes the temporary file and reports
 * the error. Progress is posted only on whole-percent changes. The OkHttpClient is created on the
 * first call and shared by later calls.
 */
package com.symezo.bookkeeping.common.download;

import android.os.Handler;
import android.os.Looper;

import com.symezo.bookkeeping.common.storage.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an installation package on a background thread into StorageHelper's download file of
 * that name. Every callback runs on the main thread.
 */
public class DownLoadHelper {

    /**
     * Every callback is posted through this main-looper handler, so the worker thread never calls
     * the listener directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    public interface DownLoadCallBack {
        void onStarted();

        /**
         * Percent done, 0 to 100; reported only when it changes, and only when the server sends
         * the length.
         */
        void onProgress(int progress);

        void onCompleted();

        void onFailed(Exception e);
    }

    public static void downLoadApk(final String url, final String fileName, final DownLoadCallBack callBack) {
        if (client == null) {
            client = new OkHttpClient();
        }
        // Posted before the thread starts, so onStarted is queued ahead of any progress or result
        // message.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStarted();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bytes go to a ".tmp" file that is renamed when complete, so the target file
                // exists only for a finished download.
                File target = StorageHelper.createDownloadFile(fileName);
                // Same folder and name with .tmp appended; for example, app.apk is written as
                // app.apk.tmp.
                File temp = new File(target.getPath() + ".tmp");
                try {
                    download(url, temp, callBack);
                    // An older file of the same name is removed first, because File.renameTo can
                    // fail when the target already exists.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("下载文件保存失败");
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onCompleted();
                        }
                    });
                } catch (final Exception e) {
                    // Runs on any failure, a failed rename included, so the partial .tmp file is
                    // removed.
                    temp.delete();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed(e);
                        }
                    });
                }
            }
        }, "apk-download").start();
    }

    private static void download(String url, File file, final DownLoadCallBack callBack) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("下载失败：" + response.code());
            }
            // contentLength is -1 when the server sends no length; total > 0 then fails and no
            // progress is reported.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Multiplying before dividing keeps small fractions: 4096 of 8192 bytes
                        // gives 409600 / 8192 = 50. done is a long, so done * 100 does not
                        // overflow for any real file size.
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onProgress(percent);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
