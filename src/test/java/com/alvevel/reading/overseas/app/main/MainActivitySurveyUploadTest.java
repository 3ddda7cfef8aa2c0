package com.alvevel.reading.overseas.app.main;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper;
import com.alvevel.reading.overseas.app.personalization.model.AgeData;
import com.alvevel.reading.overseas.app.personalization.model.Interests;
import com.alvevel.reading.overseas.app.personalization.model.PersonalizationData;
import com.alvevel.reading.overseas.app.personalization.model.ReadLevel;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The onboarding survey: answers saved on the device (age, name, reading level, interests) are
 * sent to the server when the main screen opens, and the device's copy is dropped once the server
 * has taken them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySurveyUploadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void savedSurveyIsUploadedWhenTheMainScreenOpens() throws Exception {
        PersonalizationData answers = PersonalizationHelper.getInstance().getPersonalizationData();
        answers.setAge(new AgeData(2, "5-6"));
        answers.setName("Mia");
        answers.setLevel(new ReadLevel(1, "A"));
        answers.setInterests(Arrays.asList(new Interests(1, "Animals", 0), new Interests(2, "Space", 0)));
        answers.setPlanCreated(true);
        PersonalizationHelper.getInstance().savePersonalizationData();
        Store.User user = server.store().users.get(AppHolder.getInstance().getAccount().getUserId());

        Robolectric.buildActivity(MainActivity.class).setup();
        TestAppHolder.waitFor(() -> user.survey != null
                && !PersonalizationHelper.getInstance().getPersonalizationData().isPlanCreated());

        assertEquals("5-6", user.survey.get("age").getAsString());
        assertEquals("Mia", user.survey.get("name").getAsString());
        assertEquals("A", user.survey.get("grade").getAsString());
        assertEquals(2, user.survey.getAsJsonArray("interests").size());
    }
}
