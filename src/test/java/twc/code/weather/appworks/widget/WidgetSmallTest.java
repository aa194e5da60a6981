/*
 * Reruns every WidgetTest job against the 4x1 widget classes.
 */
package twc.code.weather.appworks.widget;

/** The jobs of WidgetTest for the 4x1 widget. */
public class WidgetSmallTest extends WidgetTest {
	public WidgetSmallTest() {
		big = false;
	}
}
