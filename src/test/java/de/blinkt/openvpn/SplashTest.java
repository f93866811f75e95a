package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.blinkt.openvpn.activities.mainVPN.MainVPNActivity;
import de.blinkt.openvpn.activities.mainVPN.SplashActivity;
import de.blinkt.openvpn.activities.mainVPN.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashTest extends AppTest {

    private String routeAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesAfterTheDelayByTheStoredProfile() {
        assertEquals(StartActivity.class.getName(), routeAfterDelay());
        storeProfile("Stored");
        assertEquals(MainVPNActivity.class.getName(), routeAfterDelay());
    }

    @Test
    public void tapOpensMainAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(2131361966).performClick();
        assertEquals(MainVPNActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
