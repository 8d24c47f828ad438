/*
 * Shows a grid of color strings taken from assets and hands the tapped one to a callback supplied
 * in the fragment arguments. onCreate reads the callback from the "callback" key and an optional
 * title from "Title". onCreateView then builds the grid synchronously, with 8 columns on tablets
 * and 5 otherwise. A tap on a tagged cell passes the cell's string to the callback and pops the
 * activity's back stack.
 */
package ru.solvafen.time.tracker.ui;

import android.app.Dialog;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.Colors;
import ru.solvafen.time.tracker.DBHelper.ColorsHelper;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.adapter.SelectColorGridAdapter;
import ru.solvafen.time.tracker.appInterface.OnItemSelected;
import ru.solvafen.time.tracker.helper.AssetDrawableHelper;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.Utility;

public class ColorsPickerDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager layoutManager;
    private List<Colors> colorEntries;
    private ProgressBar progressBar;
    private OnItemSelected onItemSelected;
    private TextView textViewTitle;
    private String title;
    private Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The arguments must contain a Parcelable under "callback" that implements OnItemSelected,
        // because it is cast here and called on every tap.
        onItemSelected = (OnItemSelected) getArguments().getParcelable("callback");
        if (getArguments().containsKey("Title")) {
            // Stays null when "Title" is absent, in which case setText leaves the title view
            // empty.
            title = getArguments().getString("Title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_color_picker));

        View view = inflater.inflate(R.layout.dialog_select_icon_color, null);
        this.savedInstanceState = savedInstanceState;
        textViewTitle = (TextView) view.findViewById(R.id.dialog_title);
        textViewTitle.setText(title);
        recyclerView = (RecyclerView) view.findViewById(R.id.select_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Column count depends only on whether Utility reports a tablet: 8 columns if so, 5
        // otherwise.
        if (Utility.isTablet(getActivity())) {
            layoutManager = new GridLayoutManager(getActivity(), 8);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 5);
        }
        recyclerView.setLayoutManager(layoutManager);
        // The colors are built on the UI thread within this call, so the progress bar is shown and
        // hidden again before the view is ever returned.
        progressBar.setVisibility(View.VISIBLE);
        colorEntries = getColors(getActivity());
        if (colorEntries != null) {
            recyclerView.setAdapter(new SelectColorGridAdapter(getActivity(), colorEntries, onClick));
        }
        progressBar.setVisibility(View.GONE);
        return view;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.row_img_select_grid:
                    // Cells whose tag is null are ignored. The tag holds the color string that is
                    // passed to the callback.
                    if (v.getTag() != null) {
                        onItemSelected.onItemSelected((String) v.getTag());
                        // Closes the picker by popping the activity's back stack rather than
                        // dismissing the dialog, which relies on it having been added through a
                        // back-stack transaction.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    break;
            }
        }
    };

    private List<Colors> getColors(Context context) {
        String[] color = AssetDrawableHelper.getColorsArray(context);
        ColorsHelper.getColorsDao(context);
        List<Colors> colorList = new ArrayList<Colors>();

        Colors colorObj;

        // Wraps each asset color string in its own Colors object, in array order, so grid
        // positions match the order of the asset array.
        for (int i = 0; i < color.length; i++) {
            colorObj = new Colors();
            colorObj.setColorString(color[i]);
            colorList.add(colorObj);
        }
        return colorList;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
