/*
 * Robolectric tests of the settings screen and the screens it opens: the smart-mode switch, the
 * update check, the about screen, feedback and the sign-in rows. State carries between screens
 * through PreferenceStore, the static MyBabyActivity.smartMode flag and the mybaby.update.* system
 * properties that the update check is seen to read. Each screen is built fresh with open(), so
 * whatever one instance stores is read back by the next.
 */
package com.evrolix.mybaby.activity;

import static com.evrolix.mybaby.activity.LoginActivityTest.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrolix.mybaby.R;
import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Runs after every test so that a newer version set in one test cannot make a later test's
     * update check show a dialog.
     */
    @After
    public void clearUpdateSource() {
        System.clearProperty("mybaby.update.versionCode");
        System.clearProperty("mybaby.update.versionName");
        System.clearProperty("mybaby.update.note");
    }

    /**
     * setup() runs create, start and resume so the views are bound; each call returns a new
     * instance that reads stored state again.
     */
    static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void smartModeFlipsIsKeptAndFollowedOnLeaving() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertFalse(settings.smartModeView.isChecked());
        settings.smartModeView.performClick();
        assertEquals("智能模式已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.on, shadowOf(settings.smartModeView.getBackground()).getCreatedFromResId());
        // Pausing the screen is the step after which the choice is expected in the static
        // MyBabyActivity.smartMode.
        controller.pause();
        assertTrue(MyBabyActivity.smartMode);

        // A second screen must read the stored choice back, so its switch starts checked.
        SettingActivity again = open();
        assertTrue(again.smartModeView.isChecked());
        again.smartModeView.performClick();
        assertEquals("智能模式已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.off, shadowOf(again.smartModeView.getBackground()).getCreatedFromResId());
        // Turning the switch off is already in the preference store, with no pause in between.
        assertFalse(PreferenceStore.getBoolean("isSmartMode"));
    }

    @Test
    public void updateCheckSaysUpToDateOrShowsNewerVersion() {
        SettingActivity settings = open();
        // With no update properties set, the check reports "up to date" with a toast and opens no
        // dialog.
        settings.findViewById(R.id.checksetting).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Version code 2 counts as newer, so the same row now shows a dialog whose message is the
        // note.
        System.setProperty("mybaby.update.versionCode", "2");
        System.setProperty("mybaby.update.versionName", "1.1");
        System.setProperty("mybaby.update.note", "更快的合成");
        settings.findViewById(R.id.checksetting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更快的合成", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aboutShowsManifestVersion() {
        SettingActivity settings = open();
        settings.findViewById(R.id.aboutsetting).performClick();
        // The about row starts AboutActivity by intent, and that intent is used to build it here.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("脸趣：V 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void feedbackSentIsListedOnReopeningAndContactOpens() {
        SettingActivity settings = open();
        settings.findViewById(R.id.feedbacksetting).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The feedback row's intent is used to build the conversation screen.
        ConversationActivity1 conversation = Robolectric.buildActivity(ConversationActivity1.class, intent).setup().get();
        ((EditText) conversation.findViewById(R.id.contentEdit)).setText("合成很好玩");
        conversation.findViewById(R.id.sendBtn).performClick();
        conversation.findViewById(R.id.contact).performClick();
        assertEquals(ContactActivity1.class.getName(), startedActivity(conversation));

        // A second conversation screen built from the same intent lists the message the first one
        // sent, so sent messages outlast the screen that sent them.
        ListView list = (ListView) Robolectric.buildActivity(ConversationActivity1.class, intent).setup().get()
                .findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("合成很好玩", list.getAdapter().getItem(0));
    }

    @Test
    public void rowsOpenLoginScreenWhenSignedOutAndBackCloses() {
        SettingActivity settings = open();
        // Nothing starts after taps one to five, and the login screen starts only after the sixth;
        // idling after each tap runs any work the tap posted.
        for (int taps = 0; taps < 6; taps++) {
            assertNull(startedActivity(settings));
            settings.findViewById(R.id.title).performClick();
            shadowOf(settings.getMainLooper()).idle();
        }
        assertEquals(LoginActivity.class.getName(), startedActivity(settings));

        // Smart mode is set on first so that signing out can be seen to clear it.
        PreferenceStore.put("isSmartMode", true);
        // Each row is tapped on a fresh screen and finishes it; the personal and logout rows also
        // open login, while back opens nothing.
        for (int row : new int[] {R.id.layout_personal, R.id.logoutsetting, R.id.backbutton}) {
            settings = open();
            settings.findViewById(row).performClick();
            assertTrue(settings.isFinishing());
            assertEquals(row == R.id.backbutton ? null : LoginActivity.class.getName(), startedActivity(settings));
        }
        assertFalse(PreferenceStore.getBoolean("isSmartMode"));
        assertFalse(AppInfo.isLoggedIn());
    }
}
