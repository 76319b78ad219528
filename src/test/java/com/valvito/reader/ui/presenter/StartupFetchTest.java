package com.valvito.reader.ui.presenter;

import static org.junit.Assert.assertEquals;

import com.valvito.reader.ReaderApplication;
import com.valvito.reader.Wait;
import com.valvito.reader.bean.HttpParseBean;
import com.valvito.reader.component.AppComponent;
import com.valvito.reader.utils.Preferences;

import java.lang.reflect.Field;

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
        // The static mBean field is set to null by reflection so that rules left by an earlier
        // test in the same JVM cannot already meet the versionCode == 19 wait.
        Field rules = HttpParseBean.class.getDeclaredField("mBean");
        rules.setAccessible(true);
        rules.set(null, null);
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // Because this starts as null, the second test's wait for a non-null value passes only
        // once fetchAdInterstitialTime has stored a config.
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
        // The default of 1 differs from the expected 2, so the assert passes only if the fetch
        // wrote reward_threshold.
        assertEquals(2, Preferences.getInstance().getInt("reward_threshold", 1));
    }

    /**
     * Fetching the ad config first and the rules only after it has landed checks that a later
     * rules fetch still replaces mBean.
     */
    @Test
    public void parseRulesFetchedAfterTheAdConfigStillUpdate() {
        AppConfigPresenter presenter = configPresenter();
        presenter.fetchAdInterstitialTime();
        Wait.until("ad config", () -> app.getAdInterstitialTime() != null);
        presenter.fetchHttpParseRules();
        Wait.until("rules", () -> HttpParseBean.getHttpParseBean().versionCode == 19);
    }
}
