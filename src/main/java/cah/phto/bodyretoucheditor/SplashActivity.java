/*
 * Launch screen that starts loading an interstitial ad, stores today's date in preferences and
 * schedules a daily repeating broadcast to AlarmReceiver. After three seconds it hands off to
 * SplashDelayRunnable. Its ad listener reloads the ad after it is closed.
 */
package cah.phto.bodyretoucheditor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import cah.phto.bodyretoucheditor.Notification.AlarmReceiver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, getString(R.string.app_id));
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new SplashInterstitialListener(this));
        Calendar calendar = Calendar.getInstance();
        // The date in day-month-year form goes into the "noticheck" preferences, and commit writes
        // it synchronously.
        String dateString = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
        SharedPreferences.Editor notiEditor = getSharedPreferences("noticheck", MODE_PRIVATE).edit();
        notiEditor.putString("noti", dateString);
        notiEditor.commit();
        // Daily reminder alarm at 11:00
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        // Only the hour, minute and second change and the date stays today, so if 11:00 has
        // passed, the first trigger is in the past and AlarmManager fires it at once.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Request code 0 with FLAG_UPDATE_CURRENT matches the same PendingIntent on each launch,
        // so setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        new Handler().postDelayed(new SplashDelayRunnable(this), 3000);
    }
}
