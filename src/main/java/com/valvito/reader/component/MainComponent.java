package com.valvito.reader.component;

import com.valvito.reader.ui.activity.FeedbackActivity;
import com.valvito.reader.ui.activity.MainActivity;
import com.valvito.reader.ui.activity.SettingActivity;
import com.valvito.reader.ui.fragment.RecommendFragment;

import dagger.Component;

/**
 * The main screen, its bookshelf, feedback and settings; every binding comes from AppComponent.
 */
@Component(dependencies = AppComponent.class)
public interface MainComponent {

    MainActivity inject(MainActivity mainActivity);

    FeedbackActivity inject(FeedbackActivity feedbackActivity);

    RecommendFragment inject(RecommendFragment recommendFragment);

    SettingActivity inject(SettingActivity settingActivity);
}
