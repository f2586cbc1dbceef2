package cz.elvorio.tipar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.fragment.MessageListFragment;
import cz.elvorio.tipar.fragment.TipListFragment;
import cz.elvorio.tipar.fragment.UserListFragment;

/**
 * Main screen of a logged-in tipster with three tabs: 0 tips, 1 messages, 2 user. The
 * "selectIndex" extra picks the tab.
 */
public class TipListActivity extends AppCompatActivity {

    public static final int NEW_TIP_ACTIVITY_RESULT = 1;

    private static final String[] TITLES = {"Tipy", "Zprávy", "Tipař"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_list);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // All three tabs stay alive, so the user tab's menu item and token check work from any tab.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new TipListFragment();
                else if (position == 1)
                    return new MessageListFragment();
                return new UserListFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getIntent().getIntExtra("selectIndex", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tip_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            startActivityForResult(new Intent(this, TipFormActivity.class), NEW_TIP_ACTIVITY_RESULT);
            return true;
        }
        // action_user is left to UserListFragment.
        return super.onOptionsItemSelected(item);
    }
}
