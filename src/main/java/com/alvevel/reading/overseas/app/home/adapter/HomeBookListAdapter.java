/*
 * Feeds a ListView of books laid out as a zigzag path: each row but the last shows the cover of
 * its own Perusalinfo in one slot and the cover of the following entry in the other, with lock or
 * status badges only for its own entry. getItemViewType picks the layout: the first row is a
 * header, and later rows go left or right by the parity of the sequence index. getView then
 * inflates one of three layouts, caches its children in a ViewHolder and rebinds images, badges
 * and click handlers on every call. Tapping an unlocked slot opens BookListDialogFragment with
 * that entry in its arguments; tapping a locked one shows UnLockDialog, and once its long touch
 * finishes, HomeDepository.bookUnLock runs, and its success merges the returned data into the
 * entry, moves the shared HomeEntry's current sequence and redraws the list. The list passed in is
 * held by reference and edited in place by the add and remove helpers, each of which triggers a
 * redraw.
 */
package com.alvevel.reading.overseas.app.home.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.home.BookListDialogFragment;
import com.alvevel.reading.overseas.app.home.deposity.HomeDepository;
import com.alvevel.reading.overseas.app.home.model.HomeEntry;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.alvevel.reading.overseas.app.home.widget.HexagonImageView;
import com.alvevel.reading.overseas.app.home.widget.UnLockDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Adapter with one row per Perusalinfo; the listener and HomeEntry are not constructor arguments
 * and are supplied through setters.
 */
@SuppressLint("DefaultLocale")
public class HomeBookListAdapter extends BaseAdapter {

    /**
     * Bundle key under which the tapped Perusalinfo is handed to BookListDialogFragment, so the
     * fragment must read it back with this same key.
     */
    public static final String KEY_PERUSALINFO = "Perusalinfo";

    /**
     * Value of getLock() that marks an entry as open; any other value is drawn with the lock icon
     * and routed to the unlock dialog when tapped.
     */
    public static final int ITEM_UNLOCK = 0;

    /**
     * Shares the value 1 with ITEM_COMPLETE; getView compares lock values only against 0 or
     * ITEM_UNLOCK, so any non-zero lock value, not just 1, counts as locked.
     */
    public static final int ITEM_LOCK = 1;

    /**
     * Value of getComplete() that earns the ok badge on an unlocked entry; it is checked before
     * the go badge, so a completed entry never shows go.
     */
    public static final int ITEM_COMPLETE = 1;

    /**
     * View type ids must lie in the range 0 to getViewTypeCount() - 1, as ListView requires; here
     * they are 0, 1 and 2.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_LEFT = 1;
    private static final int ITEM_TYPE_RIGHT = 2;

    /**
     * Used both to inflate row layouts and as the host for the dialog fragment and the unlock
     * dialog.
     */
    private FragmentActivity activity;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after the
     * next notifyDataSetChanged.
     */
    private List<Perusalinfo> data;
    /**
     * Optional; notified only after a successful unlock, once the entry and HomeEntry are updated
     * and notifyDataSetChanged has been called.
     */
    private onBookUnLockListener lockListener;
    /**
     * Shared progress record: its current sequence selects the go entry in checkGo and is
     * overwritten by each successful unlock. It is null until setHomeEntry is called.
     */
    private HomeEntry homeEntry;

    /**
     * Sets neither the listener nor the HomeEntry; setHomeEntry has to be called before rows are
     * bound.
     */
    public HomeBookListAdapter(FragmentActivity activity, List<Perusalinfo> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // One row per entry, even though each row also shows the next entry's cover in its second
        // slot.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Position 0 is always the header, whatever its data. Later rows follow the parity of the
     * sequence index, not the position, so inserting entries at the front does not flip existing
     * rows. Example: sequence index 3 gives 3 % 2 = 1, the left layout; index 4 gives 0, the right
     * layout; a negative odd index gives -1, which is also non-zero and so also left.
     */
    @Override
    public int getItemViewType(int position) {
        final Perusalinfo info = data.get(position);
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        if (info.getSequenceindex() % 2 != 0) {
            return ITEM_TYPE_LEFT;
        } else if (info.getSequenceindex() % 2 == 0) {
            return ITEM_TYPE_RIGHT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ids from getItemViewType so ListView keeps one recycle
        // pool per layout; that is what lets getView trust the ViewHolder tag of a recycled
        // convertView.
        return 3;
    }

    /**
     * Rebinds the whole row on each call, because a recycled convertView may still carry images,
     * visibility and listeners from another position. The header and left layouts put this entry
     * in the left slot and the next entry in the right slot; the right layout mirrors that. Only
     * this entry's lock and badge icons are set here; the neighbour slot gets its cover and a
     * click handler that follows the neighbour's own lock value.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_HEADER: {
                // Inflate and look up children only for a fresh view; a recycled view comes from
                // this type's pool and already carries its holder in the tag.
                if (convertView == null) {
                    // attachToRoot is false because ListView attaches the returned view itself;
                    // passing the parent still lets its layout params apply.
                    convertView = LayoutInflater.from(activity).inflate(R.layout.book_list_item_header, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.book_list_bg = convertView.findViewById(R.id.book_list_bg);
                    holder.road_bg = convertView.findViewById(R.id.book_list_road_bg);
                    holder.left_container = convertView.findViewById(R.id.book_list_left_container);
                    holder.left_iv = convertView.findViewById(R.id.book_list_left_iv);
                    holder.left_lock_iv = convertView.findViewById(R.id.book_list_left_lock_iv);
                    holder.left_finish_iv = convertView.findViewById(R.id.book_list_left_finish_iv);
                    holder.right_container = convertView.findViewById(R.id.book_list_right_container);
                    holder.right_iv = convertView.findViewById(R.id.book_list_right_iv);
                    holder.right_lock_iv = convertView.findViewById(R.id.book_list_right_lock_iv);
                    holder.right_finish_iv = convertView.findViewById(R.id.book_list_right_finish_iv);
                    convertView.setTag(holder);
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // The last entry has no successor, so the neighbour slot and the connecting road
                // graphic are hidden instead of reading data.get(position + 1). Example: with 5
                // entries, position 4 hides them, while position 3 shows entry 4's cover on the
                // right.
                if (position == getCount() - 1) {
                    holder.right_container.setVisibility(View.INVISIBLE);
                    holder.road_bg.setVisibility(View.INVISIBLE);
                } else {
                    // Set visible again explicitly, because a recycled view may have been the last
                    // row before.
                    holder.right_container.setVisibility(View.VISIBLE);
                    holder.road_bg.setVisibility(View.VISIBLE);
                    AppInstances.getImageLoader().displayImage(data.get(position + 1).getCover(), holder.right_iv);
                }
                AppInstances.getImageLoader().displayImage(data.get(position).getCover(), holder.left_iv);
                // For an unlocked entry: complete shows type_ok, otherwise the entry matching
                // HomeEntry's current sequence shows type_go, otherwise no badge. A locked entry
                // shows only the lock icon.
                if (data.get(position).getLock() == 0) {
                    //0为unlock
                    holder.left_lock_iv.setVisibility(View.INVISIBLE);
                    holder.left_finish_iv.setVisibility(View.VISIBLE);
                    // The checkGo call in the next branch dereferences homeEntry, so binding an
                    // unlocked, incomplete entry before setHomeEntry throws a
                    // NullPointerException.
                    if (data.get(position).getComplete() == ITEM_COMPLETE) {
                        holder.left_finish_iv.setBackgroundResource(R.drawable.type_ok);
                    } else if (checkGo(data.get(position))) {
                        holder.left_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        holder.left_finish_iv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.left_lock_iv.setVisibility(View.VISIBLE);
                    holder.left_finish_iv.setVisibility(View.INVISIBLE);
                }
                // Listeners are replaced on every bind so a recycled view never keeps its old
                // position's handler. The handler calls data.get(position) at click time, so it
                // sees the entry as it is then, not as it was at bind time.
                holder.left_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.get(position).getLock() == ITEM_UNLOCK) {
                            BookListDialogFragment fragment = new BookListDialogFragment();
                            final Bundle bundle = new Bundle();
                            // The cast requires Perusalinfo to be Serializable; the entry is
                            // stored under KEY_PERUSALINFO for the fragment to read back.
                            bundle.putSerializable(KEY_PERUSALINFO, (Serializable) data.get(position));
                            fragment.setArguments(bundle);
                            fragment.showAllowingLoss(activity.getSupportFragmentManager(), "BookListDialogFragment");
                        } else {
                            // The unlock request is sent only from onFinish, after UnLockDialog
                            // reports a completed long touch.
                            new UnLockDialog().show(activity, new UnLockDialog.OnLongTouchFinish() {
                                @Override
                                public void onFinish() {
                                    // The entry is looked up again when the gesture ends, so the
                                    // update goes to whatever entry sits at this position at that
                                    // moment.
                                    final Perusalinfo item = data.get(position);
                                    // This listener handles only success; the entry's level and
                                    // sequence tell HomeDepository which book to unlock.
                                    HomeDepository.bookUnLock(activity, true, item.getLevel(), item.getSequence(), new HomeDepository.onUnLockListener() {
                                        @Override
                                        public void onSuccess(Perusalinfo perusalinfo) {
                                            // Order matters. First the returned data is merged
                                            // into the list entry, then HomeEntry's current
                                            // sequence moves to the unlocked book so checkGo picks
                                            // it on redraw, then the redraw is requested, and only
                                            // then is the outside listener told, so it already
                                            // sees the updated entry.
                                            item.updateInfo(perusalinfo);
                                            homeEntry.setCursequence(perusalinfo.getSequence());
                                            notifyDataSetChanged();
                                            if (lockListener != null) {
                                                lockListener.onUnLockSuccess(perusalinfo);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                // Neighbour slot of the header row: it acts on data.get(position + 1), the entry
                // whose cover it shows. On the last row it is INVISIBLE and so receives no clicks,
                // which keeps position + 1 in range.
                holder.right_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                            BookListDialogFragment fragment = new BookListDialogFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable(KEY_PERUSALINFO, (Serializable) data.get(position + 1));
                            fragment.setArguments(bundle);
                            fragment.showAllowingLoss(activity.getSupportFragmentManager(), "BookListDialogFragment");
                        } else {
                            new UnLockDialog().show(activity, new UnLockDialog.OnLongTouchFinish() {
                                @Override
                                public void onFinish() {
                                    final Perusalinfo item = data.get(position + 1);
                                    HomeDepository.bookUnLock(activity, true, item.getLevel(), item.getSequence(), new HomeDepository.onUnLockListener() {
                                        @Override
                                        public void onSuccess(Perusalinfo perusalinfo) {
                                            item.updateInfo(perusalinfo);
                                            homeEntry.setCursequence(perusalinfo.getSequence());
                                            notifyDataSetChanged();
                                            if (lockListener != null) {
                                                lockListener.onUnLockSuccess(perusalinfo);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                break;
            }
            // Same binding as the header, with the left-row layout resource: this entry on the
            // left and the next entry on the right.
            case ITEM_TYPE_LEFT: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.book_list_item_left, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.book_list_bg = convertView.findViewById(R.id.book_list_bg);
                    holder.road_bg = convertView.findViewById(R.id.book_list_road_bg);
                    holder.left_container = convertView.findViewById(R.id.book_list_left_container);
                    holder.left_iv = convertView.findViewById(R.id.book_list_left_iv);
                    holder.left_lock_iv = convertView.findViewById(R.id.book_list_left_lock_iv);
                    holder.left_finish_iv = convertView.findViewById(R.id.book_list_left_finish_iv);
                    holder.right_container = convertView.findViewById(R.id.book_list_right_container);
                    holder.right_iv = convertView.findViewById(R.id.book_list_right_iv);
                    holder.right_lock_iv = convertView.findViewById(R.id.book_list_right_lock_iv);
                    holder.right_finish_iv = convertView.findViewById(R.id.book_list_right_finish_iv);
                    convertView.setTag(holder);
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (position == getCount() - 1) {
                    holder.right_container.setVisibility(View.INVISIBLE);
                    holder.road_bg.setVisibility(View.INVISIBLE);
                } else {
                    holder.right_container.setVisibility(View.VISIBLE);
                    holder.road_bg.setVisibility(View.VISIBLE);
                    AppInstances.getImageLoader().displayImage(data.get(position + 1).getCover(), holder.right_iv);
                }
                AppInstances.getImageLoader().displayImage(data.get(position).getCover(), holder.left_iv);
                // Compares with ITEM_UNLOCK where the header case compares with 0; both are the
                // same value.
                if (data.get(position).getLock() == ITEM_UNLOCK) {
                    //0为unlock
                    holder.left_lock_iv.setVisibility(View.INVISIBLE);
                    holder.left_finish_iv.setVisibility(View.VISIBLE);
                    if (data.get(position).getComplete() == ITEM_COMPLETE) {
                        holder.left_finish_iv.setBackgroundResource(R.drawable.type_ok);
                    } else if (checkGo(data.get(position))) {
                        holder.left_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        holder.left_finish_iv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.left_lock_iv.setVisibility(View.VISIBLE);
                    holder.left_finish_iv.setVisibility(View.INVISIBLE);
                }
                holder.left_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.get(position).getLock() == ITEM_UNLOCK) {
                            BookListDialogFragment fragment = new BookListDialogFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable(KEY_PERUSALINFO, (Serializable) data.get(position));
                            fragment.setArguments(bundle);
                            fragment.showAllowingLoss(activity.getSupportFragmentManager(), "BookListDialogFragment");
                        } else {
                            new UnLockDialog().show(activity, new UnLockDialog.OnLongTouchFinish() {
                                @Override
                                public void onFinish() {
                                    final Perusalinfo item = data.get(position);
                                    HomeDepository.bookUnLock(activity, true, item.getLevel(), item.getSequence(), new HomeDepository.onUnLockListener() {
                                        @Override
                                        public void onSuccess(Perusalinfo perusalinfo) {
                                            item.updateInfo(perusalinfo);
                                            homeEntry.setCursequence(perusalinfo.getSequence());
                                            notifyDataSetChanged();
                                            if (lockListener != null) {
                                                lockListener.onUnLockSuccess(perusalinfo);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                // As in the header row, the right slot belongs to the next entry, position + 1.
                holder.right_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                            BookListDialogFragment fragment = new BookListDialogFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable(KEY_PERUSALINFO, (Serializable) data.get(position + 1));
                            fragment.setArguments(bundle);
                            fragment.showAllowingLoss(activity.getSupportFragmentManager(), "BookListDialogFragment");
                        } else {
                            new UnLockDialog().show(activity, new UnLockDialog.OnLongTouchFinish() {
                                @Override
                                public void onFinish() {
                                    final Perusalinfo item = data.get(position + 1);
                                    HomeDepository.bookUnLock(activity, true, item.getLevel(), item.getSequence(), new HomeDepository.onUnLockListener() {
                                        @Override
                                        public void onSuccess(Perusalinfo perusalinfo) {
                                            item.updateInfo(perusalinfo);
                                            homeEntry.setCursequence(perusalinfo.getSequence());
                                            notifyDataSetChanged();
                                            if (lockListener != null) {
                                                lockListener.onUnLockSuccess(perusalinfo);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                break;
            }
            // Mirror of the left layout: this entry sits in the right slot and the next entry in
            // the left slot, so every left and right reference below is swapped.
            case ITEM_TYPE_RIGHT: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.book_list_item_right, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.book_list_bg = convertView.findViewById(R.id.book_list_bg);
                    holder.road_bg = convertView.findViewById(R.id.book_list_road_bg);
                    holder.left_container = convertView.findViewById(R.id.book_list_left_container);
                    holder.left_iv = convertView.findViewById(R.id.book_list_left_iv);
                    holder.left_lock_iv = convertView.findViewById(R.id.book_list_left_lock_iv);
                    holder.left_finish_iv = convertView.findViewById(R.id.book_list_left_finish_iv);
                    holder.right_container = convertView.findViewById(R.id.book_list_right_container);
                    holder.right_iv = convertView.findViewById(R.id.book_list_right_iv);
                    holder.right_lock_iv = convertView.findViewById(R.id.book_list_right_lock_iv);
                    holder.right_finish_iv = convertView.findViewById(R.id.book_list_right_finish_iv);
                    convertView.setTag(holder);
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // On the last row it is the left slot that has no successor to show, so it is
                // hidden together with the road.
                if (position == getCount() - 1) {
                    holder.left_container.setVisibility(View.INVISIBLE);
                    holder.road_bg.setVisibility(View.INVISIBLE);
                } else {
                    holder.left_container.setVisibility(View.VISIBLE);
                    holder.road_bg.setVisibility(View.VISIBLE);
                    AppInstances.getImageLoader().displayImage(data.get(position + 1).getCover(), holder.left_iv);
                }
                AppInstances.getImageLoader().displayImage(data.get(position).getCover(), holder.right_iv);
                // In this layout this entry's lock and badge icons are the right-side ones.
                if (data.get(position).getLock() == ITEM_UNLOCK) {
                    //0为unlock
                    holder.right_lock_iv.setVisibility(View.INVISIBLE);
                    holder.right_finish_iv.setVisibility(View.VISIBLE);
                    if (data.get(position).getComplete() == ITEM_COMPLETE) {
                        holder.right_finish_iv.setBackgroundResource(R.drawable.type_ok);
                    } else if (checkGo(data.get(position))) {
                        holder.right_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        holder.right_finish_iv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.right_lock_iv.setVisibility(View.VISIBLE);
                    holder.right_finish_iv.setVisibility(View.INVISIBLE);
                }
                // In this layout the left slot belongs to the next entry, position + 1, and is
                // hidden on the last row.
                holder.left_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                            BookListDialogFragment fragment = new BookListDialogFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable(KEY_PERUSALINFO, (Serializable) data.get(position + 1));
                            fragment.setArguments(bundle);
                            fragment.showAllowingLoss(activity.getSupportFragmentManager(), "BookListDialogFragment");
                        } else {
                            new UnLockDialog().show(activity, new UnLockDialog.OnLongTouchFinish() {
                                @Override
                                public void onFinish() {
                                    final Perusalinfo item = data.get(position + 1);
                                    HomeDepository.bookUnLock(activity, true, item.getLevel(), item.getSequence(), new HomeDepository.onUnLockListener() {
                                        @Override
                                        public void onSuccess(Perusalinfo perusalinfo) {
                                            item.updateInfo(perusalinfo);
                                            homeEntry.setCursequence(perusalinfo.getSequence());
                                            notifyDataSetChanged();
                                            if (lockListener != null) {
                                                lockListener.onUnLockSuccess(perusalinfo);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                // In this layout the right slot belongs to this row's own entry.
                holder.right_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.get(position).getLock() == ITEM_UNLOCK) {
                            BookListDialogFragment fragment = new BookListDialogFragment();
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable(KEY_PERUSALINFO, (Serializable) data.get(position));
                            fragment.setArguments(bundle);
                            fragment.showAllowingLoss(activity.getSupportFragmentManager(), "BookListDialogFragment");
                        } else {
                            new UnLockDialog().show(activity, new UnLockDialog.OnLongTouchFinish() {
                                @Override
                                public void onFinish() {
                                    final Perusalinfo item = data.get(position);
                                    HomeDepository.bookUnLock(activity, true, item.getLevel(), item.getSequence(), new HomeDepository.onUnLockListener() {
                                        @Override
                                        public void onSuccess(Perusalinfo perusalinfo) {
                                            item.updateInfo(perusalinfo);
                                            homeEntry.setCursequence(perusalinfo.getSequence());
                                            notifyDataSetChanged();
                                            if (lockListener != null) {
                                                lockListener.onUnLockSuccess(perusalinfo);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                break;
            }
        }
        // Returns the recycled view when one was passed in, otherwise the freshly inflated one.
        return convertView;
    }

    /**
     * True when this entry's sequence equals HomeEntry's current sequence. Example: with a current
     * sequence of 7, only the entry with sequence 7 gets type_go, and only if it is unlocked and
     * not complete.
     */
    private boolean checkGo(Perusalinfo perusalinfo) {
        return perusalinfo.getSequence() == homeEntry.getCursequence();
    }

    /**
     * Call before the list is displayed; checkGo reads this object and every unlock success writes
     * its current sequence.
     */
    public void setHomeEntry(HomeEntry homeEntry) {
        this.homeEntry = homeEntry;
    }

    /**
     * Replaces the held list with the caller's instance, which the add and remove helpers will
     * then modify directly.
     */
    public void updateListViewData(List<Perusalinfo> perusalinfos) {
        this.data = perusalinfos;
        notifyDataSetChanged();
    }

    /**
     * The new entry becomes position 0 and so the header row, and every other entry moves down one
     * position; the former first entry now gets a left or right layout from its sequence parity.
     */
    public void addFirst(Perusalinfo perusalinfo) {
        this.data.add(0, perusalinfo);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given order: the first element of perusalinfos becomes position 0. The held list
     * must support insertion.
     */
    public void addAllFirst(List<Perusalinfo> perusalinfos) {
        this.data.addAll(0, perusalinfos);
        notifyDataSetChanged();
    }

    /**
     * Appends entries; the previous last row now has a successor, so after the redraw it shows the
     * next cover and the road instead of hiding them.
     */
    public void addAllend(List<Perusalinfo> perusalinfos) {
        this.data.addAll(perusalinfos);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the given one, as List.remove(Object) does; if none
     * matches, the list stays the same but the redraw still happens.
     */
    public void remove(Perusalinfo perusalinfo) {
        this.data.remove(perusalinfo);
        notifyDataSetChanged();
    }

    /**
     * Bounds-checked lookup: returns null rather than throwing when position is outside 0 to size
     * - 1, which covers every position of an empty list.
     */
    public Perusalinfo getPerusalinfo(int position) {
        if (position >= 0 && position <= data.size() - 1) {
            return data.get(position);
        } else {
            return null;
        }
    }

    /**
     * Reads index 0 directly, so an empty list throws IndexOutOfBoundsException, unlike
     * getPerusalinfo.
     */
    public Perusalinfo getFirstData() {
        return data.get(0);
    }

    /**
     * On an empty list size() - 1 is -1, which List.get rejects with IndexOutOfBoundsException.
     */
    public Perusalinfo getLastData() {
        return data.get(data.size() - 1);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, since the success path
     * checks for null.
     */
    public void setOnUnLockListener(onBookUnLockListener lockListener) {
        this.lockListener = lockListener;
    }

    /**
     * Called after a successful unlock with the Perusalinfo returned by HomeDepository, not the
     * list entry it was merged into.
     */
    public interface onBookUnLockListener {
        void onUnLockSuccess(Perusalinfo perusalinfo);
    }

    /**
     * One holder type for all three layouts, which share the same view ids; it is stored in the
     * row's tag so findViewById runs only once per inflated view.
     */
    static class ViewHolder {
        ConstraintLayout book_list_bg;
        ImageView road_bg;
        ConstraintLayout left_container;
        /**
         * Cover slots are HexagonImageView instances, into which the image loader draws the value
         * of getCover().
         */
        HexagonImageView left_iv;
        ImageView left_lock_iv;
        ImageView left_finish_iv;
        ConstraintLayout right_container;
        HexagonImageView right_iv;
        ImageView right_lock_iv;
        ImageView right_finish_iv;
    }
}
