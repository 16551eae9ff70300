/*
 * Tests two sight-list screens and the detail screen they open. rowClicked runs the shared checks
 * on a list screen: six entries, fixed names, counts and a thumbnail, and a row click that starts
 * the detail carrying the chosen sight. It then presses back, which must start the more-screen and
 * finish the list. The detail intent is returned so a test can read the MarkerPoint extra or build
 * the detail screen from it. The detail tests check the page counter in the title, the pager's
 * photos and the info text, including a sight that has no info file.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MarkerPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewBeautySpotAlbumActivityTest {

	/**
	 * True when the view holds a BitmapDrawable whose pixels equal the decoded asset; any other
	 * drawable type gives false instead of a cast error. The method is package-static so other
	 * tests can reuse it.
	 */
	static boolean shows(ImageView view, String asset) throws Exception {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeStream(view.getContext().getAssets().open(asset)));
	}

	private Intent rowClicked(Class<? extends Activity> screen, int row) throws Exception {
		Activity list = Robolectric.buildActivity(screen).setup().get();
		// A 50 ms idle lets the list load before its entries are counted.
		Idle.forMillis(50);
		ListView lv = list.findViewById(R.id.new_beautyspot_album_list);
		// The adapter count covers all six entries, while getChildAt reaches only rows that have
		// been laid out; here that is rows 0 and 1.
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("南门", ((TextView) lv.getChildAt(0).findViewById(R.id.new_beautyspot_album_name)).getText());
		assertEquals("共3张", ((TextView) lv.getChildAt(1).findViewById(R.id.new_beautyspot_album_counts)).getText());
		assertTrue(shows((ImageView) lv.getChildAt(1).findViewById(R.id.new_beautyspot_album_image), "chunshan.jpg"));
		// Row 1 carries the sight "春山", which has three photos and an info file. Row 0 carries a
		// sight with two photos and no info file, as the later tests show.
		lv.performItemClick(lv.getChildAt(row), row, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(NewBeautySpotAlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Back on the list does more than close it: it starts MoreActivity and marks the list as
		// finishing.
		list.onBackPressed();
		assertEquals(MoreActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
		return detail;
	}

	@Test
	public void listRowOpensTheSightsDetailAndBackGoesToMore() throws Exception {
		MarkerPoint sight = (MarkerPoint) rowClicked(NewBeautySpotAlbumActivity.class, 1).getSerializableExtra("cur_beautySpot");
		assertEquals("春山", sight.getTitle());
		assertEquals("info_chunshan.txt", sight.getInfo());
	}

	@Test
	public void secondListDoesTheSame() throws Exception {
		assertEquals("春山", ((MarkerPoint) rowClicked(NewBeautySpotAlbumActivity2.class, 1)
				.getSerializableExtra("cur_beautySpot")).getTitle());
	}

	@Test
	public void detailCountsPagesShowsInfoAndNumberedPhotos() throws Exception {
		Activity detail = Robolectric.buildActivity(NewBeautySpotAlbumDetailActivity.class,
				rowClicked(NewBeautySpotAlbumActivity.class, 1)).setup().get();
		Idle.forMillis(50);
		TextView title = detail.findViewById(R.id.top_bar_title);
		ViewPager pager = detail.findViewById(R.id.beautyspot_detail_viewPager);
		// The title reads current/total: page 0 of 3 gives "1/3", and after setCurrentItem(2) it
		// gives "3/3".
		assertEquals("1/3", title.getText());
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(shows((ImageView) pager.getChildAt(0), "chunshan_1.jpg"));
		pager.setCurrentItem(2);
		Idle.forMillis(50);
		assertEquals("3/3", title.getText());
		// After moving to page 2, the pager's last child is taken as that page's image.
		assertTrue(shows((ImageView) pager.getChildAt(pager.getChildCount() - 1), "chunshan_3.jpg"));
		String info = ((TextView) detail.findViewById(R.id.beautyspot_detail_info)).getText().toString();
		// The paragraphs are checked by their shape rather than their full text: a leading tab
		// before the title, at least one newline followed by a tab, and no literal backslash
		// anywhere.
		assertTrue(info.startsWith("\t春山") && info.contains("\n\t") && !info.contains("\\"));
	}

	@Test
	public void sightWithoutInfoFileShowsEmptyInfo() throws Exception {
		Activity detail = Robolectric.buildActivity(NewBeautySpotAlbumDetailActivity.class,
				rowClicked(NewBeautySpotAlbumActivity.class, 0)).setup().get();
		// Row 0's sight has two photos, so the title starts at "1/2", and without an info file the
		// info view is empty rather than an error.
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.top_bar_title)).getText());
		assertEquals("", ((TextView) detail.findViewById(R.id.beautyspot_detail_info)).getText().toString());
	}
}
