/*
 * Copies a picture or video file into the device's public media collection off the main thread,
 * then reports the outcome with a toast. Both public methods build an Observable whose subscribe
 * step runs on an io thread and picks a path by SDK level. On Android 10 and later it creates a
 * MediaStore entry with a display name and relative DCIM path and streams the file into it. On
 * earlier versions it copies the file into the public DCIM directory and registers the copy's
 * absolute path. Results are observed on the main thread, where the older path also sends a
 * media-scanner broadcast through sendUpdateGalleryBroadcast.
 */
package com.symezo.bookkeeping.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.symezo.bookkeeping.MyApplication;
import com.symezo.bookkeeping.common.rx.DefaultObserver;
import com.symezo.bookkeeping.common.storage.StorageHelper;
import com.symezo.bookkeeping.common.toast.AppToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 说明：媒体文件工具类
 */
public class MediaUtils {

    /**
     * 插入图片到系统媒体库
     */
    public static void insertPicToGallery(String picPath) {
        // TextUtils.isEmpty treats null and "" alike, so neither starts a copy or shows a toast.
        if (TextUtils.isEmpty(picPath)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Throwable {
                // The name comes from the current milliseconds, so two saves in the same
                // millisecond would get the same name.
                String fileName = "book_pic_" + System.currentTimeMillis() + ".jpg";

                // RELATIVE_PATH exists only from Android 10, which is why the newer branch places
                // the file by collection and relative folder instead of by absolute path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //Android 10及以上插入到公共媒体库
                    ContentResolver contentResolver = MyApplication.getContext().getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, StorageHelper.getRelativeDCIMDirPath());
                    // insert may return null; openOutputStream then fails inside the try and the
                    // null check below skips the delete.
                    Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    // A failed copy drops the empty entry and goes on to onError and the "save
                    // failed" toast.
                    try {
                        // The copy helper takes a FileOutputStream, so the resolver's stream is
                        // cast to that type before writing.
                        OutputStream outputStream = contentResolver.openOutputStream(insertUri);
                        FileUtils.copyFileToOtherFile(new File(picPath), (FileOutputStream) outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (insertUri != null) contentResolver.delete(insertUri, null, null);
                        throw e;
                    }

                    // The source path is emitted, not the new entry; onSuccess only uses the path
                    // below Android 10, so this value is not read on this branch.
                    emitter.onNext(picPath);
                } else {
                    //Android 9及以下插入到公共媒体库
                    File originFile = new File(picPath);
                    // The copy gets the generated name inside the public DCIM directory; the
                    // source file is left in place.
                    File savedFile = new File(StorageHelper.getPublicDCIMDirPath(), fileName);
                    FileUtils.copyFileToOtherFile(originFile, savedFile);

                    ContentValues contentValues = new ContentValues();
                    String savedPath = savedFile.getAbsolutePath();
                    // On older versions the entry is tied to the copied file through its absolute
                    // path in DATA.
                    contentValues.put(MediaStore.MediaColumns.DATA, savedPath);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    MyApplication.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    // The copy's path is emitted so the scanner broadcast in onSuccess targets the
                    // new file rather than the source.
                    emitter.onNext(savedPath);
                }

                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    protected void onSuccess(String filePath) {
                        // Only older versions need a scan request; on Android 10 and later the
                        // entry already exists from the insert.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            sendUpdateGalleryBroadcast(filePath);
                        }

                        AppToast.toastMsg("已保存到相册");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Observable.create routes any throwable from subscribe here, including
                        // the rethrown copy failure.
                        AppToast.toastMsg("保存失败");
                    }
                });
    }

    /**
     * 插入视频到系统媒体库
     */
    public static void insertVideoToMedia(String videoPath) {
        // Mirrors insertPicToGallery, with the video collection, an .mp4 name and the video/mp4
        // MIME type.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Throwable {
                String fileName = "book_video_" + System.currentTimeMillis() + ".mp4";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //Android 10及以上插入到公共媒体库
                    ContentResolver contentResolver = MyApplication.getContext().getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, StorageHelper.getRelativeDCIMDirPath());
                    // Unlike the picture path, the entry goes into the video collection while
                    // still using the DCIM relative folder.
                    Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                    try {
                        OutputStream outputStream = contentResolver.openOutputStream(insertUri);
                        FileUtils.copyFileToOtherFile(new File(videoPath), (FileOutputStream) outputStream);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removes the entry that insert created, so a failed copy leaves no empty
                        // video behind.
                        if (insertUri != null) contentResolver.delete(insertUri, null, null);
                        throw e;
                    }

                    emitter.onNext(videoPath);
                } else {
                    //Android 9及以下插入到公共媒体库
                    File originFile = new File(videoPath);
                    File savedFile = new File(StorageHelper.getPublicDCIMDirPath(), fileName);
                    FileUtils.copyFileToOtherFile(originFile, savedFile);

                    ContentValues contentValues = new ContentValues();
                    String savedPath = savedFile.getAbsolutePath();
                    contentValues.put(MediaStore.MediaColumns.DATA, savedPath);
                    // Pre-10 entries carry an explicit MIME type alongside the path.
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                    MyApplication.getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                    emitter.onNext(savedPath);
                }

                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    protected void onSuccess(String filePath) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            sendUpdateGalleryBroadcast(filePath);
                        }

                        AppToast.toastMsg("已保存到相册");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppToast.toastMsg("保存失败");
                    }
                });
    }

    /**
     * 发送更新媒体库的广播
     */
    private static void sendUpdateGalleryBroadcast(String filePath) {
        // Builds a scan request for one file so the media scanner indexes the copy made on the
        // pre-10 path.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = FileProviderHelper.fromFile(new File(filePath));
        intent.setData(contentUri);
        // The intent carries a FileProviderHelper URI with write permission added instead of a
        // plain file path.
        FileProviderHelper.addFileWritePermission(intent);
        MyApplication.getContext().sendBroadcast(intent);
    }
}
