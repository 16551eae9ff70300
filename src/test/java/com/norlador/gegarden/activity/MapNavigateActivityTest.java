/*
 * Tests the scenic-area map. Each sight's marker stands on its point and opens a popup that
 * recentres the map. The popup plays audio and links to the detail, and the locate button uses
 * GPS. The test maps micro-degrees to screen pixels from the current centre and moves that centre
 * to each tapped sight, as the map does.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.util.CalculateBeautySportPoint;
import com.norlador.gegarden.util.FileUtils;
import com.norlador.gegarden.util.myMapPoint;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapNavigateActivityTest {
	// man_map.jpg is 422 px wide and 581 high between the corners; zoom 2 of 3 shows it at half size
	private static final double LON_PX = 211 / 3196.0, LAT_PX = -290.5 / 3132.0;
	private MapNavigateActivity activity;
	private View map, pop;
	private List<MarkerPoint> sights;
	/**
	 * The map centre in micro-degrees, moved by tapSight.
	 */
	private double cLon = 119450419, cLat = 32403982;

	@Before
	public void start() {
		// Gives every clip a 2000 ms length, so playback can start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		activity = Robolectric.buildActivity(MapNavigateActivity.class).setup().get();
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.beautyspot_map_navigate)).getChildAt(0);
		map = frame.getChildAt(0);
		pop = frame.getChildAt(1);
		sights = FileUtils.initData(activity);
		Idle.forMillis(50);
	}

	private double[] geo(MarkerPoint s) {
		myMapPoint p = new myMapPoint();
		p.X = s.getX();
		p.Y = s.getY();
		new CalculateBeautySportPoint().initPoint().calculateCoordinate(p);
		// Converts the sight's X and Y to degrees, then to micro-degrees, truncated.
		return new double[] { (int) (p.X_Longitude * 1E6), (int) (p.Y_Latitude * 1E6) };
	}

	private int x(double lon) {
		// For example, a point 1000 units east of the centre lands about 66 px right of the
		// middle.
		return (int) Math.round(map.getWidth() / 2.0 + (lon - cLon) * LON_PX);
	}

	private int y(double lat) {
		// For example, a point 1000 units north of the centre lands about 93 px above the middle.
		return (int) Math.round(map.getHeight() / 2.0 + (lat - cLat) * LAT_PX);
	}

	private void tap(int x, int y) {
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the tap's posted work run before the test checks the result.
		Idle.forMillis(20);
	}

	/** Taps the middle of the sight's 33 px high marker standing on its point, then follows the recentring. */
	private void tapSight(int i) {
		double[] g = geo(sights.get(i));
		// Tapping 16 px above the point hits the middle of the 33 px marker. The recorded centre
		// then moves to the sight.
		tap(x(g[0]), y(g[1]) - 16);
		cLon = g[0];
		cLat = g[1];
	}

	private int pixel(int x, int y) {
		Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void eachSightHasAMarkerStandingOnItsPoint() {
		assertEquals(6, sights.size());
		// Takes as bare map a pixel just inside the point (119449021, 32403132).
		int ground = pixel(x(119449021) + 2, y(32403132) - 2);
		for (MarkerPoint s : sights) {
			double[] g = geo(s);
			// The marker's middle differs from bare map, while 2 px below its point the bare map
			// shows. So each marker stands on its point.
			assertNotEquals(s.getTitle(), ground, pixel(x(g[0]), y(g[1]) - 16));
			assertEquals(s.getTitle(), ground, pixel(x(g[0]), y(g[1]) + 2));
		}
	}

	@Test
	public void tappingEachMarkerOpensItsPopUpAboveTheRecentredMap() {
		for (int i = 0; i < sights.size(); i++) {
			MarkerPoint s = sights.get(i);
			tapSight(i);
			assertEquals(View.VISIBLE, pop.getVisibility());
			assertEquals(s.getTitle(), ((TextView) pop.findViewById(R.id.sight_tv)).getText().toString());
			// The detail and audio buttons are hidden when the sight has no info or no audio.
			assertEquals(s.getTitle(), s.getInfo().isEmpty() ? View.INVISIBLE : View.VISIBLE, pop.findViewById(R.id.sight_info).getVisibility());
			assertEquals(s.getTitle(), s.getAudio().isEmpty() ? View.INVISIBLE : View.VISIBLE, pop.findViewById(R.id.sight_sy).getVisibility());
			// The popup is centred over the new map centre, and its bottom sits 33 px above it, at
			// the marker's top.
			assertEquals(map.getWidth() / 2f, pop.getTranslationX() + pop.getMeasuredWidth() / 2f, 1);
			assertEquals(map.getHeight() / 2f - 33, pop.getTranslationY() + pop.getMeasuredHeight(), 1);
		}
		// Tapping the corner, away from every marker, hides the popup.
		tap(5, 5);
		assertEquals(View.INVISIBLE, pop.getVisibility());
	}

	@Test
	public void detailLinkOpensTheAlbumDetailOfThatSight() {
		tapSight(1);
		pop.findViewById(R.id.sight_info).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewBeautySpotAlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
		NewBeautySpotAlbumDetailActivity shown = Robolectric.buildActivity(NewBeautySpotAlbumDetailActivity.class, detail).setup().get();
		assertEquals(sights.get(1).getTitle(), ((TextView) shown.findViewById(R.id.beautyspot_detail_name)).getText().toString());
	}

	@Test
	public void audioButtonPlaysPausesAndTapOffStops() {
		// Reaches the player inside the popup manager through reflection.
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "m_popViewManager"), "mediaPlayer");
		View audio = pop.findViewById(R.id.sight_sy);
		tapSight(1);
		audio.performClick();
		assertTrue(player.isPlaying());
		// While playing, the button shows the end image. Each click toggles playback.
		assertEquals(R.drawable.sy_end, shadowOf(audio.getBackground()).getCreatedFromResId());
		audio.performClick();
		assertFalse(player.isPlaying());
		audio.performClick();
		assertTrue(player.isPlaying());
		tap(5, 5);
		// Tapping off the marker stops playback and resets the button.
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.sy_begain, shadowOf(audio.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aClipThatCannotPlayLeavesTheButtonReadyToPlay() {
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "m_popViewManager"), "mediaPlayer");
		View audio = pop.findViewById(R.id.sight_sy);
		tapSight(1);
		// Without media info the clip cannot play, so the first click leaves the button on its
		// play image. The second click, with info restored, plays.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		audio.performClick();
		assertEquals(R.drawable.sy_begain, shadowOf(audio.getBackground()).getCreatedFromResId());
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		audio.performClick();
		assertTrue(player.isPlaying());
	}

	private LocationManager gps(boolean on) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return lm;
	}

	private static Location fix(double lon, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void locateWithGpsOffOffersTheSettings() {
		gps(false);
		activity.findViewById(R.id.top_bar_button).performClick();
		// With GPS off, confirming the dialog opens the location settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle.forMillis(20);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void locateWithAFixOutsideTheAreaToasts() {
		LocationManager lm = gps(true);
		activity.findViewById(R.id.top_bar_button).performClick();
		// A fix east of the area is refused with a toast.
		shadowOf(lm).simulateLocation(fix(119.46, 32.40));
		Idle.forMillis(20);
		assertEquals("当前位置不在景区内!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locateInsideShowsAndCentresMyPositionUntilTheSecondPress() {
		LocationManager lm = gps(true);
		int ground = pixel(map.getWidth() / 2, map.getHeight() / 2);
		// The fix is given before the press, inside the area.
		shadowOf(lm).simulateLocation(fix(119.450619, 32.404698));
		activity.findViewById(R.id.top_bar_button).performClick();
		Idle.forMillis(20);
		// The first press draws the user's position over the map centre and keeps one location
		// listener.
		assertNotEquals(ground, pixel(map.getWidth() / 2, map.getHeight() / 2));
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		activity.findViewById(R.id.top_bar_button).performClick();
		// The second press removes the listener and the position mark, and shows no toast.
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
		assertEquals(ground, pixel(map.getWidth() / 2, map.getHeight() / 2));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backReturnsHome() {
		// Back starts home and finishes the map.
		activity.onBackPressed();
		assertEquals(MainActivityFirst.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
