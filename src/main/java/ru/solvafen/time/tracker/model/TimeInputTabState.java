package ru.solvafen.time.tracker.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.solvafen.time.tracker.Category;
import ru.solvafen.time.tracker.Item;
import ru.solvafen.time.tracker.Tag;
import ru.solvafen.time.tracker.ui.TimeInputFragment;

/**
 * What the time input tab shows and what the user picked there; -1 means nothing picked.
 */
public class TimeInputTabState {
    public int selectedItemCategoryPos = -1;
    public int selectedItemPos = -1;
    public TimeInputFragment.BUTTON_MODE mCurrentMode = TimeInputFragment.BUTTON_MODE.CATEGORY;
    public List<Category> categoriesList;
    public List<Item> itemList;
    public List<Tag> tagList;
    /** Selected tags keyed by their position in tagList. */
    public HashMap<Integer, Tag> selectedTags;
    public ArrayList<SpinnerTime> timeListForSpinner;
    public boolean isSkip;
    public String detailText;
    public boolean timeChanged;
    public boolean timeScrolled;
    /** The last filled time, 0 until it is read in this session. */
    public long lastTimeLoggedInCurrentSession;
    public long timeDifference;
    public long catchUpMilliSecond;
}
