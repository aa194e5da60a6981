/*
 * Checks the first-start state of MainActivity: the bottom tab bar has eight buttons with the last
 * one invisible, the checked button id is 5, and the station message shows the prompt to search a
 * place first.
 */
package forecast.code.weather.appworks;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BuildStartTest extends HostTest {
	@Test
	public void firstStartOpensOnTheSearchTabWithTheTabBarBuilt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		RadioGroup bottomMenu = (RadioGroup) activity.findViewById(R.id.bottomMenu);
		assertEquals(8, bottomMenu.getChildCount());
		assertEquals(View.INVISIBLE, bottomMenu.getChildAt(7).getVisibility());
		assertEquals(5, bottomMenu.getCheckedRadioButtonId());
		assertEquals("請先使用地點搜尋",
				((TextView) activity.findViewById(R.id.station_message)).getText().toString());
	}
}
