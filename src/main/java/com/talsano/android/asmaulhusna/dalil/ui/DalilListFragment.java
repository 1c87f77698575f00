/*
 * Shows the dalils linked to one NameItem in a vertical RecyclerView and opens DalilActivity for a
 * tapped row. The name position comes from saved state when it is present, otherwise from the
 * arguments. setNameIndex lets the host switch names in place by updating both the arguments and
 * the adapter.
 */
package com.talsano.android.asmaulhusna.dalil.ui;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.dalil.Dalil;
import com.talsano.android.asmaulhusna.name.NameItem;

import java.util.List;

public class DalilListFragment extends BaseFragment implements DalilListAdapter.OnItemClickListener {

    private DalilListAdapter adapter;
    /**
     * Holds -1 until onViewCreated resolves the real position.
     */
    private int nameIndex = -1;
    private List<Dalil> dalils;

    @BindView(android.R.id.list)
    RecyclerView mRvDalil;

    public static DalilListFragment newInstance(int nameIndex) {
        Bundle args = new Bundle();
        args.putInt("name_idx", nameIndex);
        DalilListFragment fragment = new DalilListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dalil_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state is preferred so that a name chosen after the fragment was created is
        // restored, even when the arguments hold an older value.
        if (savedInstanceState != null && savedInstanceState.containsKey("name_idx")) {
            nameIndex = savedInstanceState.getInt("name_idx");
        } else {
            nameIndex = getArguments().getInt("name_idx");
        }

        // The adapter is given this NameItem list itself, the one Dalil.init fills.
        dalils = NameItem.getByIndex(getActivity(), nameIndex).getDalils();

        adapter = new DalilListAdapter(getContext(), dalils);
        adapter.setOnItemClickListener(this);

        mRvDalil.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvDalil.setAdapter(adapter);
        mRvDalil.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written on every save so onViewCreated can restore the current name after the system
        // recreates the fragment.
        savedInstanceState.putInt("name_idx", nameIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().logScreen("Fragment Dalil List");
    }

    /**
     * Needs onViewCreated to have run, because it uses adapter; passing the current index again is
     * a no-op, so no diff runs.
     */
    public void setNameIndex(int nameIndex) {
        if (this.nameIndex != nameIndex) {
            this.nameIndex = nameIndex;
            // A view rebuilt without saved state reads the index from the arguments.
            getArguments().putInt("name_idx", nameIndex);
            this.dalils = NameItem.getByIndex(getActivity(), nameIndex).getDalils();
            adapter.updateItems(this.dalils);
        }
    }

    @Override
    public void onDalilSelected(Dalil dalil) {
        // dalil.getIndex is the position in Dalil.getAll, which DalilActivity resolves again with
        // Dalil.get.
        DalilActivity.start(getContext(), dalil.getIndex(), getPremiumCode());
    }
}
