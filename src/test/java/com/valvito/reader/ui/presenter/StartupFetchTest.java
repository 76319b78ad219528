package com.valvito.reader.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.AdInterstitialTime;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.bean.TipsAndWarning;
import com.valvito.reader.cache.ApiManager;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.ui.contract.TipsContract;
import com.valvito.reader.utils.Preferences;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartupFetchTest {

    private StandInServer server;
    private ReaderApplication app;
    private AppComponent graph;

    @Before
    public void setUp() throws Exception {
        Field rules = HttpParseBean.class.getDeclaredField("mBean");
        rules.setAccessible(true);
        rules.set(null, null);
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        app.setAdInterstitialTime(null);
        graph = app.getAppComponent();
        server = StandInServer.fromProject();
        server.start(80);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AppConfigPresenter configPresenter() {
        return new AppConfigPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi());
    }

    @Test
    public void startFetchReplacesParseRulesAndAdConfig() {
        AppConfigPresenter presenter = configPresenter();
        presenter.fetchHttpParseRules();
        presenter.fetchAdInterstitialTime();
        Wait.until("rules", () -> HttpParseBean.getHttpParseBean().versionCode == 19);
        Wait.until("ad config", () -> app.getAdInterstitialTime().timeInit == 5);
        assertEquals("www.79xs.com", HttpParseBean.toMap(HttpParseBean.getHttpParseBean().listData).get("79xs.com").domain);
        assertEquals(2, Preferences.getInstance().getInt("reward_threshold", 1));
    }

    @Test
    public void withTheServerStoppedTheStoredRulesStay() throws Exception {
        server.stop();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        graph.getFanwenBookApi().getHttpParseRules().subscribe(r -> { }, failure::set);
        configPresenter().fetchHttpParseRules();
        Wait.until("the failed fetch", () -> failure.get() != null);
        Thread.sleep(300);
        assertEquals(HttpParseBean.VERSION_CODE, HttpParseBean.getHttpParseBean().versionCode);
    }

    @Test
    public void tipsReachTheView() {
        AtomicReference<TipsAndWarning> shown = new AtomicReference<>();
        TipsPresenter presenter = new TipsPresenter(graph.getReaderApi(), graph.getFanwenBookApi(), graph.getBiBookApi());
        presenter.attachView(new TipsContract.View() {
            @Override
            public void showTips(TipsAndWarning bean) {
                shown.set(bean);
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadComplete() {
            }
        }, null);
        presenter.fetchTipsAndWarning();
        Wait.until("tips", () -> shown.get() != null);
        assertEquals(server.data().getAsJsonObject("config").getAsJsonObject("tips").get("tipContent").getAsString(),
                shown.get().tipContent);
    }

    @Test
    public void feedbackArrivesAtTheServer() {
        configPresenter().submitData("com.daily.reader", "章節缺失");
        Wait.until("feedback", () -> !server.feedback().isEmpty());
        assertEquals("章節缺失", server.feedback().get(0).get("content").getAsString());
        assertTrue(server.feedback().get(0).get("key").getAsString().length() > 0);
    }

    @Test
    public void cacheAnswersWithoutTheNetworkUntilEvicted() {
        AtomicInteger loads = new AtomicInteger();
        Observable<AdInterstitialTime> loader = graph.getFanwenBookApi().getAdInterstitialTime()
                .doOnSubscribe(d -> loads.incrementAndGet());
        DynamicKey key = new DynamicKey("cache-test");
        assertEquals(5, ApiManager.getInstance().getAdInterstitialTime(loader, key, new EvictDynamicKey(false)).blockingFirst().timeInit);
        server.stop();
        assertEquals(5, ApiManager.getInstance().getAdInterstitialTime(loader, key, new EvictDynamicKey(false)).blockingFirst().timeInit);
        assertEquals(1, loads.get());
        assertTrue(ApiManager.getInstance().getAdInterstitialTime(loader, key, new EvictDynamicKey(true))
                .materialize().blockingFirst().isOnError());
        assertEquals(2, loads.get());
    }
}
