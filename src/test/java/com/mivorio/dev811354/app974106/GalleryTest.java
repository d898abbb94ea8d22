/*
 * Checks the photo grid and the pager viewer, together with two pieces they rely on:
 * ImageLoadTask, which must not paint a late result on a cell that is now bound to another path,
 * and the measuring of AspectRatioImageView. Photos load on the AsyncTask pool, so the tests poll
 * with idleUntil instead of idling once. Viewer pages are reached through the pager adapter's
 * instantiateItem, which gives the fragment for a position so its view can be inspected.
 */
package com.mivorio.dev811354.app974106;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The photo grid, the viewer it opens, and the rules they rest on. */
public class GalleryTest extends AppTestSupport {

    /**
     * Casts what the viewer's pager adapter returns from instantiateItem for the position to
     * PhotoViewerFragment and takes that fragment's view.
     */
    private static View page(Gallery202635_Content viewer, int position) {
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
    }

    /**
     * Visibility of the caption panel on that page; the tests expect either View.VISIBLE or
     * View.GONE.
     */
    private static int captionVisibility(Gallery202635_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void tappingTheSecondThumbnailOpensTheViewerOnTheSecondPhoto() throws Exception {
        Gallery202635 grid = Robolectric.buildActivity(Gallery202635.class).setup().get();
        final RecyclerView photos = grid.findViewById(R.id.recycler);
        // Waits until every cell's thumbnail has a drawable and exactly four cells exist; while
        // the list is still empty the loop passes, so the count check is what keeps the wait
        // going.
        idleUntil(() -> {
            for (int i = 0; i < photos.getChildCount(); i++) {
                if (((ImageView) photos.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return photos.getChildCount() == 4;
        });

        // Clicking the cell at index 1 starts the viewer, and the test builds the viewer from that
        // intent, so the position it carries is what selects page 1.
        photos.getChildAt(1).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        final Gallery202635_Content viewer = Robolectric.buildActivity(Gallery202635_Content.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, viewer.pager.getCurrentItem());
        View shown = page(viewer, 1);
        // The page at index 1 shows the second photo's title and caption.
        assertEquals("Blue Square", ((TextView) shown.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("Placeholder photo: a blue square on pale yellow.",
                ((TextView) shown.findViewById(R.id.photo_caption)).getText().toString());
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
        final ImageView photo = shown.findViewById(R.id.photo);
        // The full-size photo also loads off the main thread, so the test waits for it instead of
        // asserting at once.
        idleUntil(() -> photo.getDrawable() != null);
    }

    @Test
    public void captionsItemHidesEveryKeptPageAndTheStateOutlivesSwipesAndRecreation() {
        // index_position is the extra the viewer reads for its starting page, 1 here.
        Intent intent = new Intent().putExtra("index_position", 1);
        ActivityController<Gallery202635_Content> controller =
                Robolectric.buildActivity(Gallery202635_Content.class, intent).setup();
        Gallery202635_Content viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(viewer).clickMenuItem(R.id.captions);
        // With page 1 current, pages 0 to 2 are the current page and its neighbours that the pager
        // keeps, so the menu item must hide the caption on all three at once.
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.GONE, captionVisibility(viewer, position));
        }

        // A swipe builds the next page in the current state.
        viewer.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Moving to page 2 makes the pager build page 3, and that new page must start with its
        // caption hidden.
        assertEquals(View.GONE, captionVisibility(viewer, 3));

        // recreate tears the activity down and restores it, and the hidden state must come back
        // with the new instance.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, viewer.pager.getCurrentItem()));
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // A second click shows the caption again, so the item flips between the two states.
        assertEquals(View.VISIBLE, captionVisibility(viewer, viewer.pager.getCurrentItem()));
    }

    @Test
    public void lateImageStaysOffACellRecycledForAnotherPhoto() throws Exception {
        ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
        // The tag says the cell now shows thumb_2 while the task was started for thumb_1, as when
        // a recycled cell is rebound before a slow load ends.
        cell.setTag(GALLERY + "thumb_2.jpg");
        final ImageLoadTask late = new ImageLoadTask(cell, GALLERY + "thumb_1.jpg");
        late.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        idleUntil(() -> late.getStatus() == AsyncTask.Status.FINISHED);

        // The task has finished but leaves the cell empty because its path and the tag differ.
        assertNull(cell.getDrawable());
        // It is still cached for the next cell that shows it.
        assertNotNull(AppSettings.getInstance(cell.getContext()).getDrawable(GALLERY + "thumb_1.jpg", late));
    }

    /**
     * Builds an AspectRatioImageView holding a 200x100 drawable, a 2:1 ratio, and measures it
     * under the given specs; when a parent is given, the view also gets 10 of padding on each side
     * and is placed under that parent so an ancestor lookup can find it.
     */
    private static AspectRatioImageView measured(AttributeSet attrs, int widthSpec, int heightSpec, ViewGroup parent) {
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(200);
        image.setIntrinsicHeight(100);
        view.setImageDrawable(image);
        if (parent != null) {
            view.setPadding(10, 10, 10, 10);
            parent.addView(view);
        }
        view.measure(widthSpec, heightSpec);
        return view;
    }

    @Test
    public void aspectRatioImageViewMeasuring() {
        int exactly300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);

        // Both flags fit the image inside the box: 200x100 in 300x300 gives 300x150.
        AttributeSet both = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectScale, "heightFromWidth|widthFromHeight").build();
        // The width bound gives 300 / 2 = 150 high, which fits the 300 height, so the width stays
        // 300.
        AspectRatioImageView view = measured(both, exactly300, exactly300, null);
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());

        // Height from width alone keeps the width spec: 300 wide gives 150 high.
        AttributeSet heightOnly = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectScale, "heightFromWidth").build();
        // AT_MOST 1000 does not bind the height, so it is derived from the exact width: 300 / 2 =
        // 150.
        view = measured(heightOnly, exactly300, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), null);
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());

        // Ancestor cap: 400 wide at ratio 0.5, less 20 of padding, caps the image at 180x90.
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout ancestor = new FrameLayout(context);
        // The ancestor carries the id that parentId names and a 400x400 layout size; it is never
        // measured or laid out itself.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        FrameLayout parent = new FrameLayout(context);
        ancestor.addView(parent);
        AttributeSet capped = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectScale, "heightFromWidth|widthFromHeight")
                .addAttribute(R.attr.parentId, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5").build();
        view = measured(capped, exactly300, exactly300, parent);
        // The 10 of padding on each side is added back to the capped 180x90 image: 180 + 20 = 200
        // wide and 90 + 20 = 110 high.
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(110, view.getMeasuredHeight());
    }
}
