/*
 * Tests the two-column photo album, the viewer it opens and how bitmaps are kept only for photos
 * on screen. Each helper waits 50 ms first so that posted layout and decoding work has run. Rows
 * are then read as views from a column's children. A click hands the viewer the full image list
 * and the index of the clicked photo.
 */
package com.norlador.gegarden.activity;

import static com.norlador.gegarden.activity.NewBeautySpotAlbumActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MyImageInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautySpotAlbumWithWaterfallActivityTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own album built through
	 * create, start and resume.
	 */
	private ActivityController<BeautySpotAlbumWithWaterfallActivity> album = Robolectric
			.buildActivity(BeautySpotAlbumWithWaterfallActivity.class).setup();

	/**
	 * Column 0 is the left column, and row counts down within that column.
	 */
	private View item(int column, int row) {
		Idle.forMillis(50);
		ViewGroup columns = album.get().findViewById(R.id.waterfallImageLayout);
		return ((ViewGroup) columns.getChildAt(column)).getChildAt(row);
	}

	private ImageView image(int column, int row) {
		return item(column, row).findViewById(R.id.waterfall_image);
	}

	/**
	 * Returns null when the view holds a drawable that has no bitmap, which is how a recycled
	 * photo looks.
	 */
	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void everyPhotoInTwoColumnsAndAClickOpensTheViewerThere() throws Exception {
		Idle.forMillis(50);
		ViewGroup columns = album.get().findViewById(R.id.waterfallImageLayout);
		// There are 16 photos, 8 in each column. Photos alternate between the columns: index 0
		// goes to (0,0), 1 to (1,0), 2 to (0,1) and 3 to (1,1).
		assertEquals(8, ((ViewGroup) columns.getChildAt(0)).getChildCount());
		assertEquals(8, ((ViewGroup) columns.getChildAt(1)).getChildCount());
		assertEquals("春山", ((TextView) item(1, 1).findViewById(R.id.waterfall_image_name)).getText());
		assertTrue(shows(image(1, 1), "chunshan_2.jpg"));
		item(1, 1).performClick();
		Intent viewer = shadowOf(album.get()).getNextStartedActivity();
		assertEquals(ImageAlbumDetailActivity.class.getName(), viewer.getComponent().getClassName());
		// Following that order, (1,1) is index 3. In the same way (1,7) is index 15, the last
		// photo checked below.
		assertEquals(3, viewer.getIntExtra("idx", -1));
		List<MyImageInfo> images = (List<MyImageInfo>) viewer.getSerializableExtra("images");
		assertEquals(16, images.size());
		assertEquals("baoshanlou_2.jpg", images.get(15).getFilePath());
	}

	@Test
	public void photosLeavingTheScreenAreRecycledAndDecodedWhenBack() throws Exception {
		assertTrue(shows(image(0, 0), "nanmen_1.jpg"));
		// The bottom of the right column starts off screen, so it has no bitmap yet.
		assertNull(bitmap(image(1, 7)));
		Bitmap first = bitmap(image(0, 0));
		ScrollView scroll = album.get().findViewById(R.id.imageScrollview);
		scroll.fullScroll(View.FOCUS_DOWN);
		// Scrolling to the bottom frees the top photo. Its old bitmap is recycled rather than only
		// dropped.
		assertNull(bitmap(image(0, 0)));
		assertTrue(first.isRecycled());
		assertTrue(shows(image(1, 7), "baoshanlou_2.jpg"));
		scroll.fullScroll(View.FOCUS_UP);
		assertTrue(shows(image(0, 0), "nanmen_1.jpg"));
		assertNull(bitmap(image(1, 7)));
		ImageView shown = image(0, 0);
		album.pause().stop().destroy();
		// Destroying the album also frees the photos still on screen.
		assertNull(bitmap(shown));
	}

	/**
	 * Opens the viewer on photo 3 and moves the pager to photo 5. It then sends down, move and up
	 * with a horizontal shift of dragX to the pager's last child. Returns whether that gesture
	 * finished the viewer.
	 */
	private boolean tapClosesViewer(float dragX) {
		item(1, 1).performClick();
		ImageAlbumDetailActivity viewer = Robolectric.buildActivity(ImageAlbumDetailActivity.class,
				shadowOf(album.get()).getNextStartedActivity()).setup().get();
		Idle.forMillis(50);
		ViewPager pager = viewer.findViewById(R.id.navi_viewPager);
		TextView caption = viewer.findViewById(R.id.spot_name);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("春山", caption.getText());
		pager.setCurrentItem(5);
		// Waits so the caption can update from the page change.
		Idle.forMillis(50);
		assertEquals("夏山", caption.getText());
		View page = pager.getChildAt(pager.getChildCount() - 1);
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dragX, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dragX, 100, 0));
		return viewer.isFinishing();
	}

	@Test
	public void viewerCaptionFollowsThePagerAndATapCloses() {
		// No movement counts as a tap, which closes the viewer.
		assertTrue(tapClosesViewer(0));
	}

	@Test
	public void viewerStaysOpenAfterADrag() {
		// A 60 px move counts as a drag, so the viewer stays open.
		assertFalse(tapClosesViewer(60));
	}
}
