package com.valvito.reader.cache;

import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.TipsAndWarning;
import com.valvito.reader.crawler.SourceConfigList;
import com.valvito.reader.utils.AppInfo;

import java.io.File;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.RxCache;

/**
 * Cached API answers: each call returns the answer kept under its key, or loads it through the
 * given Observable and keeps it. An EvictDynamicKey(true) throws the kept answer away first.
 */
public interface ApiManager {

    static ApiManager getInstance() {
        return new RxCache.Builder()
                .persistence(new File(AppInfo.getContext().getCacheDir(), "api_cache"))
                .using(ApiManager.class);
    }

    Observable<HttpParseBean> getHttpParseRules(Observable<HttpParseBean> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<AdInterstitialTime> getAdInterstitialTime(Observable<AdInterstitialTime> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<TipsAndWarning> getAppTipsandWarning(Observable<TipsAndWarning> loader, DynamicKey key, EvictDynamicKey evict);

    Observable<SourceConfigList> getSourceConfig(Observable<SourceConfigList> loader, DynamicKey key, EvictDynamicKey evict);
}
