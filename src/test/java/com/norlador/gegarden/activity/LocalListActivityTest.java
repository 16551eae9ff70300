/*
 * Tests the nearby-stores list against a local GardenServer. The list loads after a login, and its
 * two filter dialogs query again while keeping the other filter. A map mode shows one pin per
 * store, and each pin's popup opens that store. The store detail screen sends coupon trades and
 * opens a single-store map. The tests read the activity's fields directly to wait for loading,
 * check visibility and reach the map.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;
import com.norlador.gegarden.Touch;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalListActivityTest {

	@Before
	public void server() throws Exception {
		GardenServer.start();
	}

	/**
	 * A loaded list has become visible and has at least one row.
	 */
	private static LocalListActivity loaded() {
		LocalListActivity a = Robolectric.buildActivity(LocalListActivity.class).setup().get();
		Idle.until(() -> a.ls.getVisibility() == View.VISIBLE && a.ls.getChildCount() > 0);
		return a;
	}

	/**
	 * Joins the texts of the given child views with single spaces, in the order given.
	 */
	static String text(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		return b.toString();
	}

	/**
	 * The header's distance and type labels come first, followed by a colon. Every adapter row
	 * title follows. The titles come from getView, so rows that are off screen count too.
	 */
	private static String names(LocalListActivity a) {
		Idle.until(() -> a.ls.getVisibility() == View.VISIBLE);
		String names = text(a.ls.getRootView(), R.id.local_list_distance, R.id.local_list_type) + ":";
		for (int i = 0; i < a.ls.getAdapter().getCount(); i++)
			names += " " + text(a.ls.getAdapter().getView(i, null, a.ls), R.id.local_list_item_title);
		return names;
	}

	/**
	 * Opens the filter dialog behind the given line and picks the item at that index.
	 */
	private static void choose(LocalListActivity a, int button, int item) {
		a.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void loadingThenRowsWithTagsDistanceAndServerImage() {
		// Only create runs here, so the loading view can be seen before any reply arrives.
		LocalListActivity a = Robolectric.buildActivity(LocalListActivity.class).create().get();
		assertEquals(View.VISIBLE, a.loading.getVisibility());
		Idle.until(() -> a.ls.getAdapter() != null);
		View row = a.ls.getAdapter().getView(0, null, a.ls);
		ImageView image = row.findViewById(R.id.local_list_image);
		assertEquals(64, image.getDrawable().getIntrinsicWidth());
		assertEquals("盐商私房菜 标签:淮扬菜 分类:餐饮 0.2km", text(row, R.id.local_list_item_title, R.id.local_list_type1_tv,
				R.id.local_list_type2_tv, R.id.local_list_around));
		Idle.until(() -> image.getDrawable().getIntrinsicWidth() == 32);
		assertEquals(View.GONE, a.loading.getVisibility());
	}

	@Test
	public void eachFilterDialogRequeriesKeepingTheOther() {
		LocalListActivity a = loaded();
		// Distance item 3 gives 2公里 while the type stays at 类型. Type item 2 then narrows to 购物 and
		// keeps 2 km.
		choose(a, R.id.local_list_distance_line, 3);
		assertEquals("2公里 类型: 盐商私房菜 富春茶点 漆器老铺 古巷书画坊", names(a));
		choose(a, R.id.local_list_type_line, 2);
		assertEquals("2公里 购物: 漆器老铺 古巷书画坊", names(a));
		// Distance item 4 gives 1 km and leaves one shopping store. Type item 11 then shows every
		// type within 1 km, which here is three stores.
		choose(a, R.id.local_list_distance_line, 4);
		assertEquals("1公里 购物: 漆器老铺", names(a));
		choose(a, R.id.local_list_type_line, 11);
		assertEquals("1公里 全部: 盐商私房菜 富春茶点 漆器老铺", names(a));
	}

	@Test
	public void refusedLoginShowsTheErrorView() throws Exception {
		// Emptying the server's private user list through reflection makes the login fail.
		Field users = GardenServer.class.getDeclaredField("users");
		users.setAccessible(true);
		((List<?>) users.get(null)).clear();
		try {
			LocalListActivity a = Robolectric.buildActivity(LocalListActivity.class).setup().get();
			Idle.until(() -> a.error.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, a.ls.getVisibility());
		} finally {
			// Stops the server here because the emptied user list would break the other tests.
			GardenServer.stop();
		}
	}

	@Test
	public void mapHasOnePinPerStoreWhosePopupOpensThatStore() {
		LocalListActivity a = loaded();
		// The right button switches between list and map.
		a.rightbtn.performClick();
		Idle.forMillis(50);
		assertEquals(View.GONE, a.list.getVisibility());
		// There is one pin for each loaded store.
		assertEquals(a.stores.size(), a.moverItemT.size());
		MapView map = a.mMapView;
		assertEquals(32405949, map.getMapCenter().getLatitudeE6(), 8);
		assertEquals(119450162, map.getMapCenter().getLongitudeE6(), 8);
		// Pin 6 is dragged to the middle of the map and tapped 10 px above its point. This opens
		// the popup for that store.
		GeoPoint pin = a.moverItemT.getItem(6).getPoint();
		Point p = map.getProjection().toPixels(pin, null);
		int x = map.getWidth() / 2, y = map.getHeight() / 2;
		Touch.drag(map, x, y, x - p.x, y - p.y);
		p = map.getProjection().toPixels(pin, null);
		Touch.tap(map, p.x, p.y - 10);
		assertEquals(View.VISIBLE, a.popView.getVisibility());
		assertEquals("湖畔游船", text(a.popView, R.id.sight_tv));
		a.popView.performClick();
		LocalDetailActivity d = Robolectric.buildActivity(LocalDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("湖畔游船 4.82km", text(d.getWindow().getDecorView(), R.id.local_list_name, R.id.local_list_around));
		// Tapping 60 px left of and below the pin, away from it, closes the popup.
		Touch.tap(map, p.x - 60, p.y + 60);
		assertEquals(View.GONE, a.popView.getVisibility());
		a.rightbtn.performClick();
		Idle.forMillis(50);
		assertEquals(View.GONE, a.map.getVisibility());
	}

	@Test
	public void aFilterChosenOnTheMapShowsItsRowsBackInTheList() {
		LocalListActivity a = loaded();
		a.rightbtn.performClick();
		Idle.forMillis(50);
		// The filter is chosen while the map shows. The wait reads the reloaded store list rather
		// than the hidden rows.
		choose(a, R.id.local_list_type_line, 2);
		Idle.until(() -> "漆器老铺".equals(a.stores.get(0).getName()));
		a.rightbtn.performClick();
		Idle.forMillis(50);
		assertEquals("漆器老铺", text(a.ls.getChildAt(0), R.id.local_list_item_title));
	}

	@Test
	public void detailCouponButtonSendsTheTradeForThatStoreAndSession() {
		LocalListActivity a = loaded();
		// Row 1 is the second store. Its detail screen shows the coupon button only after its
		// reply arrives.
		a.ls.performItemClick(a.ls.getChildAt(1), 1, 0);
		LocalDetailActivity d = Robolectric.buildActivity(LocalDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		View coupon = d.findViewById(R.id.local_detail_coupon);
		Idle.until(() -> coupon.getVisibility() == View.VISIBLE);
		// The test counts the trades already recorded, so that only the trade made by this click
		// is read.
		int before = GardenServer.records("createNewTrade").size();
		coupon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(android.R.id.text1)).setText("13812345678");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(() -> GardenServer.records("createNewTrade").size() > before);
		Map<String, String> trade = GardenServer.records("createNewTrade").get(before);
		// The trade carries the typed phone, this store's goods code and the list's login session.
		assertEquals("13812345678 G2761002 " + a.session, trade.get("phone") + " " + trade.get("goodsCode") + " " + trade.get("session"));
	}

	@Test
	public void rowOpensItsStoreWhoseAddressAndRouteOpenTheMap() {
		LocalListActivity a = loaded();
		a.ls.performItemClick(a.ls.getChildAt(1), 1, 0);
		LocalDetailActivity d = Robolectric.buildActivity(LocalDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("富春茶点 分类:餐饮 标签:早茶 0.6km 东关街88号", text(d.getWindow().getDecorView(), R.id.local_list_name,
				R.id.local_list_type1, R.id.local_list_type2, R.id.local_list_around, R.id.local_detail_addresstv));
		d.findViewById(R.id.local_detail_address).performClick();
		LocalMapActivity m = Robolectric.buildActivity(LocalMapActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		GeoPoint store = new GeoPoint(32405949, 119456562);
		// The map opened from the address has one pin, at the store's own point, and is centred on
		// it within 8 units.
		assertEquals(store, m.moverItemT.getItem(0).getPoint());
		assertEquals(store.getLatitudeE6(), m.mMapView.getMapCenter().getLatitudeE6(), 8);
		assertEquals(store.getLongitudeE6(), m.mMapView.getMapCenter().getLongitudeE6(), 8);
		assertEquals("商家位置", text(m.getWindow().getDecorView(), R.id.top_bar_title));
		d.findViewById(R.id.top_bar_button).performClick();
		// The route button sends extra aa set to "1", the same intent LocalMapActivityTest uses to
		// ask for a route.
		assertEquals("1", shadowOf(d).getNextStartedActivity().getStringExtra("aa"));
	}
}
