/*
 * A smoke test for every screen of the launcher. The helper runs each activity's full setup and
 * then drains the main looper so that posted work also runs. It then checks that the host
 * application is AppObject and that a decor view exists.
 */
package com.sytenia.s20launcher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytenia.s20launcher.activity.AutoFinishActivity;
import com.sytenia.s20launcher.activity.FullScreenImageActivity;
import com.sytenia.s20launcher.activity.HideAppsActivity;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.activity.MinibarEditActivity;
import com.sytenia.s20launcher.activity.SettingsActivity;
import com.sytenia.s20launcher.activity.StoreActivity;
import com.sytenia.s20launcher.activity.WallpapersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Every activity of the manifest is created, started and resumed with the real resources. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    /**
     * Any exception thrown by setup or by the work drained from the looper fails the test for that
     * activity, and the remaining activities are not tried.
     */
    private static void starts(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppObject);
        assertTrue(activity.getWindow().getDecorView() != null);
    }

    @Test
    public void everyActivityStarts() {
        // A null intent lets Robolectric supply a default launch intent.
        starts(HomeActivity.class, null);
        starts(SettingsActivity.class, null);
        starts(StoreActivity.class, null);
        starts(WallpapersActivity.class, null);
        starts(HideAppsActivity.class, null);
        starts(MinibarEditActivity.class, null);
        starts(AutoFinishActivity.class, null);
    }

    @Test
    public void fullScreenImageStarts() {
        // This screen alone is started with an "image_name" extra, naming w1.png.
        starts(FullScreenImageActivity.class, new Intent().putExtra("image_name", "w1.png"));
    }
}
