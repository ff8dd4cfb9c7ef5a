/*
 * Checks where the launcher leads under three backend states: the current version, a newer version
 * on the server, and a stopped server. Each test builds WelcomActivity_, advances the main looper
 * 3.1 s so its delayed work runs, and checks the next started activity.
 */
package com.melvetia.commissionshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.melvetia.commissionshop.Activity.LoginActivity;
import com.melvetia.commissionshop.Activity.MainActivity_;
import com.melvetia.commissionshop.Activity.WelcomActivity_;
import com.melvetia.commissionshop.receiver.UpDateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import es.dmoral.prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private WelcomActivity_ splash() {
        WelcomActivity_ welcome = Robolectric.buildActivity(WelcomActivity_.class).setup().get();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        return welcome;
    }

    @Test
    public void currentAppGoesFromSplashToHome() {
        ActivityController<WelcomActivity_> controller = Robolectric.buildActivity(WelcomActivity_.class).setup();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        follow(MainActivity_.class);
        // Once it has handed over to home, the launcher is finishing and its location client is
        // still running.
        assertTrue(controller.get().isFinishing());
        assertTrue(controller.get().mlocationClient.isStarted());
        controller.pause().stop().destroy();
        // Destroying the launcher must stop the location client. The test polls for this rather
        // than asserting at once.
        waitUntil("the location to stop", () -> !controller.get().mlocationClient.isStarted());
    }

    @Test
    public void newerVersionPromptsAndLaterGoesHome() {
        // BackendServer.appVersions reports only versions whose number exceeds the systemNumber
        // the app sends. That is what makes version 2 count as newer here.
        server.addAppVersion("2", "1", server.url() + "img/app.apk");
        splash();
        waitUntil("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.url() + "img/app.apk", Prefs.with(RuntimeEnvironment.getApplication()).read("download"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent service;
        // Skips other started services until UpDateService. If the queue runs dry,
        // getNextStartedService gives null and the loop fails with a NullPointerException.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UpDateService.class.getName().equals(service.getComponent().getClassName()));
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        follow(MainActivity_.class);
        // A second launch, with the newer version still on the server, must reach home again
        // without any button pressed.
        splash();
        follow(MainActivity_.class);
    }

    @Test
    public void unreachableServerOpensLogin() {
        // With the server stopped, every request fails to connect, and the launcher must end on
        // login.
        server.stop();
        splash();
        follow(LoginActivity.class);
    }
}
