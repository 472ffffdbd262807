package com.telvivo.back.yard;

import com.telvivo.back.yard.activity.NavigationActivity;

import org.junit.Test;

/**
 * README's start: the API stand-in and MainActivity under Robolectric, the app's host here.
 * Prints what the main screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        NavigationActivity nav = start();
        System.out.println("=== " + nav.getClass().getSimpleName() + " ===");
        System.out.println(screenText(nav.getWindow().getDecorView()));
    }
}
