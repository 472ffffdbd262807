package com.telvivo.back.yard;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvivo.back.yard.activity.NavigationActivity;

import org.junit.Test;

/**
 * README's start: the API stand-in and MainActivity under Robolectric, the app's host here.
 * Prints what the main screen shows: the current tab's page and the bottom bar.
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        NavigationActivity nav = start();
        System.out.println("=== " + nav.getClass().getSimpleName() + " ===");
        // The ViewPager keeps the other tabs' pages attached off screen; print the one in view.
        ViewPager pager = nav.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) System.out.print(screenText(page));
        }
        System.out.println(screenText((View) nav.findViewById(R.id.group).getParent()));
    }
}
