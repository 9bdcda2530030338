package com.hk.braneno.poemsMobileFX;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends StandInTest {
    @Test
    public void startsOnTheLoginForm() {
        PoemsMobileTabActivity activity = Robolectric.buildActivity(PoemsMobileTabActivity.class).setup().get();
        waitUntil("the login form", () -> activity.findViewById(R.id.txt_user_id).isShown());

        assertTrue(activity.findViewById(R.id.txt_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.txt_password).isShown());
        List<String> texts = visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Login"));
    }
}
