/*
 * Stand-in for the picture picker (com.luck.picture.lib.PictureSelector): the served 3.x has
 * another API and 2.x is not served. It opens the system image picker (ACTION_GET_CONTENT,
 * image/*) for a request code and reads the picked Uris from the result Intent.
 */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /**
     * The result comes back to the fragment's onActivityResult with requestCode.
     */
    public void openGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                result.add(new LocalMedia(clipData.getItemAt(i).getUri().toString()));
            }
        } else {
            Uri uri = data.getData();
            if (uri != null) {
                result.add(new LocalMedia(uri.toString()));
            }
        }
        return result;
    }
}
