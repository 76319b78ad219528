/*
 * Replacement for RxCache (io.rx_cache2), which is not served here: the members that the app
 * calls, written from its calls. Providers are interfaces whose methods take the loading
 * Observable, a DynamicKey and an EvictDynamicKey; answers are kept by method and key, in memory
 * and as JSON files, until an evict asks for a fresh load.
 */
package io.rx_cache2;

public class EvictProvider {
    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
