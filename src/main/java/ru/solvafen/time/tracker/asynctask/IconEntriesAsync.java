/*
 * Loads, on the loader's background thread, the icon entries from ten asset folders and returns
 * them joined in one list. The folders are read in the fixed order they appear in
 * loadInBackground. Each folder is listed by AssetDrawableHelper.listAssetFiles into a fresh list,
 * which is then appended to the combined result, so icons keep their folder grouping.
 */
package ru.solvafen.time.tracker.asynctask;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.Icons;
import ru.solvafen.time.tracker.helper.AssetDrawableHelper;

public class IconEntriesAsync extends AsyncTaskLoader<List<Icons>> {

    Context context;
    /**
     * Static, so every instance shares it; each load replaces it with a new helper before any
     * folder is listed.
     */
    private static AssetDrawableHelper mDrawableHelper;

    public IconEntriesAsync(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public List<Icons> loadInBackground() {
        mDrawableHelper = new AssetDrawableHelper();

        // The capacity of 1000 only presizes the list; it still grows if the folders hold more
        // icons.
        List<Icons> drawableListAll = new ArrayList<>(1000);

        // A new list per folder matters because listAssetFiles fills the list it is given; reusing
        // one list would re-add earlier folders' icons on every addAll.
        List<Icons> drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_1cons_default", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_2cons_family", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList =  new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_3cons_eat_and_cook", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_4cons_finance_shopping", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_5cons_home_personal_care", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_6cons_study", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_7cons_relax_party", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_8cons_sports", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_9cons_transport_travel", drawableList);
        drawableListAll.addAll(drawableList);


        drawableList = new ArrayList<>();
        mDrawableHelper.listAssetFiles(context, "i_10cons_music", drawableList);
        drawableListAll.addAll(drawableList);


        // The result is never null; with empty folders it is just an empty list.
        return drawableListAll;
    }

}
