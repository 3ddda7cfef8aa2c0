/*
 * Shows a daily-study entry card: the constructor adds a DailyStudyView to the root view and binds
 * it from the module data's daily recommendation. Binding sets the view's background, book and
 * button images, makes the whole view clickable, hands the recommendation to AiCourseManager and
 * logs an event. A click opens the recommendation's route through Router, and new module data is
 * rebound only when its recommendation differs from the current one.
 */
package com.alvevel.reading.overseas.card.controller;

import android.view.View;
import android.view.ViewGroup;

import com.alvevel.reading.overseas.card.model.CardDailyStudy;
import com.alvevel.reading.overseas.card.model.CardModuleData;
import com.alvevel.reading.overseas.card.model.CardModuleInfo;
import com.alvevel.reading.overseas.card.view.DailyStudyView;

import com.alvevel.business.app.BaseActivity;
import router.Router;
import app.helper.stat.Analytics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DailyStudyModuleController extends CardModuleController implements View.OnClickListener {

    /**
     * Sends a single "type" parameter, taken from the recommendation's card type, with the tag
     * under "new_main_page". Any exception, including one from a null info or null recommendation,
     * is printed and swallowed, so tracking cannot interrupt binding or clicks.
     */
    public final void trackEvent(@NotNull String tag) {
        try {
            CardModuleInfo info = this.getModuleData().getInfo();
            HashMap<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(info.getCardDailyRecommend().cardType));
            Analytics.logEventWithParams(this.getActivity().getApplicationContext(), "new_main_page", tag, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final void bindContent() {
        CardModuleInfo info = this.getModuleData().getInfo();
        if (info != null) {
            CardDailyStudy cardDailyRecommend = info.getCardDailyRecommend();
            if (cardDailyRecommend != null) {
                this.studyView.setStudyBg(cardDailyRecommend.bgUrl);
                this.studyView.setBookUrl(cardDailyRecommend.bookUrl);
                this.studyView.setBtnUrl(cardDailyRecommend.btnUrl);
                // The click listener is attached only when a recommendation exists, so a card
                // without one does not respond to taps.
                this.studyView.setOnClickListener(this);
            }
        }

        // This runs whenever info exists, even if its recommendation is null, so AiCourseManager
        // can be handed null.
        if (this.getModuleData().getInfo() != null) {
            AiCourseManager manager = AiCourseManager.INSTANCE;
            CardModuleInfo moduleInfo = this.getModuleData().getInfo();
            CardDailyStudy dailyStudy = moduleInfo.getCardDailyRecommend();
            manager.setCardDailyStudy(dailyStudy);
        }

        this.trackEvent("首页入口曝光");
    }

    @Override
    public void onModuleDataUpdated(@NotNull CardModuleData data) {
        CardModuleData currentData = this.getModuleData();
        CardDailyStudy currentStudy;
        CardDailyStudy newStudy = null;
        CardModuleInfo currentInfo;
        if (currentData != null && (currentInfo = currentData.getInfo()) != null) {
            currentStudy = currentInfo.getCardDailyRecommend();
        } else {
            currentStudy = null;
        }
        CardModuleInfo newInfo = data.getInfo();
        if (newInfo != null) {
            newStudy = newInfo.getCardDailyRecommend();
        }

        // A null new recommendation keeps the old data. Because equals decides what counts as
        // changed, an equal recommendation skips both the data swap and a repeated bind and event.
        if (newStudy != null && !newStudy.equals(currentStudy)) {
            this.setModuleData(data);
            this.bindContent();
        }

    }

    @Override
    public void onClick(@Nullable View view) {
        CardModuleInfo info = this.getModuleData().getInfo();
        if (info != null) {
            CardDailyStudy cardDailyRecommend = info.getCardDailyRecommend();
            if (cardDailyRecommend != null) {
                Router router = Router.getInstance();
                BaseActivity activity = this.getActivity();
                router.open(activity, cardDailyRecommend.route);
            }
        }

        // This is logged on every click, even when there was no recommendation and nothing was
        // opened.
        this.trackEvent("点击首页入口进入每日学");
    }

    public DailyStudyModuleController(@NotNull BaseActivity activity, @NotNull ViewGroup rootView, @NotNull CardModuleData moduleData) {
        super(activity, rootView, moduleData);
        this.studyView = new DailyStudyView(activity, null, 0, 6, null);
        // The view has to be created and attached before bindContent runs, because bindContent
        // writes into studyView.
        rootView.addView(this.studyView);
        this.bindContent();
    }

    @NotNull
    private final DailyStudyView studyView;
}
