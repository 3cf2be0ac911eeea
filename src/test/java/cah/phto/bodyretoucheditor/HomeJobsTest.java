/*
 * Robolectric tests that drive the home-screen flows through real activity lifecycles: the splash
 * delay and the daily reminder alarm, the reminder broadcast, the storage-permission photo pick,
 * the more-menu popup and the back confirmations. Each test builds its activities with Robolectric
 * and advances the paused main looper by hand with idle or idleFor, so posted work runs only when
 * the test asks. Results are read back through shadows: started intents, toasts, dialogs,
 * notifications and scheduled alarms. MainActivity.selectedBitmap is static, so it outlives every
 * activity, and clearPick resets it after each test. The "noticheck" preferences hold a day string
 * that the splash writes and the reminder test sets directly to choose each branch.
 */
package cah.phto.bodyretoucheditor;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cah.phto.bodyretoucheditor.Notification.AlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen jobs: launch, the daily reminder, picking a photo, the more menu, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The Robolectric application, used here for preferences, system services, files and
     * permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Day-month-year string from the test's own clock, compared with what the splash writes and
     * the receiver reads under "noti".
     */
    private final String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    /**
     * Runs after every test in this class, whether it passed or failed.
     */
    @After
    public void clearPick() {
        MainActivity.selectedBitmap = null;
    }

    /**
     * Runs everything already due on the paused main looper without moving its clock; needed after
     * broadcasts and dialog clicks, whose effects are queued on that looper rather than run
     * inline.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started intent from the activity's shadow queue and returns its target class;
     * if nothing was started, getComponent is called on null and the test fails.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchOpensHomeAfterThreeSecondsStoresTodayAndSetsDailyReminder() {
        // The same intent the launcher would send, so the splash is started as Android starts it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Moves the looper clock 2900 ms, short of the 3 s delay, so nothing may have been started
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 100 ms makes exactly 3000 ms, the point by which the splash must have started
        // MainActivity and finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        // Mode 0 is MODE_PRIVATE; the splash must have stored today's string under "noti".
        assertEquals(today, app.getSharedPreferences("noticheck", 0).getString("noti", null));
        // The alarm must repeat with an interval of AlarmManager.INTERVAL_DAY.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        // The trigger time is read back in the default time zone, the same one
        // Calendar.getInstance uses.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        // Minute and second are never negative, so a sum of 0 means both are 0, i.e. a trigger at
        // exactly 11:00:00.
        assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND));
        // getSavedIntent unwraps the PendingIntent to show the alarm is aimed at AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderNotifiesOnlyOnADayTheAppWasNotOpened() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // commit writes synchronously, so the value is in place before the receiver reads it.
        app.getSharedPreferences("noticheck", 0).edit().putString("noti", today).commit();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Delivers the queued broadcast to AlarmReceiver.
        idle();
        // With today stored, the receiver posts no notification.
        assertEquals(0, shadowOf(manager).size());

        // Any other stored day, here a fixed one in the past, must make the receiver post exactly
        // one notification.
        app.getSharedPreferences("noticheck", 0).edit().putString("noti", "01-01-2000").commit();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Tapping the notification must open the splash, which then runs the launch path above.
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pickAsksPermissionThenShowsThePickedPhotoOnTheChooseScreen() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission granted, the start button must request WRITE_EXTERNAL_STORAGE
        // first.
        home.findViewById(R.id.start).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // Android records the permission request as an activity started for result; popping it
        // here lets the later null check see only what the denial path started.
        shadowOf(home).getNextStartedActivityForResult(); // the system's permission dialog
        // The result is delivered by a direct call because no dialog is shown; a denial must toast
        // and start nothing.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // Granting on the shadow application as well keeps later permission checks consistent with
        // the granted result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant must start a chooser, with the actual pick intent wrapped inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A real 40×30 PNG, so the file URI in the result can be decoded and its size checked on
        // the next screen.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file URI as if the chooser had answered; home must copy the photo to
        // temp.png in the files directory and start ChooseOptionActivity.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(new File(app.getFilesDir(), "temp.png").exists());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseOptionActivity.class.getName(), next.getComponent().getClassName());
        // Built with the intent home started, the choose screen must show the photo at 40×30 and
        // keep save hidden, since no edit result exists yet.
        ChooseOptionActivity choose = Robolectric.buildActivity(ChooseOptionActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) choose.findViewById(R.id.final_image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals(View.GONE, choose.findViewById(R.id.save_img).getVisibility());

        // A provider row without a file path stays home instead of opening the last temp.png.
        Uri media = Uri.parse("content://media/external/images/media/7");
        // moveToFirst reports a row while getColumnIndex returns -1 for every column, so the row
        // has no path column.
        shadowOf(app.getContentResolver()).setCursor(media, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return -1; }
            @Override public void close() { }
        });
        // Clears starts left over from the first pick so the final null check sees only this one.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(media));
        // temp.png from the first pick still exists, yet home must toast and start nothing.
        assertEquals("Unable to open this image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void moreMenuSharesRatesAndShowsPrivacyPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.more_btn).performClick();
        // The popup is a field on MainActivity, so the test reaches its content view directly.
        assertTrue(home.popupWindow.isShowing());
        home.popupWindow.getContentView().findViewById(R.id.shareapp).performClick();
        assertFalse(home.popupWindow.isShowing());
        // Share must close the popup and start a chooser wrapping a text/plain intent whose text
        // carries this package's store link.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));

        // Each item closes the popup, so it is reopened before every click.
        home.findViewById(R.id.more_btn).performClick();
        home.popupWindow.getContentView().findViewById(R.id.rateapp).performClick();
        assertFalse(home.popupWindow.isShowing());
        // Rate must open the store page for this package as the intent's data.
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.more_btn).performClick();
        home.popupWindow.getContentView().findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        // Building the policy screen with the started intent shows it loads the privacy page from
        // the app's assets into its WebView.
        RetouchPolicyActivity policy = Robolectric.buildActivity(RetouchPolicyActivity.class, privacy).setup().get();
        WebView page = policy.findViewById(R.id.webViewprivacy);
        assertEquals("file:///android_asset/privacyoption.html", shadowOf(page).getLastLoadedUrl());
        // open throws IOException if the asset is absent, so this also proves the loaded URL names
        // a real file.
        app.getAssets().open("privacyoption.html").close();
    }

    /** Back on home and on the choose screen asks first: No stays, yes leaves. */
    @Test
    public void backAsksBeforeLeavingHomeOrTheChooseScreen() {
        // Both screens are built fresh; the choose screen gets no intent at all.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChooseOptionActivity choose = Robolectric.buildActivity(ChooseOptionActivity.class).setup().get();
        // messages[i] is the question expected on screens[i].
        String[] messages = {"Do you want to exit this app?", "Do you want to go back without saving this image?"};
        Activity[] screens = {home, choose};
        for (int i = 0; i < 2; i++) {
            screens[i].onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(messages[i], shadowOf(dialog).getMessage());
            // The negative button closes the dialog; idle runs the queued dismissal before
            // isShowing is checked.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
            // After No the screen must stay open.
            assertFalse(screens[i].isFinishing());
            screens[i].onBackPressed();
            // A second back press raises a fresh dialog; yes must finish the screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(screens[i].isFinishing());
        }
    }
}
