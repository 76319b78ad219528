package com.valvito.reader.module;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type that GlideRequests keeps, in the form Glide's annotation processor generates
 * for an AppGlideModule (written by hand: no annotation processor runs in this build). The app
 * declares no GlideExtension, so it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
