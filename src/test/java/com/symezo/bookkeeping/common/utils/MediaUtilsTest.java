/*
 * Checks MediaUtils' picture and video saving against Robolectric's shadow content resolver, which
 * records each insert and delete and sends writes for a registered URI to a chosen stream. Empty
 * and null paths are checked first, then one successful save into each MediaStore collection, then
 * two saves of a file that does not exist. Toast counts run on across the three parts, so their
 * order matters.
 */
package com.symezo.bookkeeping.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.symezo.bookkeeping.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class MediaUtilsTest extends AppTestBase {

    @Test
    public void copiesPictureAndVideoIntoMediaStoreAndIgnoresEmptyPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        MediaUtils.insertPicToGallery("");
        MediaUtils.insertVideoToMedia(null);
        // Runs whatever the calls posted to the main looper, so a late insert or toast would
        // already be counted by the two assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, resolver.getInsertStatements().size());
        assertEquals(0, ShadowToast.shownToastCount());

        File source = new File(app.getCacheDir(), "source.bin");
        Files.write(source.toPath(), "media bytes".getBytes());
        Uri[] collections = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        for (int i = 0; i < 2; i++) {
            // the host has no media provider: each insert answers the collection's address plus a count
            File copy = new File(app.getCacheDir(), "copy" + i);
            // With i = 0 the image collection's entry 1 is bound to copy0, and with i = 1 the
            // video collection's entry 2 is bound to copy1, so the bytes MediaUtils writes land in
            // a file the test can read back.
            resolver.registerOutputStream(Uri.parse(collections[i] + "/" + (i + 1)), new FileOutputStream(copy));
            if (i == 0) {
                MediaUtils.insertPicToGallery(source.getPath());
            } else {
                MediaUtils.insertVideoToMedia(source.getPath());
            }
            // A final copy for the lambda; each save adds one toast, so the wait ends at 1 after
            // the picture and at 2 after the video.
            int shown = i + 1;
            await(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
            // Insert statements pile up over the loop, so index i is this round's insert.
            ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(i);
            assertEquals(collections[i], insert.getUri());
            assertEquals("DCIM", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            assertEquals("media bytes", new String(Files.readAllBytes(copy.toPath())));
        }

        // a file that cannot be copied is not reported as saved, and its empty entry goes again
        String missing = new File(app.getCacheDir(), "missing").getPath();
        MediaUtils.insertPicToGallery(missing);
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        MediaUtils.insertVideoToMedia(missing);
        await(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // The two successful saves recorded no delete, so both deletes come from the failed
        // picture and the failed video.
        assertEquals(2, resolver.getDeleteStatements().size());
    }
}
