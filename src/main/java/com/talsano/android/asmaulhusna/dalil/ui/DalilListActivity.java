/*
 * Lists every dalil linked to one NameItem and lets the user jump to another name from a goto
 * dialog without leaving the screen. The current name is held in the name field, which titles the
 * screen, decides whether the goto menu appears and is saved for recreation. The hosted
 * DalilListFragment is found again by its tag after recreation and is told about each new name, so
 * the title and the list stay in step.
 */
package com.talsano.android.asmaulhusna.dalil.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.activity.BasePremiumActivity;
import com.talsano.android.asmaulhusna.dialog.GotoDialogFragment;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.util.DialogHelper;

public class DalilListActivity extends BasePremiumActivity implements GotoDialogFragment.OnGotoSelectedListener {

    /**
     * Kept by reference so onGotoSelected can change the listed name; the tag mDalilListFragment
     * is how it is found after recreation.
     */
    private DalilListFragment listFragment;
    private NameItem name;

    public static void start(Context context, int nameIndex, int premiumCode) {
        Intent intent = new Intent(context, DalilListActivity.class);
        intent.putExtra("name_idx", nameIndex);
        BasePremiumActivity.putPremiumCode(intent, premiumCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalil_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int idx;

        // On first launch the index comes from the intent, defaulting to 0, and a new fragment is
        // created. After recreation the saved index reflects any goto choices rather than the
        // original intent.
        if (savedInstanceState == null) {
            idx = getIntent().getIntExtra("name_idx", 0);
            listFragment = DalilListFragment.newInstance(idx);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, listFragment, "mDalilListFragment")
                    .commit();
        } else {
            idx = savedInstanceState.getInt("name_idx");
            // The tag here must match the one passed to add in the first-launch branch.
            listFragment = (DalilListFragment) getSupportFragmentManager().findFragmentByTag("mDalilListFragment");
        }

        loadName(idx);

        if (isNotPremium()) {
            initRootAds("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", null);
        }
    }

    private void loadName(int nameIndex) {
        name = NameItem.getByIndex(this, nameIndex);
        // The title format string takes the name's display string as its argument.
        setTitle(getString(R.string.dalil_list_title, getString(name.getNameResId())));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the name shown now, which after a goto can differ from the intent's name_idx.
        savedInstanceState.putInt("name_idx", name.getIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The goto menu is offered only when the name's index is not -1.
        if (name.getIndex() != -1) {
            getMenuInflater().inflate(R.menu.activity_dalil_list, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_goto:
                getAnalytics().logMenuClick(getScreenName(), "Goto");
                // DialogHelper receives this activity and 1202 as the dialog id.
                DialogHelper.showDialog(this, 1202);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onGotoSelected(int nameIndex) {
        // Updates the title first and then the list, so both describe the same name; setNameIndex
        // ignores a choice equal to the current one.
        loadName(nameIndex);
        listFragment.setNameIndex(nameIndex);
    }
}
