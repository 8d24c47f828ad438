/*
 * Holds one row of the TIME_ENTRIES table as mutable fields, lazily loads its linked category,
 * item and tag links through an attached DaoSession, and turns tag names into styled Spannable
 * text for display. TimeEntriesDao fills the columns and then attaches the session through
 * __setDaoSession. Until that happens, delete, update and refresh throw DaoException, and so does
 * any relation getter that has to query. Category and item lookups cache the loaded object
 * together with the key it was loaded for, so changing cat_id or item_id makes the next getter
 * reload. Both Spannable builders also store their result in spannableTags, so the entity keeps
 * the last one built.
 */
package ru.solvafen.time.tracker;

import android.content.Context;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import ru.solvafen.time.tracker.appInterface.IModel;
import ru.solvafen.time.tracker.components.ClickableTag;
import ru.solvafen.time.tracker.components.RoundedBackgroundSpan;

/**
 * Entity mapped to table TIME_ENTRIES.
 */
public class TimeEntries implements IModel {
    private Long time_id;
    private Long cat_id;
    private Long item_id;
    private String timeDetails;
    private Long timeElapsed;
    private Long timeStartEvent;
    private Long timeEndEvent;
    private Long createdAt;
    private Long updateAt;
    private String timeZone;
    private String meta_Tag;

    /**
     * Not one of the mapped columns: bindValues and readEntity never touch it, so it lives only in
     * memory and starts at 0.
     */
    private long timeElapsedTotal;
    /**
     * Last Spannable produced by getSpannableMetaTag or getSpannableTags; each call that builds
     * one overwrites it.
     */
    private  Spannable spannableTags;

    public long getTimeElapsedTotal() {
        return timeElapsedTotal;
    }

    public void setTimeElapsedTotal(long timeElapsedTotal) {
        this.timeElapsedTotal = timeElapsedTotal;
    }

    /** Используется для связи на родительские объекты */
    private Category category;
    /**
     * Key the cached category was loaded for. getCategory compares it with cat_id to decide
     * whether to reload, and a null value always forces a load.
     */
    private Long category__resolvedKey;
    private Item item;
    /**
     * Key the cached item was loaded for; it plays the same role for getItem that
     * category__resolvedKey plays for getCategory.
     */
    private Long item__resolvedKey;
    /**
     * Null means not loaded yet. getTagsForTimeEntryList fills it and resetTagsForTimeEntryList
     * clears it again.
     */
    private List<TagsForTimeEntry> tagsForTimeEntryList;

    /** Используется внутри DAO, а не объекты */
    private transient DaoSession daoSession;
    /**
     * Set together with daoSession and null while detached; delete, update and refresh check it
     * before doing anything.
     */
    private transient TimeEntriesDao myDao;

    public TimeEntries(){

    }

    public TimeEntries(Long time_id) {
        this.time_id = time_id;
    }

    public TimeEntries(Long time_id, Long cat_id, Long item_id, String timeDetails, Long timeElapsed, Long timeStartEvent, Long timeEndEvent, Long createdAt, Long updateAt, String timeZone, String meta_Tag) {
        this.time_id = time_id;
        this.cat_id = cat_id;
        this.item_id = item_id;
        this.timeDetails = timeDetails;
        this.timeElapsed = timeElapsed;
        this.timeStartEvent = timeStartEvent;
        this.timeEndEvent = timeEndEvent;
        this.createdAt = createdAt;
        this.updateAt = updateAt;
        this.timeZone = timeZone;
        this.meta_Tag = meta_Tag;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, and myDao is cleared along with it.
        myDao = daoSession != null ? daoSession.getTimeEntriesDao() : null;
    }

    /**
     * Returns null when tag is null. Otherwise it pads the tag with one space on each side and
     * spans the whole padded text with the true flag. For "work" the text is " work " (length 6),
     * and the span covers 0 to 6, which is tag.length() + 2.
     */
    public Spannable getSpannableMetaTag(Context context, String tag) {
        String text = "";
        Spannable spannable = null;

        if (null != tag) {
            text += " " + tag + " ";
            this.spannableTags = new SpannableString(text);

            this.spannableTags.setSpan(
                    new RoundedBackgroundSpan(context, true), 0, tag.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable = spannableTags;
        }
        return spannable;
    }

    /**
     * Joins tag names into one string and gives each name its own rounded-background span, plus a
     * ClickableTag span over the same range when onClick is given. If tagMeta is present, it is
     * appended last and styled with the true flag. Explicit tags take precedence. When tags is
     * null, the entity's stored tag links are used instead, which may query the database. Returns
     * null when tags and tagMeta are both null and the stored list is null or empty.
     */
    public Spannable getSpannableTags(Context context, List<Tag> tags, View.OnClickListener onClick, String tagMeta ) {
        int[] offsets = null;
        Spannable spannable = null;
        List<Tag> tgs = null;

        // Short-circuiting means the stored list is read here only when tags and tagMeta are both
        // null. With no session attached and nothing cached, reading it throws DaoException.
        if(null != tags || null != tagMeta ||
                (this.getTagsForTimeEntryList() != null && this.getTagsForTimeEntryList().size() > 0)) {
            StringBuilder sb = new StringBuilder();

            if (tags == null) {
                List<TagsForTimeEntry> ts = this.getTagsForTimeEntryList();
                if (tagMeta != null) {
                    // One slot for each tag start, one for the end of the last tag, and one more
                    // for the end of tagMeta when it is present.
                    offsets = new int[ts.size() + 2];
                } else {
                    offsets = new int[ts.size() + 1];
                }

                for (int index = 0; index < ts.size(); index++) {
                    // offsets[i] is the text length before tag i's separator, so tag i's span
                    // starts from this point.
                    offsets[index] = sb.length();
                    // The first name gets one leading space and later names get two. The span loop
                    // later skips one of those two with +1.
                    if (sb.length() > 0) {
                        sb.append("  ");
                    } else {
                        sb.append(" ");
                    }
                    sb.append(ts.get(index).getTag().getTagName());
                }
                // End of the last tag name; for an empty list this stays 0.
                offsets[ts.size()] = sb.length();
                if (tagMeta != null) {
                    sb.append(" ");
                    sb.append(tagMeta);
                    // With names "a" and "bc" and tagMeta "m", the text is " a  bc m" and offsets
                    // become [0, 2, 6, 8].
                    offsets[ts.size() + 1] = sb.length();
                }
            } else if(null != tags) {
                // Same layout as the branch above, built from the given Tag objects instead of the
                // stored links.
                if (tagMeta != null) {
                    offsets = new int[tags.size() + 2];
                } else {
                    offsets = new int[tags.size() + 1];
                }

                for (int index = 0; index < tags.size(); index++) {
                    offsets[index] = sb.length();
                    if (sb.length() > 0) {
                        sb.append("  ");
                    } else {
                        sb.append(" ");
                    }
                    sb.append(tags.get(index).getTagName());
                }
                offsets[tags.size()] = sb.length();
                if (tagMeta != null) {
                    sb.append(" ");
                    sb.append(tagMeta);
                    offsets[tags.size() + 1] = sb.length();
                }
            } else if(null != tagMeta) {
                tgs = new ArrayList<>();
                if(null != tagMeta) {
                    Tag tag = new Tag();
                    tag.set_id(-1l);
                    tag.setTagName(tagMeta);
                    tag.setIsMetaTag(Boolean.TRUE);
                    tgs.add(tag);
                }

                offsets = new int[tgs.size() + 1];
                for (int index = 0; index < tgs.size(); index++) {
                    offsets[index] = sb.length();
                    if (sb.length() > 0) {
                        sb.append("  ");
                    } else {
                        sb.append(" ");
                    }
                    sb.append(tgs.get(index).getTagName());
                }
                offsets[tgs.size()] = sb.length();
            }

            spannable = spannableTags = new SpannableString(sb.toString());
            // Index 1 spans from offsets[0], leading space included. Each later index starts one
            // past offsets[index-1], skipping one separator space. For [0, 2, 6, 8] this gives "
            // a" at 0..2, " bc" at 3..6 and "m" at 7..8. An array with a single slot sets no span
            // and leaves plain text.
            for (int index = 1; index < offsets.length; index++) {
                if(index > 1) {
                    // Only the final segment, and only when tagMeta was appended, counts as the
                    // meta tag and gets the true flag.
                    if(tagMeta != null && index == offsets.length-1){
                        if(onClick != null) {
                            spannable.setSpan(
                                    new ClickableTag(onClick, (offsets[index - 1] + 1), offsets[index], true),
                                    offsets[index - 1] + 1, offsets[index],
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        spannable.setSpan(
                                new RoundedBackgroundSpan(context, true), offsets[index - 1] + 1, offsets[index],
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if(onClick != null) {
                            spannable.setSpan(
                                    new ClickableTag(onClick, (offsets[index-1] + 1), offsets[index], false),
                                    offsets[index-1] + 1, offsets[index],
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        spannable.setSpan(
                                new RoundedBackgroundSpan(context, false), offsets[index-1] + 1, offsets[index],
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // Reached with the meta flag when the first segment is also the last, for
                    // example with no names and only tagMeta "m": the text " m" spans 0..2.
                    if(tagMeta != null && index == offsets.length-1){
                        if(onClick != null) {
                            spannable.setSpan(
                                    new ClickableTag(onClick, offsets[index-1], offsets[index], true),
                                    offsets[index-1], offsets[index],
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        spannable.setSpan(
                                new RoundedBackgroundSpan(context, true), offsets[index-1], offsets[index],
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if(onClick != null) {
                            spannable.setSpan(
                                    new ClickableTag(onClick, offsets[index-1], offsets[index], false),
                                    offsets[index-1], offsets[index],
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        spannable.setSpan(
                                new RoundedBackgroundSpan(context, false), offsets[index-1], offsets[index],
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }

        }
        return spannable;
    }

    public Long getTime_id() {
        return time_id;
    }

    public void setTime_id(Long time_id) {
        this.time_id = time_id;
    }

    public Long getCat_id() {
        return cat_id;
    }

    public void setCat_id(Long cat_id) {
        this.cat_id = cat_id;
    }

    public Long getItem_id() {
        return item_id;
    }

    public void setItem_id(Long item_id) {
        this.item_id = item_id;
    }

    public String getTimeDetails() {
        return timeDetails;
    }

    public void setTimeDetails(String timeDetails) {
        this.timeDetails = timeDetails;
    }

    public Long getTimeElapsed() {
        return timeElapsed;
    }

    public void setTimeElapsed(Long timeElapsed) {
        this.timeElapsed = timeElapsed;
    }

    public Long getTimeStartEvent() {
        return timeStartEvent;
    }

    public void setTimeStartEvent(Long timeStartEvent) {
        this.timeStartEvent = timeStartEvent;
    }

    public Long getTimeEndEvent() {
        return timeEndEvent;
    }

    public void setTimeEndEvent(Long timeEndEvent) {
        this.timeEndEvent = timeEndEvent;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Long updateAt) {
        this.updateAt = updateAt;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getMeta_Tag() {
        return meta_Tag;
    }

    public void setMeta_Tag(String meta_Tag) {
        this.meta_Tag = meta_Tag;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        // Reloads only when the cached key differs from the current cat_id, so a call to setCat_id
        // makes the next call query again.
        Long __key = this.cat_id;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // The load runs outside the lock; only the object and its key are assigned under it,
            // so they always change together.
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        synchronized (this) {
            this.category = category;
            // Keeps cat_id in step with the object and records it as resolved, so the next
            // getCategory returns this object without a query. A null category clears cat_id.
            cat_id = category == null ? null : category.get_id();
            category__resolvedKey = cat_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Item getItem() {
        Long __key = this.item_id;
        if (item__resolvedKey == null || !item__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemDao targetDao = daoSession.getItemDao();
            // Same pattern as getCategory: load outside the lock, then store the object and its
            // key together.
            Item itemNew = targetDao.load(__key);
            synchronized (this) {
                item = itemNew;
            	item__resolvedKey = __key;
            }
        }
        return item;
    }

    public void setItem(Item item) {
        synchronized (this) {
            this.item = item;
            // Keeps item_id in step with the object and marks it resolved, so getItem will not
            // query for it.
            item_id = item == null ? null : item.get_id();
            item__resolvedKey = item_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TagsForTimeEntry> getTagsForTimeEntryList() {
        // Loaded once by time_id and kept until resetTagsForTimeEntryList. Edits to the returned
        // list are not written back.
        if (tagsForTimeEntryList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TagsForTimeEntryDao targetDao = daoSession.getTagsForTimeEntryDao();
            List<TagsForTimeEntry> tagsForTimeEntryListNew = targetDao._queryTimeEntries_TagsForTimeEntryList(time_id);
            synchronized (this) {
                // Checked again under the lock, so if another thread stored a list first, that
                // list is kept and this query result is dropped.
                if(tagsForTimeEntryList == null) {
                    tagsForTimeEntryList = tagsForTimeEntryListNew;
                }
            }
        }
        return tagsForTimeEntryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTagsForTimeEntryList() {
        tagsForTimeEntryList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, which TimeEntriesDao.attachEntity calls.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
