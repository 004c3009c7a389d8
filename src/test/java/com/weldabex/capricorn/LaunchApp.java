/*
 * A walkthrough that runs as a test and prints instead of asserting. It resolves the launch intent
 * from the package manager, builds the splash activity from it, prints the visible texts of the
 * newest dialog, clicks the agree view and builds the game activity from the intent the splash
 * started. It fails only when a step throws, such as when no dialog exists or no activity was
 * started.
 */
package com.weldabex.capricorn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.QuickSplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app the way Android does (the launcher intent), prints its log and the texts it
 * shows, taps 同意并继续 as a player would and goes on to the game activity's start.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        // Sends Log output to standard out so the app's own log appears between the printed steps.
        ShadowLog.stream = System.out;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("== launcher intent: " + launcher);
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class, launcher).setup().get();
        // Queued work runs here, so anything the splash posted during setup has happened before
        // the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("== the agreement dialog shows:");
        printTexts(agreement.getWindow().getDecorView());

        System.out.println("== tap 同意并继续");
        agreement.findViewById(R.id.tv_agree).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== started " + next.getComponent().getClassName() + ", splash finishing: " + splash.isFinishing());

        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // Two seconds of main-looper time let delayed posts from the game's start run; the GL
        // looper is then drained once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Cocos2dxActivity.getGLLooper()).idle();
        System.out.println("== the game activity shows:");
        printTexts(game.getWindow().getDecorView());
        System.out.println("== splash hidden: " + (game.splashLayout == null));
    }

    private static void printTexts(View view) {
        // A Button is a TextView, so button labels are printed too. The walk still enters hidden
        // groups, so a visible child of a hidden parent is printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
