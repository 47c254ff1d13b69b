/*
 * One page of the learning pager. newInstance stores the page type and the shiur list in the
 * fragment's arguments. onCreateView inflates the list, and onViewCreated then builds the adapter
 * from those arguments, adds a footer on the recent page, and stops the parent from taking
 * vertical drags. onResume reloads local shiurim on the downloads page and refreshes every row, so
 * download and progress changes made elsewhere show up when the page returns.
 */
package com.belnotia.mobile.adapters.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.MediaPlayerActivity;
import com.belnotia.mobile.activities.MesechtaActivity;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.db.MesechtaDataSource;
import com.belnotia.mobile.db.ShiurimManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MyShiurimShiurListFragment extends Fragment {

    private static final String TYPE = "type";
    private static final String SHIURS = "shiurs";
    RecyclerView recyclerView;
    private MyShiurimShiurListAdapter adapter;

    public MyShiurimShiurListFragment() {
        // Required empty public constructor
    }

    public static MyShiurimShiurListFragment newInstance(ArrayList<? extends Shiur> shiurs, int pageNum) {
        MyShiurimShiurListFragment fragment = new MyShiurimShiurListFragment();
        Bundle arguments = new Bundle();

        // The page type is the page's index in MyLearningAdapter, compared against the
        // MyLearningCellVH constants.
        arguments.putInt(TYPE, pageNum);
        arguments.putParcelableArrayList(SHIURS, shiurs);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The downloads page reloads local shiurim on each resume, and the reloaded list is handed
        // to the adapter when it is a different object from the list in the arguments.
        if(getArguments() != null && getArguments().getInt(TYPE) == MyLearningCellVH.DOWNLOADS) {
            List<Shiur> shiurim = new ShiurimManager().getLocalShiurim(getActivity());

            if(getArguments().<Shiur>getParcelableArrayList(SHIURS) != shiurim && adapter != null)
                adapter.setShiurs(shiurim);
        }
        // A full refresh also updates play and progress icons after returning from the player, and
        // clears any pending download flag in the adapter.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myshiurim_shiur_list_fragment, container, false);

        recyclerView = view.findViewById(R.id.myshiurim_shiur_list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(getArguments() != null) {

            List<Shiur> shiurim = getArguments().getParcelableArrayList(SHIURS);
            int type = getArguments().getInt(TYPE);

            // The menu action is ignored and any selection opens the shiur; the host activity must
            // be a MediaPlayerActivity for the cast.
            adapter = new MyShiurimShiurListAdapter(shiurim, (shiur, menuAction) -> HomeAdapter.navigateToShiur(getActivity(), shiur), type, (MediaPlayerActivity) getActivity());
            // Only the recent page gets a footer.
            if(type == MyLearningCellVH.RECENT){
                View footer = getFooter(shiurim);
                adapter.setFooter(footer);
            }

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            RecyclerView.OnItemTouchListener scrollListener = new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    int action = e.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_MOVE:
                            // On a drag, the parent is asked not to intercept, so vertical
                            // scrolling in the list is not taken by the surrounding views;
                            // returning false leaves the list's own handling unchanged.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                    // do nothing
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    // do nothing
                }
            };
            recyclerView.addOnItemTouchListener(scrollListener);
        }
    }

    private View getFooter(List<Shiur> shiurim){
        View footerView = getLayoutInflater().inflate(R.layout.shiur_footer, null);

        TextView title = footerView.findViewById(R.id.my_l_shiur_footer);
        // The footer links to the mesechta of the first shiur marked as today's daf.
        Optional<Shiur> todaysDafOpt = shiurim.stream().filter(s -> s.isTodaysDaf).findFirst();
        if (todaysDafOpt.isPresent()) {
            String mesechtaKey = todaysDafOpt.get().mesechta;
            // The mesechta is matched by key; if there is no such shiur or no matching mesechta,
            // the footer keeps its layout text and does nothing when tapped.
            Mesechta mesechta = new MesechtaDataSource(getContext()).getMesechtas().stream().filter(m -> m.getKey().equals(mesechtaKey)).findFirst().orElse(null);
            if(mesechta != null) {
                title.setText("All shiurim for " + mesechta.getName());
                footerView.setOnClickListener(view -> {
                    Intent intent = new Intent(getActivity(), MesechtaActivity.class);
                    // Both the mesechta's name and its key are passed to MesechtaActivity.
                    intent.putExtra(Constants.EXTRA_MESECHTA, mesechta.getName());
                    intent.putExtra(Constants.EXTRA_MESECHTA_KEY, mesechta.getKey());
                    getActivity().startActivity(intent);
                });
            }
        }

        return footerView;
    }
}
