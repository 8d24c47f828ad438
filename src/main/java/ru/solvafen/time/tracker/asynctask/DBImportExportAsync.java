/*
 * Backs up or restores the app's time-tracking data on a loader background thread, in the mode
 * given to the constructor. The SQLite modes copy the raw database file between the app's data
 * directory and a fixed file in an app-named folder on external storage. The XLS modes use the jxl
 * library either to write every table into a five-sheet workbook or to rebuild the tables from
 * one. Both XLS directions share one layout: row 0 of each sheet holds bold column captions and
 * each later row holds one record, and the column indexes used by the create* export methods match
 * those read back by the write* import methods. Every path reports SUCCESS, FAILED or IO_EXCEPTION
 * as the loader result.
 */
package ru.solvafen.time.tracker.asynctask;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jxl.CellView;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.UnderlineStyle;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ru.solvafen.time.tracker.AppTimeTracker;
import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.DBHelper.CategoryHelper;
import ru.solvafen.time.tracker.DBHelper.ItemHelper;
import ru.solvafen.time.tracker.DBHelper.TagHelper;
import ru.solvafen.time.tracker.DBHelper.TagTimeEntriesHelper;
import ru.solvafen.time.tracker.DBHelper.TimeEntriesHelper;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.TagsForTimeEntry;
import ru.solvafen.time.tracker.TimeEntries;
import ru.solvafen.time.tracker.utils.Constants;

public class DBImportExportAsync extends AsyncTaskLoader<Integer> {
    /**
     * Modes picked in loadInBackground; they select the direction (import or export) and the
     * format (workbook or raw SQLite file).
     */
    public static final int MODE_XLS_IMPORT = 0;
    public static final int MODE_SQLITE_IMPORT = 1;
    public static final int MODE_XLS_EXPORT = 2;
    public static final int MODE_SQLITE_EXPORT = 3;

    /**
     * Result codes returned by every import and export method and handed back as the loader
     * result. A Long-running caller compares against these Integer constants, so the numeric
     * values 0, 1 and 2 are what the loader delivers.
     */
    public static final Integer SUCCESS = 1;
    public static final Integer IO_EXCEPTION = 0;
    public static final Integer FAILED = 2;

    WritableFont times10pt;
    WritableFont times10ptBold;
    private Context context;
    private int mode;
    /**
     * Only read by importExcelDB: when true the workbook comes from the bundled assets instead of
     * the backup file on external storage.
     */
    private boolean isImportFromAssets;
    private String db_filePath;
    /**
     * Regular wrapped cell format used by addLabel for data cells.
     */
    private WritableCellFormat times;

    /**
     * Bold wrapped cell format used by addCaption for the header row.
     */
    private WritableCellFormat timesBold;

    /**
     * Builds the backup path <external storage>/<app_name>/database_Backup<extension> and creates
     * the folder if needed. It returns null when external storage is not mounted or not writable,
     * and every caller treats a null path as IO_EXCEPTION. For example, the extension ".xls" gives
     * ".../<app name>/database_Backup.xls".
     */
    public static String getAppExternalDbPath(Context context, String extention) {
        File sd = Environment.getExternalStorageDirectory();
        String appName = context.getString(R.string.app_name);
        String exportDB = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (sd.canWrite()) {
                File dir = new File(sd + "/" + appName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The extension is appended as given, so callers pass it with its leading dot.
                File currentDB = new File(dir.getPath(), "database_Backup" + extention);
                exportDB = currentDB.getPath();
            }
        }

        return exportDB;
    }

    /**
     * Stores the mode and the asset flag and builds both cell formats up front, so the export
     * helpers can use them without further setup.
     */
    public DBImportExportAsync(Context context, int mode, boolean isImportFromAssets) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.isImportFromAssets = isImportFromAssets;
        // This is a relative path; importDatabase and exportDB join it under
        // Environment.getDataDirectory() to reach the live database file.
        db_filePath = "/data/" + context.getPackageName() + "/databases/" + Constants.DB_NAME;


        // A failure in setWrap is only printed, and the format is still used without wrapping.
        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
        times = new WritableCellFormat(times10pt);
        try {
            times.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        WritableFont times10ptBold = new WritableFont(WritableFont.TIMES, 10,
                WritableFont.BOLD, false,
                UnderlineStyle.NO_UNDERLINE );
        timesBold = new WritableCellFormat(times10ptBold);
        try {
            timesBold.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on mode. Each branch computes the backup path with the extension matching its
     * format, so the SQLite and XLS backups live side by side in the same folder. An unknown mode
     * leaves the status null.
     */
    @Override
    public Integer loadInBackground() {
        Integer status = null;
        switch (mode) {
            case MODE_SQLITE_IMPORT:
                status = importDatabase(getAppExternalDbPath(context, ".sqlite"), db_filePath);
                break;
            case MODE_XLS_IMPORT:
                status = importExcelDB(context, getAppExternalDbPath(context, ".xls"));
                break;
            case MODE_SQLITE_EXPORT:
                status = exportDB(db_filePath, getAppExternalDbPath(context, ".sqlite"), context);
                break;
            case MODE_XLS_EXPORT:
                status = exportExcelDB(context, getAppExternalDbPath(context, ".xls"));
                break;
        }
        return status;
    }

    /**
     * Overwrites the live database file with the external backup. The result is IO_EXCEPTION when
     * no path is available or the copy throws, FAILED when the backup file does not exist, and
     * SUCCESS after a full copy.
     */
    public int importDatabase(String externalPath, String dbPath) {

        File data = Environment.getDataDirectory();
        if (externalPath == null) {
            return IO_EXCEPTION;
        }
        File newDb = new File(externalPath);
        File oldDb = new File(data, dbPath);
        // Starts as FAILED so that a missing backup file falls straight through to the return.
        Integer stat = FAILED;
        if (newDb.exists()) {
            try {
                try (FileInputStream from = new FileInputStream(newDb)) {
                    copyFile(from, new FileOutputStream(oldDb));
                }
                stat = SUCCESS;
            } catch (IOException io) {
                io.printStackTrace();
                stat = IO_EXCEPTION;
            }
        }

        return stat;
    }

    /**
     * Copies the whole source from position 0 for its full size into the destination channel, then
     * closes both channels. The nested finally closes the destination even if closing the source
     * throws.
     */
    private void copyFile(FileInputStream fromFile, FileOutputStream toFile)
            throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }

    /**
     * Copies the live database file to the external backup path. Any exception, including one from
     * a null path or a missing source file, is caught and reported as IO_EXCEPTION. If storage is
     * not mounted or not writable the initial IO_EXCEPTION is returned unchanged.
     */
    private int exportDB(String dbPath, String externalPath, Context context) {
        Integer status = IO_EXCEPTION;
        try {

            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (sd.canWrite()) {
                    File currentDB = new File(data, dbPath);
                    File backupDB = new File(externalPath);

                    if (currentDB.exists()) {
                    }

                    if (backupDB.exists()) {
                    }

                    // try-with-resources closes both channels even when the transfer throws; the
                    // backup file is created or truncated when its stream opens.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }

                    status = SUCCESS;
                }
            }
        } catch (Exception e) {
            status = IO_EXCEPTION;
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Rebuilds the database from a workbook, read either from the bundled assets or from the .xls
     * backup. Even an asset import passes the null-path check and needs readable mounted storage
     * before anything is read.
     */
    private int importExcelDB(Context context, String exportPath) {
        File sd = Environment.getExternalStorageDirectory();
        if (exportPath == null) {
            return IO_EXCEPTION;
        }
        File exportFile = new File(exportPath);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (sd.canRead()) {

                try {
                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));

                    jxl.Workbook wb = null;

                    // The asset name gets a language suffix only for languages in the list below;
                    // with a device language of "ru" the file opened is
                    // DEFAULT_database_Backup_ru.xls, and any other language opens
                    // DEFAULT_database_Backup.xls.
                    if (isImportFromAssets) {
                        String databaseName = "DEFAULT_database_Backup";


                        String language = context.getResources().getConfiguration().locale.getLanguage();
                        String[] languages = {"ru"};
                        List<String> list =  Arrays.asList(languages);
                        if (list.contains(language)) {
                            databaseName = databaseName + '_' + language;
                        }

                        AssetManager am = context.getAssets();
                        InputStream inputStream = am.open(databaseName + ".xls");
                        wb = Workbook.getWorkbook(inputStream, wbSettings);
                        inputStream.close();
                    } else {
                        wb = Workbook.getWorkbook(exportFile, wbSettings);
                    }


                    // Sheets are read by position, not by name, so fewer than five sheets is
                    // rejected as FAILED before any table is cleared.
                    if (wb.getNumberOfSheets() < 5) {
                        wb.close();
                        return FAILED;
                    }
                    // The positions match the order in which exportExcelDB creates the sheets:
                    // categories, items, tags, time entries, then tag links for time entries.
                    Sheet categorySheet = wb.getSheet(0);
                    Sheet ItemSheet = wb.getSheet(1);
                    Sheet tagSheet = wb.getSheet(2);
                    Sheet timeEntrySheet = wb.getSheet(3);
                    Sheet TagForTimeEntrySheet = wb.getSheet(4);


                    // The sheets replace the tables in one transaction, so a failing row leaves
                    // the old data in place and the import reports the failure.
                    Integer status = SUCCESS;
                    // The write* methods each clear their table before inserting, so the
                    // transaction is what lets a later failure restore the cleared rows;
                    // setTransactionSuccessful is only reached when all five sheets were written.
                    SQLiteDatabase db = ((AppTimeTracker) context.getApplicationContext()).getDaoSession().getDatabase();
                    db.beginTransaction();
                    try {
                        writeCategoryContent(categorySheet, context);
                        writeItemContent(ItemSheet, context);
                        writeTagContent(tagSheet, context);
                        writeTimeContent(timeEntrySheet, context);
                        writeTagForTimeENtriesContent(TagForTimeEntrySheet, context);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = FAILED;
                    } finally {
                        db.endTransaction();
                    }

                    try {
                        wb.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return status;

                } catch (SQLException sqlEx) {
                    Log.e("dbsync", sqlEx.getMessage(), sqlEx);
                    return FAILED;
                } catch (IOException e) {
                    e.printStackTrace();
                    return IO_EXCEPTION;
                } catch (BiffException e) {
                    // A workbook that jxl cannot parse is only printed here and falls through to
                    // the IO_EXCEPTION return below.
                    e.printStackTrace();
                }
            }
        }
        return IO_EXCEPTION;

    }

    /**
     * Writes every table into a new workbook at the .xls backup path, one sheet per table with a
     * caption row first. It returns IO_EXCEPTION for a null path, unwritable storage or an I/O
     * error, FAILED for an SQL error, and otherwise SUCCESS, even when single cells failed,
     * because the content methods catch their own write errors.
     */
    private int exportExcelDB(Context context, String exportPath) {
        File sd = Environment.getExternalStorageDirectory();
        Environment.getDataDirectory();
        if (exportPath == null) {
            return IO_EXCEPTION;
        }
        File exportFile = new File(exportPath);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (sd.canWrite()) {

                try {
                    // The outcome of createNewFile is only logged; createWorkbook writes to the
                    // file whether or not it already existed.
                    if (exportFile.createNewFile()) {
                        System.out.println("file " + exportFile.getAbsolutePath());
                    } else {
                        System.out.println("File already exists.");
                    }


                    WorkbookSettings wbSettings = new WorkbookSettings();
                    wbSettings.setLocale(new Locale("en", "EN"));

                    boolean exists = exportFile.exists();

                    WritableWorkbook workbook = Workbook.createWorkbook(exportFile, wbSettings);

                    CellView cv = new CellView();
                    cv.setFormat(times);
                    cv.setFormat(timesBold);
                    cv.setAutosize(true);

                    // Sheet names are informational only: importExcelDB relies solely on these
                    // positions 0 to 4.
                    WritableSheet category = workbook.createSheet("CATEGORY", 0);
                    WritableSheet item = workbook.createSheet("ITEM", 1);
                    WritableSheet tag = workbook.createSheet("TAG", 2);
                    WritableSheet timeEntries = workbook.createSheet("TIME_ENTRIES", 3);
                    WritableSheet tagForTimeEntry = workbook.createSheet("TAGS_FOR_TIME_ENTRY", 4);

                    // Captions come from the helpers' column lists and fill row 0; the content
                    // methods below start at row 1, so the two must be written to separate rows.
                    createHeader(category, CategoryHelper.getAllCategoriesColumn(context));
                    createHeader(item, ItemHelper.getAllItemColumn(context));
                    createHeader(tag, TagHelper.getAllTagColumn(context));
                    createHeader(timeEntries, TimeEntriesHelper.getAllTimeColumn(context));
                    createHeader(tagForTimeEntry, TagTimeEntriesHelper.getAllTagForTimeColumn(context));

                    // Each list is fetched and written in full; the column order in each create*
                    // method must stay in step with its matching write* import method.
                    createCategoryContent(category, CategoryHelper.getAllCategories(context));
                    createItemContent(item, ItemHelper.getAllItems(context));
                    createTagContent(tag, TagHelper.getAllTags(context));
                    createTimeContent(timeEntries, TimeEntriesHelper.getAllTimeEntries(context));
                    createTagForTimeEntriesContent(tagForTimeEntry, TagTimeEntriesHelper.getAllTagsForTime(context));

                    // Nothing reaches the file until write(); a close failure after that is only
                    // printed and still reports SUCCESS.
                    workbook.write();
                    try {
                        workbook.close();
                    } catch (WriteException e) {
                        e.printStackTrace();
                    }
                    return SUCCESS;
                } catch (SQLException sqlEx) {
                    Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
                    return FAILED;
                } catch (IOException e) {
                    e.printStackTrace();
                    return IO_EXCEPTION;
                }
            }
        }
        return IO_EXCEPTION;
    }

    /**
     * Writes one bold caption per column into row 0, in array order. A cell that fails is printed
     * and skipped, and the remaining captions are still written.
     */
    private void createHeader(WritableSheet sheet, String[] header) {
        for (int i = 0; i < header.length; i++) {
            try {
                addCaption(sheet, i, 0, header[i]);
            } catch (WriteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one category per row, starting at row 1 below the captions. Every value is turned
     * into text with + "", so a null field becomes the text "null", which the import side checks
     * for; booleans become "true" or "false".
     */
    private void createCategoryContent(WritableSheet sheet, List<Category> data) {
        for (int j = 0; j < data.size(); j++) {
            try {
                // A failing cell skips the rest of that record's row, and the loop moves on to the
                // next record.
                addLabel(sheet, 0, j + 1, data.get(j).get_id() + "");
                addLabel(sheet, 1, j + 1, data.get(j).getCategoryIcon());
                addLabel(sheet, 2, j + 1, data.get(j).getCategoryName());
                addLabel(sheet, 3, j + 1, data.get(j).getCategoryIconColor());
                // A category without an order is written as "null" here and skipped on import by
                // writeCategoryContent.
                addLabel(sheet, 4, j + 1, data.get(j).getCategoryOrderSequence() + "");
                addLabel(sheet, 5, j + 1, data.get(j).getCategoryCreatedAt() + "");
                addLabel(sheet, 6, j + 1, data.get(j).getCategoryUpdateAt() + "");
                addLabel(sheet, 7, j + 1, data.get(j).getIsFastModeEnabled() + "");
                addLabel(sheet, 8, j + 1, data.get(j).getIsHidden() + "");
                addLabel(sheet, 9, j + 1, data.get(j).getIsPermanentDeleted() + "");
            } catch (RowsExceededException e) {
            } catch (WriteException wr) {
                wr.printStackTrace();
            }
        }
    }


    /**
     * Same row layout as the category export, with twelve columns; column 1 holds the owning
     * category id.
     */
    private void createItemContent(WritableSheet sheet, List<Item> data) {
        for (int j = 0; j < data.size(); j++) {
            try {
                addLabel(sheet, 0, j + 1, data.get(j).get_id() + "");
                addLabel(sheet, 1, j + 1, data.get(j).getCat_id() + "");
                addLabel(sheet, 2, j + 1, data.get(j).getItemIcon());
                addLabel(sheet, 3, j + 1, data.get(j).getItemName());
                addLabel(sheet, 4, j + 1, data.get(j).getItemDetail() + "");
                addLabel(sheet, 5, j + 1, data.get(j).getItemIconColor() + "");
                addLabel(sheet, 6, j + 1, data.get(j).getItemOrderSequence() + "");
                addLabel(sheet, 7, j + 1, data.get(j).getItemCreatedAt() + "");
                addLabel(sheet, 8, j + 1, data.get(j).getItemUpdateAt() + "");
                addLabel(sheet, 9, j + 1, data.get(j).getIsFastModeEnabled() + "");
                addLabel(sheet, 10, j + 1, data.get(j).getIsHidden() + "");
                addLabel(sheet, 11, j + 1, data.get(j).getIsPermanentDeleted() + "");
            } catch (RowsExceededException e) {
            } catch (WriteException wr) {
                wr.printStackTrace();
            }
        }
    }


    /**
     * Eight columns per tag, with the owning category and item ids in columns 1 and 2.
     */
    private void createTagContent(WritableSheet sheet, List<Tag> data) {
        for (int j = 0; j < data.size(); j++) {
            try {
                addLabel(sheet, 0, j + 1, data.get(j).get_id() + "");
                addLabel(sheet, 1, j + 1, data.get(j).getCat_id() + "");
                addLabel(sheet, 2, j + 1, data.get(j).getItem_id() + "");
                addLabel(sheet, 3, j + 1, data.get(j).getTagName());
                addLabel(sheet, 4, j + 1, data.get(j).getTagOrderSequence() + "");
                addLabel(sheet, 5, j + 1, data.get(j).getTagCreatedAt() + "");
                addLabel(sheet, 6, j + 1, data.get(j).getTagUpdateAt() + "");
                addLabel(sheet, 7, j + 1, data.get(j).getIsPermanentDeleted() + "");
            } catch (RowsExceededException e) {
            } catch (WriteException wr) {
                wr.printStackTrace();
            }
        }
    }


    /**
     * Six columns per link; null timestamps are written as "null" and skipped by
     * writeTagForTimeENtriesContent.
     */
    private void createTagForTimeEntriesContent(WritableSheet sheet, List<TagsForTimeEntry> data) {
        for (int j = 0; j < data.size(); j++) {
            try {
                addLabel(sheet, 0, j + 1, data.get(j).get_id() + "");
                addLabel(sheet, 1, j + 1, data.get(j).getTime_entry_id() + "");
                addLabel(sheet, 2, j + 1, data.get(j).getTag_id() + "");
                addLabel(sheet, 3, j + 1, data.get(j).getCreatedAt() + "");
                addLabel(sheet, 4, j + 1, data.get(j).getUpdateAt() + "");
                addLabel(sheet, 5, j + 1, data.get(j).getIsPermanentDeleted() + "");
            } catch (RowsExceededException e) {
            } catch (WriteException wr) {
                wr.printStackTrace();
            }
        }
    }


    /**
     * Eleven columns per time entry. The item id, details and meta tag may export as "null", and
     * writeTimeContent treats that text as unset for those fields.
     */
    private void createTimeContent(WritableSheet sheet, List<TimeEntries> data) {
        for (int j = 0; j < data.size(); j++) {
            try {
                addLabel(sheet, 0, j + 1, data.get(j).getTime_id() + "");
                addLabel(sheet, 1, j + 1, data.get(j).getCat_id() + "");
                addLabel(sheet, 2, j + 1, data.get(j).getItem_id() + "");
                addLabel(sheet, 3, j + 1, data.get(j).getTimeDetails() + "");
                addLabel(sheet, 4, j + 1, data.get(j).getTimeElapsed() + "");
                addLabel(sheet, 5, j + 1, data.get(j).getTimeStartEvent() + "");
                addLabel(sheet, 6, j + 1, data.get(j).getTimeEndEvent() + "");

                addLabel(sheet, 7, j + 1, data.get(j).getCreatedAt() + "");

                addLabel(sheet, 8, j + 1, data.get(j).getUpdateAt() + "");
                addLabel(sheet, 9, j + 1, data.get(j).getTimeZone() + "");
                addLabel(sheet, 10, j + 1, data.get(j).getMeta_Tag()+ "");
            } catch (RowsExceededException re) {
                re.printStackTrace();
            } catch (WriteException wr) {
                wr.printStackTrace();
            }
        }
    }


    /**
     * Clears the category table, then inserts one category per data row. The loop runs getRows() -
     * 1 times reading row j + 1, so a sheet with only its caption row, or none at all, inserts
     * nothing. Any parse or insert error is printed and rethrown so that importExcelDB rolls back
     * the whole transaction.
     */
    private void writeCategoryContent(Sheet sheet, Context context) {
        CategoryHelper.clearCategories(context);
        for (int j = 0; j < sheet.getRows() - 1; j++) {
            try {
                Category c = new Category();
                c.set_id(Long.parseLong(sheet.getCell(0, j + 1).getContents()));
                c.setCategoryIcon(sheet.getCell(1, j + 1).getContents());
                c.setCategoryName(sheet.getCell(2, j + 1).getContents());
                c.setCategoryIconColor(sheet.getCell(3, j + 1).getContents());
                // The untracked category is saved without an order, which is exported as "null".
                if (!sheet.getCell(4, j + 1).getContents().equals("null")) {
                    c.setCategoryOrderSequence(Integer.parseInt(sheet.getCell(4, j + 1).getContents()));
                }
                c.setCategoryCreatedAt(Long.parseLong(sheet.getCell(5, j + 1).getContents()));
                c.setCategoryUpdateAt(Long.parseLong(sheet.getCell(6, j + 1).getContents()));
                // Boolean.parseBoolean yields true only for "true" in any case; any other text,
                // including "null", gives false.
                c.setIsFastModeEnabled(Boolean.parseBoolean(sheet.getCell(7, j + 1).getContents()));
                c.setIsHidden(Boolean.parseBoolean(sheet.getCell(8, j + 1).getContents()));
                c.setIsPermanentDeleted(Boolean.parseBoolean(sheet.getCell(9, j + 1).getContents()));

                // Categories go through the insertOrUpdateInitalDB variant, while the other tables
                // use insertOrUpdate.
                CategoryHelper.insertOrUpdateInitalDB(context, c);
            } catch (Exception re) {
                re.printStackTrace();
                throw re;
            }
        }
    }


    /**
     * Same pattern as writeCategoryContent over twelve columns; here every numeric column is
     * parsed without a "null" check, so the text "null" in any of them throws and aborts the
     * import.
     */
    private void writeItemContent(Sheet sheet, Context context) {
        ItemHelper.clearItems(context);
        for (int j = 0; j < sheet.getRows() - 1; j++) {
            try {
                Item c = new Item();
                c.set_id(Long.parseLong(sheet.getCell(0, j + 1).getContents()));
                c.setCat_id(Long.parseLong(sheet.getCell(1, j + 1).getContents()));
                c.setItemIcon(sheet.getCell(2, j + 1).getContents());
                c.setItemName(sheet.getCell(3, j + 1).getContents());
                c.setItemDetail(sheet.getCell(4, j + 1).getContents());
                c.setItemIconColor(sheet.getCell(5, j + 1).getContents());
                c.setItemOrderSequence(Integer.parseInt(sheet.getCell(6, j + 1).getContents()));
                c.setItemCreatedAt(Long.parseLong(sheet.getCell(7, j + 1).getContents()));
                c.setItemUpdateAt(Long.parseLong(sheet.getCell(8, j + 1).getContents()));
                c.setIsFastModeEnabled(Boolean.parseBoolean(sheet.getCell(9, j + 1).getContents()));
                c.setIsHidden((Boolean.parseBoolean(sheet.getCell(10, j + 1).getContents())));
                c.setIsPermanentDeleted((Boolean.parseBoolean(sheet.getCell(11, j + 1).getContents())));

                ItemHelper.insertOrUpdate(context, c);
            } catch (Exception re) {
                re.printStackTrace();
                throw re;
            }
        }
    }


    /**
     * Clears tags and inserts one per data row from eight columns; a non-numeric id, order or
     * timestamp throws and aborts the import.
     */
    private void writeTagContent(Sheet sheet, Context context) {
        TagHelper.clearItems(context);
        for (int j = 0; j < sheet.getRows() - 1; j++) {
            try {
                Tag c = new Tag();
                c.set_id(Long.parseLong(sheet.getCell(0, j + 1).getContents()));
                c.setCat_id(Long.parseLong(sheet.getCell(1, j + 1).getContents()));
                c.setItem_id(Long.parseLong(sheet.getCell(2, j + 1).getContents()));
                c.setTagName(sheet.getCell(3, j + 1).getContents());
                c.setTagOrderSequence(Integer.parseInt(sheet.getCell(4, j + 1).getContents()));
                c.setTagCreatedAt(Long.parseLong(sheet.getCell(5, j + 1).getContents()));
                c.setTagUpdateAt(Long.parseLong(sheet.getCell(6, j + 1).getContents()));
                c.setIsPermanentDeleted((Boolean.parseBoolean(sheet.getCell(7, j + 1).getContents())));

                TagHelper.insertOrUpdate(context, c);
            } catch (Exception re) {
                re.printStackTrace();
                throw re;
            }
        }
    }


    /**
     * Clears the tag links for time entries and rebuilds them; the created and updated times are
     * left unset when their cell reads "null".
     */
    private void writeTagForTimeENtriesContent(Sheet sheet, Context context) {
        TagTimeEntriesHelper.clearItems(context);
        for (int j = 0; j < sheet.getRows() - 1; j++) {
            try {
                TagsForTimeEntry c = new TagsForTimeEntry();
                c.set_id(Long.parseLong(sheet.getCell(0, j + 1).getContents()));
                c.setTime_entry_id(Long.parseLong(sheet.getCell(1, j + 1).getContents()));
                c.setTag_id(Long.parseLong(sheet.getCell(2, j + 1).getContents()));
                if (!sheet.getCell(3, j + 1).getContents().equals("null")) {
                    c.setCreatedAt(Long.parseLong(sheet.getCell(3, j + 1).getContents()));
                }
                if (!sheet.getCell(4, j + 1).getContents().equals("null")) {
                    c.setUpdateAt(Long.parseLong(sheet.getCell(4, j + 1).getContents()));
                }
                c.setIsPermanentDeleted((Boolean.parseBoolean(sheet.getCell(5, j + 1).getContents())));

                TagTimeEntriesHelper.insertOrUpdate(context, c);
            } catch (Exception re) {
                re.printStackTrace();
                throw re;
            }
        }
    }

    /**
     * Clears time entries and rebuilds them from eleven columns. The item id, details and meta tag
     * are optional and left unset for "null", while the elapsed, start, end, created and updated
     * times must all parse as longs. The time zone is stored as the raw cell text.
     */
    private void writeTimeContent(Sheet sheet, Context context) {
        TimeEntriesHelper.clearTimeEntries(context);
        for (int j = 0; j < sheet.getRows() - 1; j++) {
            try {
                TimeEntries c = new TimeEntries();
                c.setTime_id(Long.parseLong(sheet.getCell(0, j + 1).getContents()));
                c.setCat_id(Long.parseLong(sheet.getCell(1, j + 1).getContents()));
                // An entry without an item is exported as "null" and must stay unset here rather
                // than go through parseLong, which would throw.
                if (!sheet.getCell(2, j + 1).getContents().equals("null")) {
                    c.setItem_id(Long.parseLong(sheet.getCell(2, j + 1).getContents()));
                }
                if (!sheet.getCell(3, j + 1).getContents().equals("null")) {
                    c.setTimeDetails(sheet.getCell(3, j + 1).getContents());
                }
                c.setTimeElapsed(Long.parseLong(sheet.getCell(4, j + 1).getContents()));
                c.setTimeStartEvent(Long.parseLong(sheet.getCell(5, j + 1).getContents()));
                c.setTimeEndEvent(Long.parseLong(sheet.getCell(6, j + 1).getContents()));
                c.setCreatedAt(Long.parseLong(sheet.getCell(7, j + 1).getContents()));
                c.setUpdateAt(Long.parseLong(sheet.getCell(8, j + 1).getContents()));
                c.setTimeZone(sheet.getCell(9, j + 1).getContents());
                if (!sheet.getCell(10, j + 1).getContents().equals("null")) {
                    c.setMeta_Tag(sheet.getCell(10, j + 1).getContents());
                }

                TimeEntriesHelper.insertOrUpdate(context, c);

            } catch (Exception re) {
                re.printStackTrace();
                throw re;
            }
        }
    }

    /**
     * Places a bold caption at the given column and row; jxl takes the column first, then the row.
     */
    private void addCaption(WritableSheet sheet, int column, int row, String s)
            throws RowsExceededException, WriteException {
        Label label;
        label = new Label(column, row, s, timesBold);
        sheet.addCell(label);
    }

    /**
     * Places a regular wrapped text cell; every exported value, numbers included, is stored as
     * text, which is why the import side parses each one back.
     */
    private void addLabel(WritableSheet sheet, int column, int row, String s) throws WriteException,
            RowsExceededException {
        Label label;
        label = new Label(column, row, s, times);
        sheet.addCell(label);
    }
}
