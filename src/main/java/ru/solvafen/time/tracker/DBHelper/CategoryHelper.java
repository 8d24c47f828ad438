/*
 * Reads and writes Category rows through the CategoryDao of the application's DAO session, which
 * each method fetches anew through getCategoryDao. The list queries skip rows flagged as
 * permanently deleted, and the visible list also skips hidden ones. getUntrackedCategory looks a
 * category up by name and, when none matches, stores a fixed hidden category with id 1, so later
 * loads of id 1 find it.
 */
package ru.solvafen.time.tracker.DBHelper;

import android.content.Context;

import java.util.List;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.CategoryDao;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.utils.Constants;

public class CategoryHelper {

    public static void insertOrUpdate(Context context, Category tc) {

        // A category that already has an id and whose name equals the untracked-time label is not
        // written; every other category, including a new one with a null id, goes to
        // insertOrReplace.
        if(tc.get_id() != null && tc.getCategoryName().equals(context.getString(R.string.lbl_untracked_time))){

        }else {
            getCategoryDao(context).insertOrReplace(tc);
        }

    }
    public static void insertOrUpdateInitalDB(Context context, Category tc) {

        // Unlike insertOrUpdate, this skips categories without an id and applies no name check.
        if(tc.get_id() != null){
            getCategoryDao(context).insertOrReplace(tc);

        }

    }

    public static void clearCategories(Context ctx) {
        getCategoryDao(ctx).deleteAll();
    }

    public static void deleteCategoryWithId(Context ctx, long i) {
        getCategoryDao(ctx).delete(getCategoryForId(ctx, i));
    }

    public static List<Category> getAllCategories(Context ctx) {
        return getCategoryDao(ctx).queryBuilder().where(CategoryDao.Properties.IsPermanentDeleted.eq(false)).build().list();
    }
    public static List<Category> getAllVisibleCategories(Context ctx) {
        return getCategoryDao(ctx).queryBuilder().where(CategoryDao.Properties.IsHidden.eq(false),CategoryDao.Properties.IsPermanentDeleted.eq(false)).build().list();
    }
    public static String[] getAllCategoriesColumn(Context ctx) {
       return getCategoryDao(ctx).getAllColumns();
    }
    public static long getLastRecordId(Context context) {
        long lastRecordId;
        // Sorting by _id descending with limit 1 gives the highest id, e.g. 7 for stored ids 3, 7
        // and 5; an empty table gives -1.
        List<Category> lastRecords = getCategoryDao(context).queryBuilder().orderDesc(CategoryDao.Properties._id).limit(1).list();
        if (lastRecords.size() > 0) {
            Category lastRecord = lastRecords.get(0);
            lastRecordId = lastRecord.get_id();
        } else {
            lastRecordId = -1;
        }
        return lastRecordId;
    }

    public static Category getCategoryForId(Context context, long id) {
        Category tr = getCategoryDao(context).load(id);
        return tr;
    }

    public static Category getUntrackedCategory(Context context,String name){
        Category c;
        List<Category> cet = getCategoryDao(context).queryBuilder().where(CategoryDao.Properties.CategoryName.eq(name)).limit(1).list();
        if(cet.size()>0){
            c = cet.get(0);
        }else {
            //insert untracked category
            c = new Category();
            // Because the id is fixed at 1, insertOrReplace overwrites whatever row already holds
            // id 1.
            c.set_id(1L);
            c.setCategoryName("Not tracked");
            c.setCategoryIconColor("#B71C1C");
            c.setCategoryIcon(Constants.UNTRACK_ICON_PATH);
            c.setCategoryCreatedAt(1434609977178L);
            c.setCategoryUpdateAt(1434609977178L);
            c.setIsFastModeEnabled(false);
            c.setIsHidden(true);
            getCategoryDao(context).insertOrReplace(c);
        }
        return c;
    }
    private static CategoryDao getCategoryDao(Context c) {
        return ((AppTimeTracker) c.getApplicationContext()).
                getDaoSession().getCategoryDao();
    }

}
