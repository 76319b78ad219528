package com.valvito.reader.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point to Glide with the app's request types, in the form Glide's annotation processor
 * generates for MyAppGlideModule (written by hand: no annotation processor runs in this build).
 * The request managers are GlideRequests, made by com.bumptech.glide.GeneratedRequestManagerFactory.
 */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
