package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.valvito.reader.module.GlideRequests;

/**
 * Makes the app's GlideRequests the request manager that Glide.with returns, in the form Glide's
 * annotation processor generates (written by hand: no annotation processor runs in this build).
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    /**
     * Every request manager Glide makes here is a GlideRequests, so a RequestManager from
     * Glide.with can be cast to it.
     */
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
