/*
 * Checks the launch timing and the first state of the navigation screen, stepping the main
 * looper's clock by hand so that both sides of the splash delay can be observed.
 */
package com.telvivo.back.yard;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.telvivo.back.yard.activity.MainActivity;
import com.telvivo.back.yard.activity.NavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash, then after 1.2 s NavigationActivity with its four tabs, home selected. */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensNavigationWithHomeSelected() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull("splash (activity_main) shows", main.findViewById(R.id.img));

        // 1100 ms is still short of the 1.2 s delay, so nothing has been started and the splash is
        // still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertFalse(main.isFinishing());

        // The extra 200 ms brings the total to 1300 ms, which is past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("splash finished", main.isFinishing());
        NavigationActivity nav = open(main, NavigationActivity.class);
        settle();

        RadioGroup group = nav.findViewById(R.id.group);
        // screenText puts each shown text on its own line, hence the trailing newline; the order
        // is the order of the tabs.
        assertEquals("首页\n交友\n消息\n我的\n", screenText(group));
        assertEquals(R.id.rb_home, group.getCheckedRadioButtonId());
        assertEquals(0, ((ViewPager) nav.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
