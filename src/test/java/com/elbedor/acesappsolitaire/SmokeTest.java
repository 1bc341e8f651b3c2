package com.elbedor.acesappsolitaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.elbedor.acesappsolitaire.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        System.setProperty("acesapp.server.url", "http://127.0.0.1:1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); }
        Button play = a.findViewById(R.id.btnPlay);
        System.out.println("PLAY: " + play.getText() + " vis=" + play.getVisibility() + " en=" + play.isEnabled());
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT: " + next);
    }
}
