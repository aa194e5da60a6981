/*
 * A skinnable activity whose only override passes configuration changes unchanged to the base
 * class, adding no behavior.
 */
package twc.code.weather.appworks.skin.builtin;

import android.content.res.Configuration;

import twc.code.weather.appworks.skin.base.SkinnableActivity;

public class SkinConfigActivity extends SkinnableActivity {

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
}
