/*
 * Checks the first launch of a fresh install. With the server driver reset and nobody signed in,
 * MainActivity sets BaseActivity.isStarted and the registration manager reports not logged in. The
 * first-run tutorial is shown among the attached fragments. Its done action moves to the Welcome
 * fragment, with verify and log-in texts, and stores the shown flag in default shared preferences.
 */
package com.ralvetix.ipmessenger;

import android.preference.PreferenceManager;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.FirstTimeTutorialFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.WelcomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A new install starts through the service and the engine to the Welcome screen, with the first-run tutorial on top. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void reset() {
        // No account is provisioned, so the app stays logged out.
        ServerDriver.reset();
    }

    @Test
    public void newInstallShowsTutorialThenWelcome() {
        MainActivity activity = AppStart.launch().get();
        assertTrue(com.ralvetix.ipmessenger.ui.BaseActivity.isStarted);
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());

        List<String> texts = AppStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.tutorial)));
        // All attached fragments are searched, because the tutorial sits on top of others.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FirstTimeTutorialFragment));

        // "Done" on the tutorial goes to the Welcome screen, and the tutorial is not shown again.
        activity.onKeyPressed(R.id.send);
        AppStart.settle(Duration.ofSeconds(1));
        texts = AppStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.verify)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.log_in)));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WelcomeFragment));
        // The false default means only a stored true passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.pref_first_time_tutorial_shown), false));
    }
}
