/*
 * Builds the logged-in main screen. On a fresh start it adds one fragment per tab into its own
 * container and builds the tabs from TITLES. Switching tabs hides every container but the selected
 * one. TITLES and CONTAINERS are read by the same index, so tab position i shows CONTAINERS[i].
 * The options menu starts TipFormActivity for a result and passes other items on.
 */
package cz.elvorio.tipar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.fragment.MessageListFragment;
import cz.elvorio.tipar.fragment.TipListFragment;
import cz.elvorio.tipar.fragment.UserListFragment;

/**
 * Main screen of a logged-in tipster with three tabs: 0 tips, 1 messages, 2 user. The
 * "selectIndex" extra picks the tab.
 */
public class TipListActivity extends AppCompatActivity {

    /**
     * Request code that tags the TipFormActivity launch in onOptionsItemSelected.
     */
    public static final int NEW_TIP_ACTIVITY_RESULT = 1;

    /**
     * Same order as CONTAINERS, so adding a tab means adding an entry to both arrays.
     */
    private static final String[] TITLES = {"Tipy", "Zprávy", "Tipař"};
    private static final int[] CONTAINERS = {R.id.tipsContainer, R.id.messagesContainer, R.id.userContainer};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_list);

        // All three tabs stay added, so the user tab's menu item and token check work from any
        // tab; a tab only shows or hides its container.
        if (savedInstanceState == null) {
            // Runs only on a fresh start, because after recreation the fragment manager brings the
            // fragments back itself. Adding them again would stack a second copy in each
            // container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tipsContainer, new TipListFragment())
                    .add(R.id.messagesContainer, new MessageListFragment())
                    .add(R.id.userContainer, new UserListFragment())
                    .commit();
        }
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        for (String title : TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // TabLayout selects the first tab as it is added, before this listener exists, so select()
        // on index 0 fires only onTabReselected, which does nothing. The explicit showTab call
        // below is what hides the other containers in that case.
        int index = getIntent().getIntExtra("selectIndex", 0);
        // The extra must be 0, 1 or 2, matching a tab that was added above.
        tabLayout.getTabAt(index).select();
        showTab(index);
    }

    private void showTab(int index) {
        for (int i = 0; i < CONTAINERS.length; i++) {
            findViewById(CONTAINERS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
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
