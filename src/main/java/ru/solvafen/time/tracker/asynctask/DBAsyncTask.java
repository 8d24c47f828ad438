/*
 * Seeds the tracker's database with its starting data: category rows, icon rows gathered from
 * asset folders, and color rows built from the shared color array. The class is an AsyncTaskLoader
 * built from a Context and a flag, and its background step, loadInBackground, returns null. The
 * three private methods write through the static insertOrUpdate methods of CategoryHelper,
 * IconsHelper and ColorsHelper. The color array from AssetDrawableHelper.getColorsArray is shared:
 * insertColorsInDB stores every entry, while insertInDB picks entries by index for category
 * colors. The flag decides whether only the hidden untracked-time category is seeded or the full
 * default list with it.
 */
package ru.solvafen.time.tracker.asynctask;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Colors;
import ru.solvafen.time.tracker.ColorsDao;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.ColorsHelper;
import ru.solvafen.time.tracker.DBHelper.IconsHelper;
import ru.solvafen.time.tracker.Icons;
import ru.solvafen.time.tracker.IconsDao;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.helper.AssetDrawableHelper;
import ru.solvafen.time.tracker.utils.Constants;

public class DBAsyncTask extends AsyncTaskLoader {
    /**
     * Asset folder names read by insertIconsInDB, one per icon group; each is passed unchanged to
     * AssetDrawableHelper.listAssetFiles, so it must match the folder name that helper lists.
     */
    public static final String ASSET_DRAWABLE_DEFAULT_PATH = "i_1cons_default";
    public static final String ASSET_DRAWABLE_FAMILY_PATH = "i_2cons_family";
    public static final String ASSET_DRAWABLE_FINANCE_PATH = "i_4cons_finance_shopping";
    public static final String ASSET_DRAWABLE_MUSIC_PATH = "i_10cons_music";
    public static final String ASSET_DRAWABLE_SPORT_PATH = "i_8cons_sports";
    public static final String ASSET_DRAWABLE_STUDY_PATH = "i_6cons_study";
    public static final String ASSET_DRAWABLE_TRAVEL_PATH = "i_9cons_transport_travel";
    public static final String ASSET_DRAWABLE_RELAX_PARTY_PATH = "i_7cons_relax_party";
    public static final String ASSET_DRAWABLE_EAT_AND_COOK_PATH = "i_3cons_eat_and_cook";
    public static final String ASSET_DRAWABLE_HOME_PERSONAL_CARE_PATH = "i_5cons_home_personal_care";
    /**
     * Kept for string resources, the color array and DAO lookups in every insert method, as well
     * as being handed to the loader superclass.
     */
    private Context context;
    private AssetDrawableHelper mDrawableHelper;
    /**
     * When false, insertInDB writes only the untracked-time category; when true it also writes the
     * default categories.
     */
    private boolean all;

    /**
     * A new AssetDrawableHelper is created for each loader and reused for every icon folder scan.
     */
    public DBAsyncTask(Context context, boolean all) {
        super(context);
        this.context = context;
        mDrawableHelper = new AssetDrawableHelper();
        this.all = all;
    }


    /**
     * Produces no data, so the loader delivers null to its callbacks; callers must not read a
     * result from it.
     */
    @Override
    public Object loadInBackground() {
        return null;
    }


    /**
     * Writes the untracked-time category first and then, if the flag is set, the default
     * categories, one insertOrUpdate call per Category object.
     */
    private void insertInDB() {
        // The array must hold at least five entries, because index 4 is read below, otherwise an
        // ArrayIndexOutOfBoundsException stops the method before any row is written.
        String[] color = AssetDrawableHelper.getColorsArray(context);
        Category category = new Category();
        // Names come from localized string resources, so the stored text depends on the device
        // locale at the moment of seeding.
        category.setCategoryName(context.getString(R.string.lbl_untracked_time));
        category.setCategoryIcon(Constants.UNTRACK_ICON_PATH);
        // Created and updated times come from two separate clock reads and can differ by a
        // millisecond.
        category.setCategoryCreatedAt(System.currentTimeMillis());
        category.setCategoryUpdateAt(System.currentTimeMillis());
        // Sequence 12 is above every number the default categories use, 1 through 11, so this row
        // sorts after them.
        category.setCategoryOrderSequence(12);
        category.setIsFastModeEnabled(false);
        // Hidden and fast mode off are set only here; the default categories below leave both at
        // whatever Category starts with.
        category.setIsHidden(true);
        // This row takes color entry 4, while every default category below takes entry 0.
        category.setCategoryIconColor(color[4]);
        CategoryHelper.insertOrUpdate(context, category);
        // With the flag false the method ends here, leaving one category written.
        if (all) {
            // Each default category repeats the same steps: localized name, DEFAULT_ICON_PATH, two
            // timestamps, an order sequence and color entry 0, then an immediate insertOrUpdate.
            Category categorySleep = new Category();
            categorySleep.setCategoryName(context.getString(R.string.lbl_sleep));
            categorySleep.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categorySleep.setCategoryCreatedAt(System.currentTimeMillis());
            categorySleep.setCategoryUpdateAt(System.currentTimeMillis());
            categorySleep.setCategoryOrderSequence(1);
            categorySleep.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categorySleep);
            Category categoryTransport = new Category();
            categoryTransport.setCategoryName(context.getString(R.string.lbl_transport));
            categoryTransport.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryTransport.setCategoryCreatedAt(System.currentTimeMillis());
            categoryTransport.setCategoryUpdateAt(System.currentTimeMillis());
            categoryTransport.setCategoryOrderSequence(2);
            categoryTransport.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryTransport);
            Category categoryEat = new Category();
            categoryEat.setCategoryName(context.getString(R.string.lbl_eat));
            categoryEat.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryEat.setCategoryCreatedAt(System.currentTimeMillis());
            categoryEat.setCategoryUpdateAt(System.currentTimeMillis());
            categoryEat.setCategoryOrderSequence(3);
            categoryEat.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryEat);
            Category categorySport = new Category();
            categorySport.setCategoryName(context.getString(R.string.lbl_sport));
            categorySport.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categorySport.setCategoryCreatedAt(System.currentTimeMillis());
            categorySport.setCategoryUpdateAt(System.currentTimeMillis());
            categorySport.setCategoryOrderSequence(4);
            categorySport.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categorySport);
            Category categoryRead = new Category();
            categoryRead.setCategoryName(context.getString(R.string.lbl_read));
            categoryRead.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryRead.setCategoryCreatedAt(System.currentTimeMillis());
            categoryRead.setCategoryUpdateAt(System.currentTimeMillis());
            categoryRead.setCategoryOrderSequence(5);
            categoryRead.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryRead);
            Category categoryWork = new Category();
            categoryWork.setCategoryName(context.getString(R.string.lbl_work));
            categoryWork.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryWork.setCategoryCreatedAt(System.currentTimeMillis());
            categoryWork.setCategoryUpdateAt(System.currentTimeMillis());
            categoryWork.setCategoryOrderSequence(6);
            categoryWork.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryWork);
            Category categoryShop = new Category();
            categoryShop.setCategoryName(context.getString(R.string.lbl_shop));
            categoryShop.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryShop.setCategoryCreatedAt(System.currentTimeMillis());
            categoryShop.setCategoryUpdateAt(System.currentTimeMillis());
            categoryShop.setCategoryOrderSequence(7);
            categoryShop.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryShop);
            Category categoryEntertainment = new Category();
            categoryEntertainment.setCategoryName(context.getString(R.string.lbl_entertainment));
            categoryEntertainment.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryEntertainment.setCategoryCreatedAt(System.currentTimeMillis());
            categoryEntertainment.setCategoryUpdateAt(System.currentTimeMillis());
            categoryEntertainment.setCategoryOrderSequence(8);
            categoryEntertainment.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryEntertainment);
            Category categoryHousework = new Category();
            categoryHousework.setCategoryName(context.getString(R.string.lbl_housework));
            categoryHousework.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryHousework.setCategoryCreatedAt(System.currentTimeMillis());
            categoryHousework.setCategoryUpdateAt(System.currentTimeMillis());
            categoryHousework.setCategoryOrderSequence(9);
            categoryHousework.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryHousework);
            Category categoryCinema = new Category();
            categoryCinema.setCategoryName(context.getString(R.string.lbl_cinema));
            categoryCinema.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryCinema.setCategoryCreatedAt(System.currentTimeMillis());
            categoryCinema.setCategoryUpdateAt(System.currentTimeMillis());
            categoryCinema.setCategoryOrderSequence(10);
            categoryCinema.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryCinema);
            Category categoryWalk = new Category();
            categoryWalk.setCategoryName(context.getString(R.string.lbl_walk));
            categoryWalk.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryWalk.setCategoryCreatedAt(System.currentTimeMillis());
            categoryWalk.setCategoryUpdateAt(System.currentTimeMillis());
            categoryWalk.setCategoryOrderSequence(11);
            categoryWalk.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryWalk);
            Category categoryStudy = new Category();
            categoryStudy.setCategoryName(context.getString(R.string.lbl_study));
            categoryStudy.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryStudy.setCategoryCreatedAt(System.currentTimeMillis());
            categoryStudy.setCategoryUpdateAt(System.currentTimeMillis());
            categoryStudy.setCategoryOrderSequence(11);
            categoryStudy.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryStudy);
            Category categoryInternet = new Category();
            categoryInternet.setCategoryName(context.getString(R.string.lbl_internet));
            categoryInternet.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryInternet.setCategoryCreatedAt(System.currentTimeMillis());
            categoryInternet.setCategoryUpdateAt(System.currentTimeMillis());
            categoryInternet.setCategoryOrderSequence(11);
            categoryInternet.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryInternet);
            Category categoryDrink = new Category();
            categoryDrink.setCategoryName(context.getString(R.string.lbl_drink));
            categoryDrink.setCategoryIcon(Constants.DEFAULT_ICON_PATH);
            categoryDrink.setCategoryCreatedAt(System.currentTimeMillis());
            categoryDrink.setCategoryUpdateAt(System.currentTimeMillis());
            categoryDrink.setCategoryOrderSequence(11);
            categoryDrink.setCategoryIconColor(color[0]);
            CategoryHelper.insertOrUpdate(context, categoryDrink);
        }
    }

    /**
     * Collects icon entries from every asset folder into one list and then saves them; the order
     * of the listAssetFiles calls sets the order of the list and of the inserts.
     */
    private void insertIconsInDB() {
        // The same list is passed to every folder scan below, and whatever it holds after the last
        // scan is what gets saved.
        List<Icons> drawableList = new ArrayList<Icons>();
        //default icon
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_DEFAULT_PATH, drawableList);
        //family
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_FAMILY_PATH, drawableList);
        //finance & shopping
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_FINANCE_PATH, drawableList);
        //music
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_MUSIC_PATH, drawableList);
        //sports
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_SPORT_PATH, drawableList);
        // study
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_STUDY_PATH, drawableList);
        //transport & travelling
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_TRAVEL_PATH, drawableList);
        // relax and party
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_RELAX_PARTY_PATH, drawableList);
        //eat and cook
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_EAT_AND_COOK_PATH, drawableList);
        //home and personal care
        mDrawableHelper.listAssetFiles(context, ASSET_DRAWABLE_HOME_PERSONAL_CARE_PATH, drawableList);
        //save list to database
        IconsDao dao = IconsHelper.getIconsDao(context);
        // Saves each collected entry in list order; an empty list writes nothing.
        for (int i = 0; i < drawableList.size(); i++) {
            IconsHelper.insertOrUpdate(dao, drawableList.get(i));
        }
    }

    /**
     * Stores one Colors row per entry of the color array, in array order, with the raw color
     * string and two clock-read timestamps.
     */
    private void insertColorsInDB() {
        String[] color = AssetDrawableHelper.getColorsArray(context);
        // The DAO is fetched once before the loop and shared by every insert.
        ColorsDao dao = ColorsHelper.getColorsDao(context);
        // An empty array writes no rows; a fresh Colors object is built for each entry so no row
        // reuses another's fields.
        for (int i=0;i<color.length;i++){
            Colors colors = new Colors();
            colors.setColorCreatedAt(System.currentTimeMillis());
            colors.setColorUpdateAt(System.currentTimeMillis());
            colors.setColorString(color[i]);
            ColorsHelper.insertOrUpdate(dao, colors);
        }
    }
}
