package forecast.code.weather.appworks;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of every test: Robolectric on SDK 35 needs the SDK sandbox flags off before an
 * ActivityGroup starts its child activities, and the app's outside services are the stand-ins
 * of stubs/server. The app's org.apache.http calls go to httpclient 4.5.14, as on a device with
 * the legacy library, not to the old copies inside android-all. The clock moves on while a test
 * runs, as a device's does between frames: the app's snap scrollers post themselves until their
 * animation time is up.
 */
@RunWith(HostTest.Runner.class)
public abstract class HostTest {
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	private volatile boolean clockRunning;

	@Before
	public void setUpHost() {
		clockRunning = true;
		Thread clock = new Thread(() -> {
			while (clockRunning) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(2));
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		clock.setDaemon(true);
		clock.start();
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		for (String name : flags.getFlagNames()) {
			flags.setFlag(name, false);
		}
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		stubs.WeatherServiceStub.start();
	}

	@After
	public void stopClock() {
		clockRunning = false;
	}
}
