/*
 * Extends Glide's RequestManager so that each builder it hands out is a GlideRequest and each
 * options object passed to setRequestOptions is stored as a GlideOptions. This lets callers chain
 * the typed API without casting. as() creates every GlideRequest. The asX, load and download
 * overrides call the superclass, which in Glide builds on as(), and then only narrow the return
 * type. Defaults set through setDefaultRequestOptions reach setRequestOptions at the end, where
 * plain RequestOptions are wrapped into GlideOptions.
 */
package com.symezo.bookkeeping.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    // 构造方法
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * 返回自定义的GlideRequest
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every typed builder starts here. The superclass asBitmap, asGif, asDrawable, asFile and
        // load methods go through as(), which is what keeps the narrowing casts below valid.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    @Override
    public synchronized  GlideRequests applyDefaultRequestOptions(RequestOptions requestOptions) {
        // Merges the given options into the current defaults, unlike setDefaultRequestOptions,
        // which replaces them. The cast back to GlideRequests only keeps chained calls on the
        // subtype.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    //设置RequestOptions
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(RequestOptions requestOptions) {
        // Replaces the defaults. The new value passes through setRequestOptions below and is
        // therefore stored as a GlideOptions.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }



    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        // The listener joins the defaults for requests started from this manager. The cast only
        // restores the subtype for chaining.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds only while as() returns GlideRequest. If as() returned another builder
        // type, this cast and the ones below would throw ClassCastException.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public GlideRequest<Drawable> load(Integer integer) {
        return (GlideRequest<Drawable>) super.load(integer);
    }

    @Override
    @Deprecated
    public GlideRequest<Drawable> load(URL url) {
        // Kept, although deprecated upstream, so callers that pass a URL still get a GlideRequest
        // back.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    public GlideRequest<Drawable> load(byte[] bytes) {
        return (GlideRequest<Drawable>) super.load(bytes);
    }

    @Override
    public GlideRequest<Drawable> load(Object object) {
        // Catch-all for model types with no dedicated overload. The object is resolved by Glide's
        // registered model loaders when the request runs.
        return (GlideRequest<Drawable>) super.load(object);
    }

    @Override
    public GlideRequest<File> downloadOnly() {
        // These File-typed requests produce the cached source file instead of a decoded image.
        // downloadOnly also applies the superclass's download-only defaults.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public GlideRequest<File> download(Object object) {
        return (GlideRequest<File>) super.download(object);
    }

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        //如果RequestOptions使用的是GlideOptions 就直接使用
        if (toSet instanceof GlideOptions) {
            // A GlideOptions is stored unchanged. Any other RequestOptions is copied into a new
            // GlideOptions through apply, so the stored value is always the subclass type.
            super.setRequestOptions(toSet);
        } else {
            //如果不是 ，就把 toSet 应用到 GlideOptions 中
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

}
