/*
 * Stand-in for the picture picker's picked item (com.luck.picture.lib.entity.LocalMedia): the
 * served 3.x has another API and 2.x is not served. Holds the address of one picked image.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * Nothing is compressed here: the picked image's content Uri as a string, which Glide loads.
     */
    public String getCompressPath() {
        return compressPath;
    }
}
