/*
 * Shows a dialog with a grid of icons from AppTimeTracker.iconEntries, split under fixed headed
 * sections. onCreate reads the callback and optional title from the arguments, onCreateView builds
 * the views and the section list, and onViewCreated wraps the grid adapter in a sectioned adapter
 * that uses that list, so the sections must exist before onViewCreated runs. Tapping an icon sends
 * its tag string to the OnItemSelected callback and pops the activity's back stack.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Icons;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.adapter.SectionAdapterIcon;
import ru.solvafen.time.tracker.adapter.SelectIconGridAdapter;
import ru.solvafen.time.tracker.appInterface.OnItemSelected;
import ru.solvafen.time.tracker.helper.AssetDrawableHelper;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.Utility;

public class IconPickerDialog extends DialogFragment {
    private static AssetDrawableHelper mDrawableHelper;
    private TextView textViewTitle;
    private String title;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private SelectIconGridAdapter mAdapter;
    private Bundle savedInstanceState;
    private ProgressBar progressBar;
    private List<Icons> iconEntries;
    private List<SectionAdapterIcon.Section> sections;
    private OnItemSelected onItemSelected;
    private StickyRecyclerHeadersDecoration mHeadersDecor;
    /**
     * Cells whose tag is null are ignored; for the rest, the tag string goes to the callback, then
     * the top back-stack entry of the activity's fragment manager is popped.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_img_select_grid:
                    if (v.getTag() != null) {
                        onItemSelected.onItemSelected((String) v.getTag());
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; the title is shown in its own TextView instead.
        setStyle(STYLE_NO_TITLE, 0);
        // Precondition: arguments must be set and hold an OnItemSelected under "callback"; without
        // arguments this throws, and a missing callback makes the later click throw.
        onItemSelected = (OnItemSelected) getArguments().getParcelable("callback");
        // The title is optional; if absent it stays null and setText(null) shows empty text.
        if (getArguments().containsKey("Title")) {
            title = getArguments().getString("Title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_icon_picker));
        // Inflated with a null parent, so layout params from the root of the layout are not
        // applied.
        View view = inflater.inflate(R.layout.dialog_select_icon_color, null);
        this.savedInstanceState = savedInstanceState;
        textViewTitle = (TextView) view.findViewById(R.id.dialog_title);
        textViewTitle.setText(title);
        recyclerView = (RecyclerView) view.findViewById(R.id.select_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Seven columns on tablets and four elsewhere.
        if (Utility.isTablet(getActivity())) {
            layoutManager = new GridLayoutManager(getActivity(), 7);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 4);
        }
        recyclerView.setLayoutManager(layoutManager);

        // Each number is the index in the icon list where that heading begins, so icons 0 to 226
        // fall under the first heading and 227 to 283 under the second.
        sections = new ArrayList<>();
        sections.add(new SectionAdapterIcon.Section(0, getString(R.string.i_default)));
        sections.add(new SectionAdapterIcon.Section(227, getString(R.string.i_family)));
        sections.add(new SectionAdapterIcon.Section(284, getString(R.string.i_eatcook)));
        sections.add(new SectionAdapterIcon.Section(358, getString(R.string.i_finshop)));
        sections.add(new SectionAdapterIcon.Section(401, getString(R.string.i_personalcare)));
        sections.add(new SectionAdapterIcon.Section(509, getString(R.string.i_study)));
        sections.add(new SectionAdapterIcon.Section(576, getString(R.string.i_relaxparty)));
        sections.add(new SectionAdapterIcon.Section(629, getString(R.string.i_sports)));
        sections.add(new SectionAdapterIcon.Section(725, getString(R.string.i_transporttravel)));
        sections.add(new SectionAdapterIcon.Section(784, getString(R.string.i_music)));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the shared list is null no adapter is set and the grid stays empty.
        iconEntries = AppTimeTracker.iconEntries;
        if (iconEntries != null) {
            mAdapter = new SelectIconGridAdapter(getActivity(), iconEntries, onClick);

            // Sized to match, so toArray fills this array instead of allocating another.
            SectionAdapterIcon.Section[] dummy = new SectionAdapterIcon.Section[sections.size()];

            // Header rows use row_header_icon_dialog with its icon_grid_heading text view, and
            // icon rows come from mAdapter.
            SectionAdapterIcon mSectionedAdapter = new SectionAdapterIcon(getActivity(),
                    R.layout.row_header_icon_dialog, R.id.icon_grid_heading, recyclerView, mAdapter);

            mSectionedAdapter.setSections(sections.toArray(dummy));
            recyclerView.setAdapter(mSectionedAdapter);

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the default dialog; the no-title style comes from setStyle in onCreate.
        return super.onCreateDialog(savedInstanceState);
    }
}
