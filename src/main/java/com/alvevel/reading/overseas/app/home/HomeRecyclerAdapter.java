/*
 * Backs a list of book levels in which each adapter position draws its own item in one hexagon
 * slot and the following item in the other slot. It picks a header, left-first or right-first
 * layout from the position and the item's sequence index. Bind reads lock and complete flags from
 * the shared data list and compares each item's sequence with the current sequence held in the
 * HomeEntry, so setHomeEntry must be called before rows bind or update methods run. Tapping an
 * unlocked slot records it as the dialog item and forwards it to the click listener. Tapping a
 * locked slot opens an unlock dialog, calls HomeDepository.bookUnLock, patches the item in place,
 * moves the current sequence and redraws every row.
 */
package com.alvevel.reading.overseas.app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.home.deposity.HomeDepository;
import com.alvevel.reading.overseas.app.home.model.HomeEntry;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.alvevel.reading.overseas.app.home.widget.HexagonImageView;
import com.alvevel.reading.overseas.app.home.widget.UnLockDialog;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.perusal.model.Perusal;

import java.util.HashMap;
import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.HomeViewHolder> {
    /**
     * Rows are built from this list. The adapter stores the caller's reference, so additions made
     * through addAllend or addAllFirst land in that same list.
     */
    private List<Perusalinfo> data;
    private FragmentActivity activity;
    /**
     * Holds the current sequence. checkGo reads it during bind, and every update and unlock path
     * writes it, so it must be set before the first unlocked row binds or any update method runs.
     */
    private HomeEntry homeEntry;

    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_LEFT = 1;
    private static final int ITEM_TYPE_RIGHT = 2;

    /**
     * Called after HomeDepository.bookUnLock reports success, once the result is already merged
     * into the list and the rows are redrawn.
     */
    public interface onBookUnLockListener {
        void onUnLockSuccess(Perusalinfo perusalinfo);
    }

    private onBookUnLockListener lockListener;

    /**
     * Optional; while it is null, a successful unlock still updates the list but notifies no one.
     */
    public void setOnUnLockListener(onBookUnLockListener lockListener) {
        this.lockListener = lockListener;
    }

    /**
     * Called when an already unlocked slot is tapped; by then getDiaPerusalinfo already returns
     * the same item.
     */
    public interface onBookUnLockClickListener {
        void onUnLockClick(Perusalinfo perusalinfo);
    }

    private onBookUnLockClickListener onBookUnLockClickListener;

    public void setOnBookUnLockClickListener(HomeRecyclerAdapter.onBookUnLockClickListener onBookUnLockClickListener) {
        this.onBookUnLockClickListener = onBookUnLockClickListener;
    }

    public void setHomeEntry(HomeEntry homeEntry) {
        this.homeEntry = homeEntry;
    }

    /**
     * The activity inflates rows and also hosts the unlock dialog and the analytics calls. The
     * list is kept by reference, not copied.
     */
    public HomeRecyclerAdapter(FragmentActivity activity, List<Perusalinfo> data) {
        this.activity = activity;
        this.data = data;
    }

    public static final int ITEM_COMPLETE = 1;
    /**
     * ITEM_LOCK shares the value 1 with ITEM_COMPLETE, but bind and click code only compare
     * getLock() against ITEM_UNLOCK, so any lock value other than 0 counts as locked.
     */
    public static final int ITEM_LOCK = 1;
    public static final int ITEM_UNLOCK = 0;

    //判断是否已经到当前闯关
    private boolean checkGo(Perusalinfo item) {
        // Marks the level the user is on. With cursequence 5, an unlocked item of sequence 5 gets
        // the go badge and one of sequence 4 does not, whatever their complete flag.
        return item.getSequence() == homeEntry.getCursequence();
    }

    /**
     * Merges the new state into every item whose sequence index matches and moves the current
     * sequence to the incoming one. With no match, the list and current sequence stay as they
     * were, yet all rows are still rebound.
     */
    public void updatePerusalinfo(Perusalinfo perusalinfo) {
        for (int i = 0; i < data.size(); i++) {
            Perusalinfo item = data.get(i);
            if (item.getSequenceindex() == perusalinfo.getSequenceindex()) {
                item.updateInfo(perusalinfo);
                homeEntry.setCursequence(perusalinfo.getSequence());
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Same matching and merging as updatePerusalinfo, including the move of the current sequence,
     * followed by a full rebind.
     */
    public void updateGoToNext(Perusalinfo perusalinfo) {
        for (int i = 0; i < data.size(); i++) {
            Perusalinfo item = data.get(i);
            if (item.getSequenceindex() == perusalinfo.getSequenceindex()) {

                item.updateInfo(perusalinfo);

                homeEntry.setCursequence(perusalinfo.getSequence());
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Merges a Perusal into items with the same sequence index but leaves the current sequence
     * untouched, so go badges stay where they were.
     */
    public void updateDiaInfo(Perusal perusal) {
        for (int i = 0; i < data.size(); i++) {
            Perusalinfo item = data.get(i);
            if (item.getSequenceindex() == perusal.getSequenceindex()) {
                item.updateInfo(perusal);
            }
        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        Perusalinfo item = data.get(position);
        // Position 0 is checked before parity, so the first row always uses the header layout
        // whatever its sequence index.
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (item.getSequenceindex() % 2 != 0) {
            return ITEM_TYPE_LEFT;
        } else if (item.getSequenceindex() % 2 == 0) {
            return ITEM_TYPE_RIGHT;
        }

        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;

        // Each layout must contain the views its bind branch uses, because the findViewById
        // results are used without null checks.
        if (viewType == ITEM_TYPE_HEADER) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.book_list_item_header, parent, false);
        } else if (viewType == ITEM_TYPE_LEFT) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.book_list_item_left, parent, false);
        } else if (viewType == ITEM_TYPE_RIGHT) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.book_list_item_right, parent, false);
        }

        return new HomeViewHolder(itemView);
    }

    public void addAllend(List<Perusalinfo> infoList) {
        // Appends after the current last item. The previous last row gains a partner, which the
        // full rebind then draws.
        data.addAll(infoList);

        notifyDataSetChanged();
    }

    public void addAllFirst(List<Perusalinfo> infoList) {
        data.addAll(0, infoList);

        // Every row shifts, so all are rebound to refresh their view type and click positions.
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, as getLastData does.
     */
    public Perusalinfo getFirstData() {
        return data.get(0);
    }

    public Perusalinfo getLastData() {
        return data.get(data.size() - 1);
    }

    public void updateListViewData(List<Perusalinfo> infoList) {
        // Swaps in the caller's list itself rather than a copy, so later edits by either side
        // reach both.
        data = infoList;

        notifyDataSetChanged();
    }


    /**
     * Holds the last unlocked item whose slot was tapped. It is set just before onUnLockClick, so
     * the listener or later code can read it back.
     */
    private Perusalinfo diaPerusalinfo;

    public Perusalinfo getDiaPerusalinfo() {
        return diaPerusalinfo;
    }

    public void setDiaPerusalinfo(Perusalinfo diaPerusalinfo) {
        this.diaPerusalinfo = diaPerusalinfo;
    }

    // Each row shows the item at position together with the one after it
    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder helper, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_HEADER) {
            // The last row has no following item, so the partner slot and the road joining the two
            // are hidden instead of reading data.get(position + 1).
            if (position == getItemCount() - 1) {
                helper.right_container.setVisibility(View.INVISIBLE);
                helper.road_bg.setVisibility(View.INVISIBLE);
            } else {
                helper.right_container.setVisibility(View.VISIBLE);
                helper.road_bg.setVisibility(View.VISIBLE);
                AppInstances.getImageLoader().displayImage(data.get(position + 1).getCover(), helper.right_iv);
            }

            AppInstances.getImageLoader().displayImage(data.get(position).getCover(), helper.left_iv);

            // The partner's dim overlay mirrors its lock flag. In this row only that overlay is
            // set for the partner, not its lock or finish icon.
            if (data.size() > position + 1) {
                if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                    helper.book_list_right_dim_bg.setVisibility(View.INVISIBLE);
                } else {
                    helper.book_list_right_dim_bg.setVisibility(View.VISIBLE);
                }
            }


            // Unlocked main slot: lock and dim are hidden and the finish badge is shown, then
            // possibly hidden again below.
            if (data.get(position).getLock() == ITEM_UNLOCK) {
                helper.left_lock_iv.setVisibility(View.INVISIBLE);
                helper.book_list_left_dim_bg.setVisibility(View.INVISIBLE);
                helper.left_finish_iv.setVisibility(View.VISIBLE);

                // Badge choice with cursequence 5: sequence 5 shows go, a complete sequence 3
                // shows ok, and an incomplete sequence 6 shows nothing.
                if (data.get(position).getComplete() == ITEM_COMPLETE) {
                    if (checkGo(data.get(position))) {
                        helper.left_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        helper.left_finish_iv.setBackgroundResource(R.drawable.type_ok);
                    }
                } else {
                    if (checkGo(data.get(position))) {
                        helper.left_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        helper.left_finish_iv.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Locked: lock icon and dim overlay are shown and the badge is hidden, regardless
                // of the complete flag or current sequence.
                helper.left_lock_iv.setVisibility(View.VISIBLE);
                helper.book_list_left_dim_bg.setVisibility(View.VISIBLE);
                helper.left_finish_iv.setVisibility(View.INVISIBLE);
            }

            // The handler captures this bind's position and reads data.get(position) at tap time.
            // Every list change ends in notifyDataSetChanged, which rebinds rows so the captured
            // index stays in step with the list.
            helper.left_container.setOnClickListener(v -> {
                UMAnalyticsHelper.reportEvent(activity, "Main_Page", "点击关卡");

                HashMap<String, String> values = new HashMap<>(2);
                values.put("book_id", String.valueOf(data.get(position).getBookid()));
                values.put("level_count", String.valueOf(data.get(position).getLevel()));
                UMAnalyticsHelper.reportEvent(activity, "Stage_Page", "点击关卡", values);

                // The analytics calls above run before this check, so they fire for locked and
                // unlocked taps alike.
                if (data.get(position).getLock() == ITEM_UNLOCK) {
                    setDiaPerusalinfo(data.get(position));
                    if (onBookUnLockClickListener != null) {
                        onBookUnLockClickListener.onUnLockClick(data.get(position));
                    }
                } else {
                    // Locked path: nothing changes until the dialog's long touch finishes and
                    // bookUnLock succeeds, since only the success callback touches the adapter.
                    UnLockDialog unLockDialog = new UnLockDialog();
                    unLockDialog.show(activity, new UnLockDialog.OnLongTouchFinish() {
                        @Override
                        public void onFinish() {
                            // The item is fetched when the long touch finishes, not at tap time.
                            // The success callback keeps that object, so the merge goes to it even
                            // if the list shifts before the reply.
                            final Perusalinfo item = data.get(position);
                            // Sends the item's level and sequence; every call in this adapter
                            // passes true as the boolean argument.
                            HomeDepository.bookUnLock(activity, true,
                                    item.getLevel(),
                                    item.getSequence(),
                                    new HomeDepository.onUnLockListener() {
                                        @Override
                                        public void onSuccess(Perusalinfo perusalinfo) {
                                            // Order of steps: merge into the item first, then move
                                            // the current sequence to the unlocked one, then
                                            // rebind all rows, and only then tell lockListener, so
                                            // the listener sees the list already updated.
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
            });

            // On the last row this container is INVISIBLE, and invisible views receive no touches,
            // so data.get(position + 1) is only read when a partner item exists.
            helper.right_container.setOnClickListener(v -> {
                UMAnalyticsHelper.reportEvent(activity, "Main_Page", "点击关卡");

                if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                    setDiaPerusalinfo(data.get(position + 1));
                    if (onBookUnLockClickListener != null) {
                        onBookUnLockClickListener.onUnLockClick(data.get(position + 1));
                    }
                } else {
                    UnLockDialog unLockDialog = new UnLockDialog();
                    unLockDialog.show(activity, new UnLockDialog.OnLongTouchFinish() {
                        @Override
                        public void onFinish() {
                            final Perusalinfo item = data.get(position + 1);
                            HomeDepository.bookUnLock(activity, true,
                                    item.getLevel(),
                                    item.getSequence(),
                                    new HomeDepository.onUnLockListener() {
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
            });

        } else if (viewType == ITEM_TYPE_LEFT) {
            // Left rows lay out exactly like the header: the item at position is in the left slot
            // and the following item on the right.
            if (position == getItemCount() - 1) {
                helper.right_container.setVisibility(View.INVISIBLE);
                helper.road_bg.setVisibility(View.INVISIBLE);
            } else {
                helper.right_container.setVisibility(View.VISIBLE);
                helper.road_bg.setVisibility(View.VISIBLE);
                AppInstances.getImageLoader().displayImage(data.get(position + 1).getCover(), helper.right_iv);
            }

            AppInstances.getImageLoader().displayImage(data.get(position).getCover(), helper.left_iv);

            if (data.size() > position + 1) {
                if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                    helper.book_list_right_dim_bg.setVisibility(View.INVISIBLE);
                } else {
                    helper.book_list_right_dim_bg.setVisibility(View.VISIBLE);
                }
            }


            if (data.get(position).getLock() == ITEM_UNLOCK) {
                helper.left_lock_iv.setVisibility(View.INVISIBLE);
                helper.left_finish_iv.setVisibility(View.VISIBLE);
                helper.book_list_left_dim_bg.setVisibility(View.INVISIBLE);

                if (data.get(position).getComplete() == ITEM_COMPLETE) {
                    if (checkGo(data.get(position))) {
                        helper.left_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        helper.left_finish_iv.setBackgroundResource(R.drawable.type_ok);
                    }
                } else {
                    if (checkGo(data.get(position))) {
                        helper.left_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        helper.left_finish_iv.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                helper.left_lock_iv.setVisibility(View.VISIBLE);
                helper.book_list_left_dim_bg.setVisibility(View.VISIBLE);
                helper.left_finish_iv.setVisibility(View.INVISIBLE);
            }

            helper.left_container.setOnClickListener(v -> {
                UMAnalyticsHelper.reportEvent(activity, "Main_Page", "点击关卡");

                if (data.get(position).getLock() == ITEM_UNLOCK) {
                    setDiaPerusalinfo(data.get(position));
                    if (onBookUnLockClickListener != null) {
                        onBookUnLockClickListener.onUnLockClick(data.get(position));
                    }
                } else {
                    UnLockDialog unLockDialog = new UnLockDialog();
                    unLockDialog.show(activity, new UnLockDialog.OnLongTouchFinish() {
                        @Override
                        public void onFinish() {
                            final Perusalinfo item = data.get(position);
                            HomeDepository.bookUnLock(activity, true,
                                    item.getLevel(),
                                    item.getSequence(),
                                    new HomeDepository.onUnLockListener() {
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
            });

            helper.right_container.setOnClickListener(v -> {
                UMAnalyticsHelper.reportEvent(activity, "Main_Page", "点击关卡");

                HashMap<String, String> values = new HashMap<>(2);
                values.put("book_id", String.valueOf(data.get(position).getBookid()));
                values.put("level_count", String.valueOf(data.get(position).getLevel()));
                UMAnalyticsHelper.reportEvent(activity, "Stage_Page", "点击关卡", values);

                if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                    setDiaPerusalinfo(data.get(position + 1));
                    if (onBookUnLockClickListener != null) {
                        onBookUnLockClickListener.onUnLockClick(data.get(position + 1));
                    }
                } else {
                    UnLockDialog unLockDialog = new UnLockDialog();
                    unLockDialog.show(activity, new UnLockDialog.OnLongTouchFinish() {
                        @Override
                        public void onFinish() {
                            final Perusalinfo item = data.get(position + 1);
                            HomeDepository.bookUnLock(activity, true,
                                    item.getLevel(),
                                    item.getSequence(),
                                    new HomeDepository.onUnLockListener() {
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
            });

        } else if (viewType == ITEM_TYPE_RIGHT) {
            // Right rows mirror the others: the item at position sits in the right slot and the
            // following item in the left. On the last row it is therefore the left container and
            // the road that are hidden.
            if (position == getItemCount() - 1) {
                helper.left_container.setVisibility(View.INVISIBLE);
                helper.road_bg.setVisibility(View.INVISIBLE);
            } else {
                helper.left_container.setVisibility(View.VISIBLE);
                helper.road_bg.setVisibility(View.VISIBLE);
                AppInstances.getImageLoader().displayImage(data.get(position + 1).getCover(), helper.left_iv);
            }

            AppInstances.getImageLoader().displayImage(data.get(position).getCover(), helper.right_iv);

            // Here the partner is on the left, so its lock flag drives the left dim overlay.
            if (data.size() > position + 1) {
                if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                    helper.book_list_left_dim_bg.setVisibility(View.INVISIBLE);
                } else {
                    helper.book_list_left_dim_bg.setVisibility(View.VISIBLE);
                }
            }


            // Same lock and badge rules as the left slot of other rows, applied to the right-side
            // views.
            if (data.get(position).getLock() == ITEM_UNLOCK) {
                helper.right_lock_iv.setVisibility(View.INVISIBLE);
                helper.book_list_right_dim_bg.setVisibility(View.INVISIBLE);
                helper.right_finish_iv.setVisibility(View.VISIBLE);

                if (data.get(position).getComplete() == ITEM_COMPLETE) {
                    if (checkGo(data.get(position))) {
                        helper.right_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        helper.right_finish_iv.setBackgroundResource(R.drawable.type_ok);
                    }
                } else {
                    if (checkGo(data.get(position))) {
                        helper.right_finish_iv.setBackgroundResource(R.drawable.type_go);
                    } else {
                        helper.right_finish_iv.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                helper.right_lock_iv.setVisibility(View.VISIBLE);
                helper.book_list_right_dim_bg.setVisibility(View.VISIBLE);
                helper.right_finish_iv.setVisibility(View.INVISIBLE);
            }


            // The left slot of a right row acts on position + 1. It is invisible on the last row,
            // so that index exists whenever the slot can be tapped.
            helper.left_container.setOnClickListener(v -> {
                UMAnalyticsHelper.reportEvent(activity, "Main_Page", "点击关卡");

                HashMap<String, String> values = new HashMap<>(2);
                values.put("book_id", String.valueOf(data.get(position + 1).getBookid()));
                values.put("level_count", String.valueOf(data.get(position + 1).getLevel()));
                UMAnalyticsHelper.reportEvent(activity, "Stage_Page", "点击关卡", values);

                if (data.get(position + 1).getLock() == ITEM_UNLOCK) {
                    setDiaPerusalinfo(data.get(position + 1));

                    if (onBookUnLockClickListener != null) {
                        onBookUnLockClickListener.onUnLockClick(data.get(position + 1));
                    }
                } else {
                    UnLockDialog unLockDialog = new UnLockDialog();
                    unLockDialog.show(activity, new UnLockDialog.OnLongTouchFinish() {
                        @Override
                        public void onFinish() {
                            final Perusalinfo item = data.get(position + 1);
                            HomeDepository.bookUnLock(activity, true,
                                    item.getLevel(),
                                    item.getSequence(),
                                    new HomeDepository.onUnLockListener() {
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
            });

            // The right slot holds the item at position itself, so the unlock path here works on
            // data.get(position).
            helper.right_container.setOnClickListener(v -> {
                HashMap<String, String> values = new HashMap<>(2);
                values.put("book_id", String.valueOf(data.get(position).getBookid()));
                values.put("level_count", String.valueOf(data.get(position).getLevel()));
                UMAnalyticsHelper.reportEvent(activity, "Stage_Page", "点击关卡", values);


                if (data.get(position).getLock() == ITEM_UNLOCK) {
                    setDiaPerusalinfo(data.get(position));
                    if (onBookUnLockClickListener != null) {
                        onBookUnLockClickListener.onUnLockClick(data.get(position));
                    }
                } else {
                    UnLockDialog unLockDialog = new UnLockDialog();
                    unLockDialog.show(activity, new UnLockDialog.OnLongTouchFinish() {
                        @Override
                        public void onFinish() {
                            final Perusalinfo item = data.get(position);
                            HomeDepository.bookUnLock(activity, true,
                                    item.getLevel(),
                                    item.getSequence(),
                                    new HomeDepository.onUnLockListener() {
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
            });

        }
    }

    @Override
    public int getItemCount() {
        // Every item gets its own row, so the count is the list size even though each row also
        // draws its successor. Rows 0 and 1 of a three-item list show items 0 and 1, then 1 and 2,
        // so every item but the first is drawn twice.
        return data.size();
    }

    /**
     * Looks up both slots' views once per inflated row. findViewById returns null for an id the
     * inflated layout lacks, so that field stays null.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout book_list_bg;
        ImageView road_bg;

        ConstraintLayout left_container;
        HexagonImageView left_iv;
        ImageView left_lock_iv;
        ImageView left_finish_iv;
        HexagonImageView book_list_left_dim_bg;

        ConstraintLayout right_container;
        HexagonImageView right_iv;
        ImageView right_lock_iv;
        ImageView right_finish_iv;
        HexagonImageView book_list_right_dim_bg;

        public HomeViewHolder(View itemView) {
            super(itemView);

            book_list_bg = itemView.findViewById(R.id.book_list_bg);
            road_bg = itemView.findViewById(R.id.book_list_road_bg);

            left_container = itemView.findViewById(R.id.book_list_left_container);
            left_iv = itemView.findViewById(R.id.book_list_left_iv);
            left_lock_iv = itemView.findViewById(R.id.book_list_left_lock_iv);
            left_finish_iv = itemView.findViewById(R.id.book_list_left_finish_iv);
            book_list_left_dim_bg = itemView.findViewById(R.id.book_list_left_dim_bg);

            right_container = itemView.findViewById(R.id.book_list_right_container);
            right_iv = itemView.findViewById(R.id.book_list_right_iv);
            right_lock_iv = itemView.findViewById(R.id.book_list_right_lock_iv);
            right_finish_iv = itemView.findViewById(R.id.book_list_right_finish_iv);
            book_list_right_dim_bg = itemView.findViewById(R.id.book_list_right_dim_bg);
        }
    }


}
