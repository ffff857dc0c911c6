package com.symezo.bookkeeping.common.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type that GlideRequests keeps as its defaults (written by hand, since Glide's
 * annotation processor is not used).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
