/*
 * Drives the launcher under Robolectric and checks where its taps and menu items lead: the single
 * gallery row opens the photo grid, the theme item changes the window background of screens
 * started afterwards, and the settings checkbox turns the adaptive column count into a fixed one.
 * Each next screen is built from the intent the previous one started, read with
 * getNextStartedActivity, so the tests follow the path a user would take. The last test calls
 * ColumnGridLayoutManager directly to pin down how it picks a span count from the list width and
 * the stored preference.
 */
package com.mivorio.dev811354.app974106;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The launcher, its menu (theme, settings, share aside) and the column rules of its list. */
public class DashboardTest extends AppTestSupport {

    /**
     * Builds the launcher through its whole lifecycle, then drains the main looper so that work
     * posted during setup has run before the test reads any views.
     */
    private static HomeDashboardActivity startHome() {
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Asserts that the last activity started from the given screen is of the expected class, then
     * builds that class from the same intent so any extras the caller set reach it;
     * getNextStartedActivity also takes the intent off Robolectric's queue.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void launcherListsTheGalleryAndATapOpensThePhotoGrid() {
        HomeDashboardActivity home = startHome();
        assertEquals(0, home.navIndex);
        RecyclerView sections = home.findViewById(R.id.recycler);
        // There is a single section, so the list holds one row, a TextView showing the section's
        // title.
        assertEquals(1, sections.getChildCount());
        TextView gallery = (TextView) sections.getChildAt(0);
        assertEquals("Photo Gallery", gallery.getText().toString());

        gallery.performClick();
        Gallery202635 grid = next(home, Gallery202635.class);
        assertEquals("Photo Gallery", grid.getTitle().toString());
        // The grid opened from the dashboard shows four photo cells.
        assertEquals(4, ((RecyclerView) grid.findViewById(R.id.recycler)).getChildCount());
    }

    @Test
    public void themeItemSwitchesTheBackgroundImageOfTheNextScreens() {
        HomeDashboardActivity home = startHome();
        // Under the default theme the window background is a bitmap image.
        assertTrue(home.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);

        // The theme choice applies to screens started afterwards, so the test opens the grid again
        // instead of checking the dashboard.
        shadowOf(home).clickMenuItem(R.id.theme);
        ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Gallery202635 grid = next(home, Gallery202635.class);
        assertFalse(grid.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);

        // The viewer takes the pinned variant of the same choice.
        Gallery202635_Content viewer = Robolectric.buildActivity(Gallery202635_Content.class).setup().get();
        assertFalse(viewer.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        // Only the viewer sets the full-screen window flag; the grid started from the dashboard
        // leaves it off.
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((grid.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
    }

    /**
     * A 1000dp-wide screen, so the adaptive layout has a wide list to search over.
     */
    @Test
    @Config(qualifiers = "w1000dp-h600dp")
    public void settingsCheckboxSwitchesTheDashboardToFixedColumns() {
        ActivityController<HomeDashboardActivity> controller = Robolectric.buildActivity(HomeDashboardActivity.class).setup();
        HomeDashboardActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // In adaptive mode this width gives 6 columns.
        assertEquals(6, spanCount(home));

        shadowOf(home).clickMenuItem(R.id.settings);
        // Pausing and stopping the dashboard before the settings screen opens mirrors what happens
        // when another activity covers it, so the later restart runs the dashboard's return path.
        controller.pause().stop();
        SettingsActivity settings = next(home, SettingsActivity.class);
        RecyclerView list = ((SettingsActivity.SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        // The first preference row is the column checkbox; clicking it clears the adaptive flag
        // that ColumnSettings reads.
        list.getChildAt(0).performClick();
        assertFalse(ColumnSettings.isAdaptive(settings));

        // Back on the dashboard.
        controller.restart().start().resume();
        // After the restart and a drained looper, the dashboard lays out the fixed count of 2
        // instead of 6.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, spanCount(home));
    }

    /**
     * Reads the column count from the dashboard list's layout manager; the cast holds because that
     * list uses a GridLayoutManager.
     */
    private static int spanCount(HomeDashboardActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler);
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    @Test
    public void spanCountRules() {
        android.content.Context context = RuntimeEnvironment.getApplication();

        // Unattached: the input comes back unchanged.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        // While it is not attached to a RecyclerView, the manager returns the count it is asked
        // about, 3 here, not the 2 it was built with.
        assertEquals(3, manager.calculateSpanCount(3));

        // No width yet: unchanged until the first layout, then searched from the target width.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(manager);
        // Attaching before any layout leaves the count at 2, since the list has no width to search
        // from yet.
        manager.onAttachedToWindow(list);
        assertEquals(2, manager.getSpanCount());
        list.layout(0, 0, 1000, 500);
        // Laying the list out 1000 wide and firing the global layout callback gives the manager a
        // width to run its search on.
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        // Target 360 over 2 columns aims at 180: 1000 / 6 = 166 is the closest, 1000 / 7 is worse.
        assertEquals(6, manager.getSpanCount());
        // Attached again (e.g. after rotation), the search starts from the given 2 again.
        manager.onDetachedFromWindow(list, null);
        // Starting from 2 again, the unchanged 1000 width leads the search back to 6.
        manager.onAttachedToWindow(list);
        assertEquals(6, manager.getSpanCount());
        // Fixed columns keep the count given.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ColumnSettings.KEY_ADAPTIVE, false).commit();
        // With the adaptive key false, calculateSpanCount returns its input unchanged, here 2.
        assertEquals(2, manager.calculateSpanCount(2));
    }
}
