package ru.solvafen.time.tracker.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ru.solvafen.time.tracker.Icons;

/**
 * Icons and colours the app ships: icon drawables are read from the assets, the colours are the
 * palette that categories and items can take.
 */
public class AssetDrawableHelper {

    private static final String[] COLORS = {"#F44336", "#E91E63", "#9C27B0", "#673AB7", "#B71C1C",
            "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39",
            "#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B", "#000000"};

    public static String[] getColorsArray(Context context) {
        return COLORS.clone();
    }

    /**
     * Reads an icon by its path under the assets, for example "i_1cons_default/cat_1.png"; null
     * when it cannot be read.
     */
    public static Drawable readDrawable(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return Drawable.createFromStream(in, path);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds one Icons per file of the asset folder to icons, in the order the assets list them.
     */
    public boolean listAssetFiles(Context context, String folder, List<Icons> icons) {
        try {
            for (String file : context.getAssets().list(folder)) {
                Icons icon = new Icons();
                icon.setIconPath(folder + "/" + file);
                icons.add(icon);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
