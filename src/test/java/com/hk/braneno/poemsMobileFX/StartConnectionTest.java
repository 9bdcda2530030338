package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The login screen's connection test probes the API and price servers and shares its log. */
public class StartConnectionTest extends StandInTest {

    @Test
    public void theConnectionTestReachesBothServersAndSharesItsLog() {
        PoemsMobileTabActivity launcher = startLauncher();
        tapText(launcher.findViewById(R.id.login_page), "Connection test");
        Intent started = shadowOf((Activity) launcher).getNextStartedActivity();
        assertEquals(ConnectionTestActivity.class.getName(), started.getComponent().getClassName());
        ConnectionTestActivity test = Robolectric.buildActivity(ConnectionTestActivity.class, started).setup().get();
        TextView log = test.findViewById(R.id.conTv);

        waitUntil("both checks", () -> test.findViewById(R.id.submitBtn).isEnabled());
        String text = log.getText().toString();
        assertTrue(text, text.contains("Begin to try the API(1)") && text.contains("Begin to try the PMP(1)"));
        assertEquals(text, 2, text.split("Connection successfully", -1).length - 1);

        test.findViewById(R.id.submitBtn).performClick();
        Intent share = shadowOf(test).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
