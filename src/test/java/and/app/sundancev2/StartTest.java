/*
 * Drives the app from its launch activity and checks where it routes, without rendering real
 * screens. launch() builds and resumes a fresh LaunchActivity and returns the intent it started.
 * The first test uses this to see the route move from onboarding to the login screen once the
 * "OnboardShown" preference is true. The onboarding test walks the five pager pages with their
 * Next buttons and checks that Back steps one page. It then rebuilds the activity from saved state
 * and taps the begin button, which must set the flag and start the login screen. The last test
 * checks that the login screen stops at a message when a field is empty.
 */
package and.app.sundancev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import and.app.sundanceV2.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/** Start, onboarding and the login screen's first check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Robolectric's application context; preferences written through it last for the whole test,
	 * so both launch() calls in the first test read the same store.
	 */
	private Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/**
	 * Each call builds and resumes a new LaunchActivity and returns the next intent it started; if
	 * it started nothing this is null and callers reading getComponent() would throw.
	 */
	private Intent launch() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		return shadowOf(launch).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensOnboardingThenLogin() {
		assertEquals(OnboardPagerActivity.class.getName(), launch().getComponent().getClassName());
		// commit() writes synchronously, so the second launch() below already reads the flag as
		// true; the file is the one named by the prefrence_name resource.
		context().getSharedPreferences(context().getString(R.string.prefrence_name), Context.MODE_PRIVATE)
				.edit().putBoolean("OnboardShown", true).commit();
		assertEquals(LoginScreen.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void onboardingPagesNextBackAndBegin() {
		ActivityController<OnboardPagerActivity> controller = Robolectric.buildActivity(OnboardPagerActivity.class).setup();
		OnboardPagerActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		// Before each page the main looper is idled, so the pager has settled on the page the
		// previous click selected before currentPage looks for it by position.
		for (int page = 0; page < 5; page++) {
			shadowOf(Looper.getMainLooper()).idle();
			View current = currentPage(pager);
			TextView text = (TextView) current.findViewById(R.id.onboard_content_text);
			assertEquals(activity.getString(new int[] {R.string.onboard_1, R.string.onboard_2, R.string.onboard_3,
					R.string.onboard_4, R.string.onboard_5}[page]), text.getText().toString());
			ImageView image = (ImageView) current.findViewById(R.id.onboard_content_image);
			assertNotNull(image.getDrawable());
			// Index 4 is the last page and gets no Next click, so after the loop the pager sits on
			// item 4.
			if (page < 4) {
				current.findViewById(R.id.next_screen).performClick();
				assertEquals(page + 1, pager.getCurrentItem());
			}
		}
		activity.onBackPressed();
		// Back on page 4 is expected to move the pager to page 3 instead of finishing the
		// activity.
		assertEquals(3, pager.getCurrentItem());
		// Moves back to the last page so the saved state records item 4.
		pager.setCurrentItem(4);
		// turned: the activity and its pages are made again from their saved state
		Bundle state = new Bundle();
		// saveInstanceState followed by setup(state) on a new controller mirrors a rotation, so
		// the new pager must restore item 4 by itself.
		controller.saveInstanceState(state);
		activity = Robolectric.buildActivity(OnboardPagerActivity.class).setup(state).get();
		pager = (ViewPager) activity.findViewById(R.id.pager);
		shadowOf(Looper.getMainLooper()).idle();
		// The restored page is fetched as the adapter's fragment for the current item instead of
		// through currentPage, and its view must carry the fifth text.
		View last = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		assertEquals(activity.getString(R.string.onboard_5),
				((TextView) last.findViewById(R.id.onboard_content_text)).getText().toString());
		last.findViewById(R.id.begin_app).performClick();
		assertTrue(activity.getSharedPreferences(activity.getString(R.string.prefrence_name), Context.MODE_PRIVATE)
				.getBoolean("OnboardShown", false));
		assertEquals(LoginScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Pages sit side by side one pager width apart, so page n's left edge is n times the width:
	 * with width 480 and item 2 the match is the child at left 960. Decor children are skipped; if
	 * no child matches, for example before layout, the test fails here.
	 */
	private View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
			if (!params.isDecor && child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void loginWithEmptyFieldShowsMessage() {
		// Only the email is filled in, so the other login field is still empty when Login is
		// pressed.
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.emailfield)).setText("owner@example.com");
		((Button) login.findViewById(R.id.login)).performClick();
		View popup = login.findViewById(R.id.popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals(login.getString(R.string.R1pleaseenterallfield),
				((TextView) login.findViewById(R.id.popuptext)).getText().toString());
		// No activity was started, so the empty-field check stops the login before it goes any
		// further.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
