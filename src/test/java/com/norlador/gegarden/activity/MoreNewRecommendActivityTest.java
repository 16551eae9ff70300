/*
 * Checks the recommendation grid. After a short idle the grid must hold four cells, and the second
 * cell must have a fixed name and an image equal to an asset. Clicking the third cell must start a
 * view intent for a fixed URL. The image check reuses shows from the album test, which compares
 * the decoded asset with the shown bitmap pixel for pixel.
 */
package com.norlador.gegarden.activity;

import static com.norlador.gegarden.activity.NewBeautySpotAlbumActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreNewRecommendActivityTest {

	@Test
	public void gridShowsTheRecommendationsAndAClickViewsItsUrl() throws Exception {
		MoreNewRecommendActivity screen = Robolectric.buildActivity(MoreNewRecommendActivity.class).setup().get();
		// Idles 50 ms so the grid's content can load before its children are counted.
		Idle.forMillis(50);
		GridView grid = screen.findViewById(R.id.recommand_grid);
		assertEquals(4, grid.getChildCount());
		assertEquals("东关街", ((TextView) grid.getChildAt(1).findViewById(R.id.recom_list_name)).getText());
		assertTrue(shows((ImageView) grid.getChildAt(1).findViewById(R.id.recom_list_image), "recommend_2.jpg"));
		// Position 2 and id 0 are passed by hand; the expected URL belongs to the third item.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/yangzhou/shouxihu", view.getDataString());
	}
}
