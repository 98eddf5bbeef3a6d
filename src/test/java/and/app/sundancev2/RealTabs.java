package and.app.sundancev2;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

/**
 * Robolectric's own TabHost, TabActivity and ActivityGroup are fakes that start no tab: with these
 * shadows in a test's @Config the framework's tab host runs, as the app's TabActivityClass needs.
 */
public class RealTabs {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/**
	 * The host starts tab activities in place (LocalActivityManager through ActivityThread); the
	 * SDK-sandbox check there needs a system context Robolectric's host has not: its flag is off.
	 */
	public static void hostStartsTabs() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}
}
