package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.valvito.reader.module.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class through which Glide finds the app's MyAppGlideModule (looked up by this name), in the
 * form Glide's annotation processor generates (written by hand: no annotation processor runs in
 * this build). Without it Glide would ignore MyAppGlideModule's options and components.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One app module serves both applyOptions and registerComponents, so options and components
     * come from the same instance.
     */
    private final MyAppGlideModule appGlideModule;

    /**
     * Glide finds this class by name and makes it with a Context, so the constructor has to keep
     * this signature.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: com.valvito.reader.module.MyAppGlideModule");
            Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    /**
     * The library module first, so that the app's own registrations replace its loader.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // A new library module each time; no state of it is kept.
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    /**
     * Manifest modules are read only if the app module asks for it.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * Empty: no library module is excluded, and the okhttp3 one is added by hand above.
     */
    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    /**
     * This is what makes Glide.with return GlideRequests.
     */
    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
