/*
 * Robolectric tests, with native graphics, for MainActivity's tab bar, swipes, the changeTab
 * broadcast, the tab-0 sky animation and the background. start builds and focuses the activity,
 * and finish tears it down after each test so its timers end with it. Tests drive the screen by
 * clicking children of the bottomMenu RadioGroup, dispatching touch sequences, sending broadcasts,
 * or writing the condition and rainfall fields and re-entering tab 0. They then read visibilities,
 * the checked id and drawable fields. Frames and sprites change over real time, so framesCycle and
 * spritesRunning poll with sleeps plus idle.
 */
package forecast.code.weather.appworks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab bar, swipes, the changeTab broadcast, the sky animation of tab 0 and the
 * background, through MainActivity as the program starts it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsAnimationTest extends HostTest {
	/**
	 * The six frame images the timer cycles on tab 0. frames turns them into a six-character
	 * visibility mask.
	 */
	private static final int[] FRAMES = { R.id.m121, R.id.m131, R.id.m141, R.id.m151, R.id.m161, R.id.m171 };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void finish() {
		if (controller != null) {
			// Pausing, stopping and destroying the activity keeps its timer and sprites from
			// running into the next test. controller stays null when a test never called start.
			controller.pause().stop().destroy();
		}
	}

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The activity is also given window focus, as it would have on a device.
		controller.windowFocusChanged(true);
		activity = controller.get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int tab) {
		((RadioGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(tab).performClick();
		idle();
	}

	private int checkedTab() {
		return ((RadioGroup) activity.findViewById(R.id.bottomMenu)).getCheckedRadioButtonId();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private boolean highlighted(int tab) {
		RadioButton button = (RadioButton) ((RadioGroup) activity.findViewById(R.id.bottomMenu)).getChildAt(tab);
		// highlighted is read by reflection from the drawable currently selected by the button's
		// state drawable.
		return ReflectionHelpers.getField(button.getButtonDrawable().getCurrent(), "highlighted");
	}

	/** Sets the observation the sky reads, then comes back to tab 0 from tab 4. */
	private void showCondition(String condition, String rainfall) {
		((TextView) activity.findViewById(R.id.weather_condition)).setText(condition);
		((TextView) activity.findViewById(R.id.weather_rainfall)).setText(rainfall);
		// The sky text is cleared first, so any text read afterwards must have been written by the
		// tab-0 redraw.
		activity.weatherTextView.setText("");
		// Leaving for tab 4 and coming back makes tab 0 read the two fields again.
		tap(4);
		tap(0);
	}

	private String frames(int... ids) {
		StringBuilder shown = new StringBuilder();
		for (int id : ids) {
			// Only VISIBLE counts as '1'. INVISIBLE and GONE both give '0'.
			shown.append(visibility(id) == View.VISIBLE ? '1' : '0');
		}
		return shown.toString();
	}

	/** Waits up to four seconds for the timer to show other frames than at first. */
	private boolean framesCycle(int... ids) throws InterruptedException {
		String first = frames(ids);
		String later = first;
		// Polls 40 times at 100 ms, which is four seconds, and stops at the first mask that
		// differs from the starting one.
		for (int wait = 0; wait < 40 && later.equals(first); wait++) {
			Thread.sleep(100);
			idle();
			later = frames(ids);
		}
		return !later.equals(first);
	}

	private static boolean spritesRunning(ViewGroup layout) throws InterruptedException {
		// Polls 50 times at 20 ms, one second in all. It succeeds only when the layout has
		// children and every WeatherAnimation has its running flag set, so an empty layout never
		// counts.
		for (int wait = 0; wait < 50; wait++) {
			boolean all = true;
			for (int i = 0; i < layout.getChildCount(); i++) {
				all &= ((WeatherAnimation) layout.getChildAt(i)).running;
			}
			if (all && layout.getChildCount() > 0) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void tabButtonsShowTheirSectionsHighlightWhenCheckedAndTheBarSnaps() {
		start();
		RadioGroup menu = (RadioGroup) activity.findViewById(R.id.bottomMenu);
		// Eight buttons, with the eighth invisible. Tab 5 is checked at start.
		assertEquals(8, menu.getChildCount());
		assertEquals(View.INVISIBLE, menu.getChildAt(7).getVisibility());
		assertEquals(5, checkedTab());

		tap(4);
		assertEquals(4, checkedTab());
		assertEquals(View.VISIBLE, visibility(R.id.tabWeatherStationsLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.tabLocationsLayout));
		assertTrue(highlighted(4));
		assertFalse(highlighted(5));

		tap(3);
		assertEquals(View.VISIBLE, visibility(R.id.tabForecastLayout));
		// Only part of the extended forecast rows show: row 27 is visible, while rows 1 and 40 are
		// gone.
		assertEquals(View.GONE, visibility(R.id.forecast_extended_row1));
		assertEquals(View.VISIBLE, visibility(R.id.forecast_extended_row27));
		assertEquals(View.GONE, visibility(R.id.forecast_extended_row40));

		// a fifth of the 320 px screen per button, and the bar comes to rest on a button
		tap(1);
		// 320 px divided by five buttons is 64 px per button, so after tapping tab 1 the bar rests
		// exactly one button width in.
		assertEquals(64, ((HorizontalScrollView) activity.findViewById(R.id.bottomBar)).getScrollX());
	}

	private void fling(float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		// The two moves fall a third and two thirds of the way along. For 280 to 40 they are at x
		// 200 and x 120.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, toX, 200, 0));
		idle();
	}

	@Test
	public void flingsMoveToTheNextOrPreviousTabWithinZeroToSix() {
		start();
		// A right-to-left fling moves from tab 5 to tab 6. A second one stays on 6, the upper end,
		// and a left-to-right fling returns to 5.
		fling(280, 40);
		assertEquals(6, checkedTab());
		fling(280, 40);
		assertEquals(6, checkedTab());
		fling(40, 280);
		assertEquals(5, checkedTab());
		assertEquals(View.VISIBLE, visibility(R.id.tabLocationsLayout));
	}

	@Test
	public void changeTabBroadcastSwitchesTabOnlyWhileInFront() {
		start();
		// The extra under sharedTabKey holds the tab index to switch to.
		activity.sendBroadcast(new Intent("com.mobyfactory.changeTab").putExtra(WeatherTabGroup.sharedTabKey, 4));
		idle();
		assertEquals(4, checkedTab());
		assertEquals(View.VISIBLE, visibility(R.id.tabWeatherStationsLayout));

		// While paused the broadcast is ignored and tab 4 stays checked. resume restores the state
		// finish expects to pause.
		controller.pause();
		activity.sendBroadcast(new Intent("com.mobyfactory.changeTab").putExtra(WeatherTabGroup.sharedTabKey, 6));
		idle();
		assertEquals(4, checkedTab());
		controller.resume();
	}

	@Test
	public void skyShowsTheConditionWithSpritesAndFramesAndStopsOnAnotherTab() throws Exception {
		start();
		showCondition("晴天", "0.0");
		assertEquals("晴天", activity.weatherTextView.getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.weather_qing));
		assertEquals(View.INVISIBLE, visibility(R.id.weather_icon));
		assertTrue(spritesRunning((ViewGroup) activity.findViewById(R.id.weather_qing)));
		// the frame images cycle by the timer
		assertTrue(framesCycle(FRAMES));

		tap(1);
		// After leaving tab 0 and waiting 600 ms, the static timer is null, the sky layout is
		// hidden and all six frames are hidden.
		Thread.sleep(600);
		idle();
		assertNull(WeatherTabGroup.timer);
		assertEquals(View.INVISIBLE, visibility(R.id.weather_qing));
		assertEquals("000000", frames(FRAMES));

		// snow: its four layouts take turns
		showCondition("下雪機會", "0.0");
		// Within 下雪機會 the sky text shows only the snow label.
		assertEquals("下雪", activity.weatherTextView.getText().toString());
		assertTrue(framesCycle(R.id.weather_move1, R.id.weather_move2, R.id.weather_move3, R.id.weather_move4));

		// night: the moon of today's age
		showCondition("nt_多雲", "0.0");
		assertEquals("夜·多雲", activity.weatherTextView.getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.weather_day_duoyun));
		assertEquals(View.VISIBLE, visibility(R.id.m171));
		// moonIndex selects the drawable yjjc_h_moon plus that index. The shown bitmap must match
		// it pixel for pixel through sameAs.
		int age = ReflectionHelpers.getField(activity, "moonIndex");
		Bitmap moon = BitmapFactory.decodeResource(activity.getResources(),
				activity.getResources().getIdentifier("yjjc_h_moon" + age, "drawable", activity.getPackageName()));
		assertTrue(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.m171)).getDrawable()).getBitmap().sameAs(moon));

		// With animation turned off, tab 0 shows the static icon, hides the sky and leaves the sky
		// text empty.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("enable_animation", false).commit();
		showCondition("晴天", "0.0");
		assertEquals(View.VISIBLE, visibility(R.id.weather_icon));
		assertEquals(View.INVISIBLE, visibility(R.id.weather_qing));
		assertEquals("", activity.weatherTextView.getText().toString());
	}

	@Test
	public void conditionTextPicksTheSkyByTheFirstMatchingNameAndNightMark() {
		start();
		// Pairs of condition text and the sky label expected for it. Names with nt_ get a night
		// label where one exists.
		String[][] cases = {
				{ "晴天", "晴天" }, { "nt_晴天", "夜·晴" }, { "晴朗", "晴天" }, { "nt_晴朗", "夜·晴" },
				{ "多雲", "多雲" }, { "nt_多雲", "夜·多雲" }, { "陰", "陰天" }, { "nt_陰", "夜·陰" },
				{ "霧", "白天霧" }, { "nt_霧", "晚上霧" }, { "下雨機會", "小雨" }, { "nt_下雨機會", "小雨" },
				{ "下大雨機會", "大雨" }, { "下雪機會", "下雪" }, { "大雷雨機會", "雷雨" }, { "nt_雷雨機會", "雷雨" },
				// the earlier name wins, whatever its place in the text
				{ "多雲時陰", "陰天" }, { "陰有霧", "陰天" }, { "晴時多雲", "多雲" },
				// no known name, or an empty condition: no sky
				{ "有霾", "" }, { "", "" } };
		for (String[] c : cases) {
			showCondition(c[0], "0.0");
			assertEquals(c[0], c[1], activity.weatherTextView.getText().toString());
		}
		// the rainfall must start with a number
		showCondition("晴天", "-");
		assertEquals("", activity.weatherTextView.getText().toString());
	}

	@Test
	public void moonAgeIsTheDaysSinceTheReferenceNewMoonModuloTheSynodicMonth() {
		start();
		double age = ReflectionHelpers.callInstanceMethod(activity, "getMoonAge");
		// The 0.1-day offset is subtracted before taking the remainder. For example, 60 days since
		// the reference gives 59.9, floor(59.9 / 29.530588853) is 2, and the age is 59.9 − 59.0612
		// ≈ 0.84.
		double days = LocalDate.now().toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay() - 0.1;
		double expected = days - Math.floor(days / 29.530588853) * 29.530588853;
		assertEquals(expected, age, 1e-6);
		// moonIndex is the whole-day part of the age, so an age of 0.84 gives index 0.
		assertEquals((int) Math.floor(expected), (int) ReflectionHelpers.getField(activity, "moonIndex"));
	}

	private int[] backgroundSize() {
		// The background is a BitmapDrawable, and its pixel size shows which asset folder it was
		// loaded from.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.SurfaceView01)).getDrawable()).getBitmap();
		return new int[] { shown.getWidth(), shown.getHeight() };
	}

	@Test
	public void backgroundComesFromTheAssetFolderOfTheScreenSize() {
		start();
		// 320 px wide: drawable-480x320/Background2.jpg, 320 x 480
		assertEquals(320, backgroundSize()[0]);
		assertEquals(480, backgroundSize()[1]);
		// The first activity is torn down before the qualifiers change, so the next start picks up
		// the new screen size.
		controller.pause().stop().destroy();

		RuntimeEnvironment.setQualifiers("w480dp-h800dp");
		start();
		// 480 x 800: drawable-800x480/Background2.jpg
		assertEquals(480, backgroundSize()[0]);
		assertEquals(800, backgroundSize()[1]);
	}
}
