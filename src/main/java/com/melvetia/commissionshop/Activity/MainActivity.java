/*
 * Hosts the three bottom tabs as fragments in one container and switches between them by hiding
 * and showing, not replacing, so each tab keeps its state. AndroidAnnotations inflates the layout
 * and injects rg_main, then calls afterViews. afterViews adds all fragments, shows the first one
 * and wires the radio group to showTab.
 */
package com.melvetia.commissionshop.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.fragment.AssociationTabFragment;
import com.melvetia.commissionshop.fragment.IndexTabFragment;
import com.melvetia.commissionshop.fragment.MineTabFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewById
    RadioGroup rg_main;

    private Fragment[] fragments;

    @AfterViews
    void afterViews() {
        // Array order defines the indices used by showTab: 0 is IndexTabFragment, 1 is
        // AssociationTabFragment, 2 is MineTabFragment.
        fragments = new Fragment[]{new IndexTabFragment(), new AssociationTabFragment(), new MineTabFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // All three are added in one transaction so that later tab switches only toggle
            // visibility.
            transaction.add(R.id.fl_main, fragment);
        }
        transaction.commit();
        // Runs as its own transaction after the add commit. Commits run in the order they are
        // queued, so the hides apply to fragments that are already added.
        showTab(0);
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id not listed here leaves the current tab as it is.
                switch (checkedId) {
                    case R.id.rb_index:
                        showTab(0);
                        break;
                    case R.id.rb_association:
                        showTab(1);
                        break;
                    case R.id.rb_mine:
                        showTab(2);
                        break;
                }
            }
        });
    }

    /**
     * Shows the fragment at index and hides every other one in a single transaction. An index
     * outside 0 to 2 would hide all three.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }
}
