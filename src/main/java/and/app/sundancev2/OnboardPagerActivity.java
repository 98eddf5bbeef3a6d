/*
 * Hosts a five-step onboarding pager whose pages are fragments built by
 * OnboardPageFragment.newInstance from their position. nextPage moves forward one page. Back steps
 * to the previous page until the first one, where the activity's default back handling takes over.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

public class OnboardPagerActivity extends AppCompatActivity {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    /**
     * Advances only from positions 0 to 3, so on the last page, position 4, nothing happens.
     * Example: at 3 it moves to 4.
     */
    public void nextPage()
    {
        if (pager.getCurrentItem() <= 3)
            pager.setCurrentItem(pager.getCurrentItem() + 1);


    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new OnboardPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    /**
     * The state adapter may drop fragments that are off screen and keep only their saved state, so
     * getItem must rebuild any page from its position alone.
     */
    private class OnboardPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        public OnboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            return OnboardPageFragment.newInstance(position);
        }
    }
}
