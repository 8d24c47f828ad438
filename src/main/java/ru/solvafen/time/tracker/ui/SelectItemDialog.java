/*
 * Shows a grid dialog of items passed in the fragment arguments and reports the user's choice
 * through a parcelable callback, either as one position or as a list of tags. onCreate reads the
 * arguments, and the runtime type of the callback picks the mode. With an OnItemSelected callback,
 * a tap reports the item's position and pops the back stack. With an OnMultipleItemSelected
 * callback, taps toggle tags in a working list and the Done button hands that list over.
 * onCreateView passes the shared click listener, the working list and the position-to-tag map to
 * the adapter, so the adapter and the listener work on the same selection state.
 */
package ru.solvafen.time.tracker.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.adapter.GridViewEventsAdapter;
import ru.solvafen.time.tracker.appInterface.IModel;
import ru.solvafen.time.tracker.appInterface.OnItemSelected;
import ru.solvafen.time.tracker.appInterface.OnMultipleItemSelected;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.Utility;

public class SelectItemDialog extends DialogFragment {


    private RecyclerView recyclerView;
    private TextView textViewTitle;
    private ProgressBar progressBar;
    private GridLayoutManager layoutManager;
    /**
     * Selected tags keyed by grid position; the click listener adds and removes entries, and the
     * adapter receives this same map.
     */
    private HashMap<Integer, Tag> tagsMap;

    /**
     * Set only when the callback is not an OnItemSelected; being non-null switches the dialog into
     * multiple-choice mode and makes Done visible.
     */
    private OnMultipleItemSelected multipleItemSelected;

    private List<IModel> entries;
    private List<Tag> selectedTags;
    /**
     * Working selection in multiple-choice mode: it starts as the preselected "mTags" list or is
     * created on the first tap, and Done hands it to the callback.
     */
    private List<Tag> list;
    private OnItemSelected onItemSelected;

    private RecyclerView.Adapter adapter;
    private Bundle savedInstanceState;
    private Button mBtnDone;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The built-in title bar is hidden; the layout's own title view shows the "Title" argument
        // instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);


        // getArguments() and the "callback" entry are both dereferenced unconditionally, so the
        // dialog must be created with arguments.
        if (getArguments().getParcelable("callback") instanceof OnItemSelected) {
            onItemSelected = getArguments().getParcelable("callback");
        } else{
            multipleItemSelected = getArguments().getParcelable("callback");

        }
        if (getArguments().containsKey("list")) {
            entries = getArguments().getParcelableArrayList("list");
        }
        if (getArguments().containsKey("Title")) {
            title = getArguments().getString("Title");
        }
        if (getArguments().containsKey("mTags")) {
            selectedTags = getArguments().getParcelableArrayList("mTags");
        }
        tagsMap = new HashMap<>();
        // Reusing the preselected tags as the working list lets the adapter mark them and lets a
        // tap deselect them.
        if(selectedTags!=null){
            list = selectedTags;
        }


    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_lnr_container: {
                    // Each tile carries its position as its plain tag and its view holder under
                    // the container id key; a click on a tile without a position tag does nothing.
                    if(v.getTag()!=null) {
                        int position = (int) v.getTag();
                        View view = ((GridViewEventsAdapter.ViewHolder) v.getTag(R.id.row_lnr_container)).lnrContainer;
                        if (multipleItemSelected!=null) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }

                         // The cast assumes that in multiple-choice mode every entry in the list
                         // is a Tag.
                         Tag t=   (Tag) entries.get(position);

                             // A tap on a selected tag removes it and paints the tile white, and a
                             // tap on an unselected tag adds it and paints it green. contains and
                             // indexOf use Tag.equals, so a preselected tag matches its grid entry
                             // only if equals treats the two as the same.
                             if (list.contains(t)) {
                                 view.setBackgroundColor(getResources().getColor(R.color.white));
                                    list. remove(list.indexOf(t));
                                 tagsMap.remove(position);

                             } else {
                                 view.setBackgroundColor(getResources().getColor(R.color.green));
                                    list.add(t);
                                 tagsMap.put(position,t);
                             }


                        } else {
                            // Single mode reports the position at once, then closes the dialog by
                            // popping the activity's fragment back stack.
                            onItemSelected.onItemSelected((Integer) v.getTag());
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                    break;
                }
                case R.id.select_btn_done:
                {
                 // Done is shown only in multiple-choice mode, so this callback is set here; list
                 // is still null if nothing was preselected and no tile was tapped.
                 multipleItemSelected.onItemsSelected(list);
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_select_item));
        View view = inflater.inflate(R.layout.dialog_select_icon_color, null);

        this.savedInstanceState = savedInstanceState;

        recyclerView = (RecyclerView) view.findViewById(R.id.select_recycler_view);
        textViewTitle = (TextView) view.findViewById(R.id.dialog_title);
        textViewTitle.setText(title);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mBtnDone  = (Button) view.findViewById(R.id.select_btn_done);
        mBtnDone.setOnClickListener(onClick);
        // Four columns on tablets, two otherwise.
        layoutManager = new GridLayoutManager(getActivity(), Utility.isTablet(getActivity()) ? 4 : 2);

        recyclerView.setLayoutManager(layoutManager);

        // The progress bar is shown and hidden within this one call because the adapter is built
        // synchronously; with a null or empty entry list the grid gets no adapter and stays blank.
        progressBar.setVisibility(View.VISIBLE);
        if(entries!=null&&entries.size()>0) {
            GridViewEventsAdapter categoryAdapter = new GridViewEventsAdapter(getActivity(),entries, -1, tagsMap, onClick, list);
            recyclerView.setAdapter(categoryAdapter);
        }

        progressBar.setVisibility(View.GONE);
        if(multipleItemSelected!=null){
            mBtnDone.setVisibility(View.VISIBLE);
        }
        return view;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


}
