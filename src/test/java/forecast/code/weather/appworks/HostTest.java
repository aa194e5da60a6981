/*
 * Every subclass runs with the custom Runner and the FrameClock shadow; before each test the SDK
 * sandbox feature flags are replaced by an all-false fake and the weather service stub is started.
 * The Runner changes only class loading, and the shadow only changes animation time.
 */
package forecast.code.weather.appworks;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of every test: Robolectric on SDK 35 needs the SDK sandbox flags off before an
 * ActivityGroup starts its child activities, and the app's outside services are the stand-ins
 * of stubs/server. The app's org.apache.http calls go to httpclient 4.5.14, as on a device with
 * the legacy library, not to the old copies inside android-all.
 */
@RunWith(HostTest.Runner.class)
@Config(shadows = HostTest.FrameClock.class)
public abstract class HostTest {
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// doNotAcquirePackage keeps Robolectric from instrumenting org.apache.http, so those
			// classes come from the test classpath instead of android-all.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	/**
	 * Animation time, as a device's moves between frames: the app's snap scrollers post
	 * themselves until their Scroller's time is up, which on the paused clock never comes; each
	 * frame moves the clock on by 16 ms.
	 */
	@Implements(AnimationUtils.class)
	public static class FrameClock {
		@Implementation
		protected static long currentAnimationTimeMillis() {
			// Advancing before reading means each call returns at least 16 ms more than the
			// previous one, so a Scroller's duration always runs out.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			return SystemClock.uptimeMillis();
		}
	}

	@Before
	public void setUpHost() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		for (String name : flags.getFlagNames()) {
			// Every flag is turned off, not only the sandbox ones, since the fake lists all its
			// flags.
			flags.setFlag(name, false);
		}
		// Replaces the static FEATURE_FLAGS field that Flags reads, so the fake applies to all
		// later reads.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Started after the flags and before the test body, so activities created in the test
		// reach the stub.
		stubs.WeatherServiceStub.start();
	}
}
