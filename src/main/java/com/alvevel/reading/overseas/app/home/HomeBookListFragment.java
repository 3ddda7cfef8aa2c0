/*
 * Shows the books of the user's current level in a vertical RecyclerView and fills that list out
 * in both directions. onViewCreated builds the adapter and requests the entry. The entry observer
 * filters the books to the current level, trims them and fills the adapter, then getAllData asks
 * the view model for a neighbouring batch. Each batch arrives through the book-list observer, is
 * added at the head or the tail according to the shared dir field, and getAllData runs again.
 * Results from the book dialog and EventBus position events update the adapter's items in place.
 */
package com.alvevel.reading.overseas.app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.home.deposity.HomeDepository;
import com.alvevel.reading.overseas.app.home.model.DailyLearnList;
import com.alvevel.reading.overseas.app.home.model.HomeEntry;
import com.alvevel.reading.overseas.app.home.model.Perusalinfo;
import com.alvevel.reading.overseas.app.home.viewmodel.HomeViewModel;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.perusal.model.Perusal;

import de.greenrobot.event.EventBus;

import app.util.TypedValue2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class HomeBookListFragment extends Fragment {
    /**
     * Values of dir. A 1 means earlier books are requested from the first book and prepended; a 2
     * means later books are requested from the last book and appended.
     */
    private static final int DIR_FROM_DOWN_TO_TOP = 2;
    private static final int DIR_FROM_TOP_TO_DOWN = 1;

    private HomeEntry entry;
    private HomeViewModel homeViewModel;

    private List<Perusalinfo> mDataList = new ArrayList<>();
    private HomeRecyclerAdapter homeBookListAdapter;
    private RecyclerView book_list_view;
    private BookListDialogFragment bookListDialogFragment;
    /**
     * Set once an entry with at least one book arrives; onResume uses it to decide whether to
     * retry the load.
     */
    private boolean hasSuc;
    private boolean needPopGoOnGetEntrySuccess = true;
    /**
     * Lets onResume skip its retry on the first resume, since onViewCreated has already requested
     * the entry.
     */
    private boolean isFirstEnter = true;
    private int dir;

    public static HomeBookListFragment newInstance() {
        return new HomeBookListFragment();
    }

    public HomeEntry getEntry() {
        return entry;
    }

    /**
     * Requests at most one batch per call and prefers earlier books. While the head's
     * sequenceindex is above 1 it asks for the books before the head; otherwise, while the tail's
     * index is below maxbooknum, it asks for the books after the tail. Each arriving batch calls
     * this again, so the list grows until it spans index 1 to maxbooknum or a batch comes back
     * empty. For example, with indexes 5 and 6 of 10, it first fetches before 5, then after 6.
     * Callers only reach it after adding non-empty data.
     */
    private void getAllData(){
        Perusalinfo firstBook = homeBookListAdapter.getFirstData();
        Perusalinfo lastBook = homeBookListAdapter.getLastData();
        if(firstBook.getSequenceindex() >1){
            dir = DIR_FROM_TOP_TO_DOWN;
            homeViewModel.getBookList(getActivity(), dir, firstBook.getLevel(), firstBook.getSequence());
        }else if(lastBook.getSequenceindex() < lastBook.getMaxbooknum()){
            dir = DIR_FROM_DOWN_TO_TOP;
            homeViewModel.getBookList(getActivity(), dir, lastBook.getLevel(), lastBook.getSequence());
        }
    }

    /**
     * Must run before any observer touches homeBookListAdapter. It runs in onViewCreated, and
     * LiveData only delivers to observers once the fragment is started, which comes later.
     */
    private void initListView(){
        homeBookListAdapter = new HomeRecyclerAdapter(getActivity(), mDataList);
        book_list_view.setAdapter(homeBookListAdapter);
        book_list_view.setLayoutManager(new LinearLayoutManager(getContext()));

        homeBookListAdapter.setOnUnLockListener(new HomeRecyclerAdapter.onBookUnLockListener() {
            @Override
            public void onUnLockSuccess(final Perusalinfo perusalinfo) {
                UMAnalyticsHelper.reportEvent(getContext(),"Stage_Page","长按解锁关卡");
                // The long-press unlock opens the dialog on the main thread after 400 ms;
                // showBookListDialogFragment drops the call if a dialog is already added.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBookListDialogFragment(perusalinfo);
                            }
                        }, 400);

            }
        });

        homeBookListAdapter.setOnBookUnLockClickListener(new HomeRecyclerAdapter.onBookUnLockClickListener() {
            @Override
            public void onUnLockClick(final Perusalinfo perusalinfo) {
                UMAnalyticsHelper.reportEvent(getContext(),"Main_Page","点击解锁关卡");

                // Unlike the long-press path, this opens the dialog at once without the
                // already-added check, and it replaces the reference that onActivityResult
                // forwards results to.
                bookListDialogFragment = new BookListDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Perusalinfo", perusalinfo);
                bookListDialogFragment.setArguments(bundle);
                bookListDialogFragment.showAllowingLoss(getActivity().getSupportFragmentManager(), "BookListDialogFragment");
            }
        });
    }

    /**
     * Receives the level-filtered books of a new entry; empty input leaves the adapter unchanged
     * and starts no paging.
     */
    private void onGetEntryInfoSuccess(List<Perusalinfo> perusalinfos){
        if(perusalinfos == null || perusalinfos.size() == 0){
            return;
        }

        // The list must start on an odd sequenceindex unless its only book is even. For example,
        // indexes 4,5,6 become 5,6, and getAllData then requests the books before 5.
        if(perusalinfos.size() > 1 && perusalinfos.get(0).getSequenceindex() % 2 == 0){
            perusalinfos.remove(0);
        }
        homeBookListAdapter.updateListViewData(perusalinfos);
        getAllData();
    }

    /**
     * Removes in place every book not at the given level. Iterator.remove avoids the
     * ConcurrentModificationException that list.remove would raise inside the loop.
     */
    private void filterData(int level, List<Perusalinfo> perusalinfos) {
        Iterator<Perusalinfo> iterator = perusalinfos.iterator();
        Perusalinfo perusalinfo;
        while (iterator.hasNext()) {
            perusalinfo = iterator.next();
            if (perusalinfo.getLevel() != level) {
                iterator.remove();
            }
        }
    }

    /**
     * Marks the book whose sequence equals the entry's cursequence as the adapter's dialog book,
     * then opens its dialog after 900 ms.
     */
    private void popGoDia(HomeEntry entry){
        for(final Perusalinfo perusalinfo :entry.getPerusalinfos()){
            if(perusalinfo.getSequence() == entry.getCursequence()){
                homeBookListAdapter.setDiaPerusalinfo(perusalinfo);

                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBookListDialogFragment(perusalinfo);
                            }
                        }, 900);
            }
        }
    }

    /**
     * Places a batch requested by getAllData at the end chosen by the dir that the request set. An
     * empty batch returns before getAllData, which ends the paging chain.
     */
    private void onGetBookList(List<Perusalinfo> perusalinfos){
        if(perusalinfos == null || perusalinfos.size() == 0){
            return;
        }

        if(dir == DIR_FROM_DOWN_TO_TOP){
            homeBookListAdapter.addAllend(perusalinfos);
        }else {
            if (perusalinfos.size() == 0) {
                return;
            }
            // A prepended batch is trimmed the same way as the first load, so an even-indexed book
            // becomes the head only when it is the batch's only book.
            if (perusalinfos.size() > 1 && perusalinfos.get(0).getSequenceindex() % 2 == 0) {
                perusalinfos.remove(0);
            }
            homeBookListAdapter.addAllFirst(perusalinfos);
        }

        getAllData();
    }

    private void showBookListDialogFragment(Perusalinfo info) {
        // Stops a second dialog when a delayed callback fires while one is already showing.
        if (bookListDialogFragment != null && bookListDialogFragment.isAdded()) {
            return;
        }
        // Any failure while showing, such as requireNonNull throwing once the fragment has no
        // activity, is only printed.
        try {
            bookListDialogFragment = new BookListDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Perusalinfo", info);
            bookListDialogFragment.setArguments(bundle);
            bookListDialogFragment.showAllowingLoss(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "BookListDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the dialog's first-node result; afterwards the result is always forwarded to
        // bookListDialogFragment, whether or not data was present.
        if (requestCode == BookListDialogFragment.FIRST_NODE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final Perusal perusal = (Perusal) data.getSerializableExtra("perusal_extra");
                final Perusalinfo diaPerusalinfo = homeBookListAdapter.getDiaPerusalinfo();
                if (diaPerusalinfo == null) {
                    return;
                }

                // An unchanged levelcompletenum means no book was newly completed, so only the
                // dialog's book is refreshed. Otherwise the progress is updated and the repository
                // is asked where the user should go next.
                if (perusal.getLevelcompletenum() == diaPerusalinfo.getLevelcompletenum()) {
                    homeBookListAdapter.updateDiaInfo(perusal);
                }else {
                    if(getActivity() instanceof HomeActivity){
                        ((HomeActivity)getActivity()).updateProgress(perusal);
                    }

                    HomeDepository.getUserLessionNewInfo(getActivity(), new HomeDepository.onLessionListener() {
                        @Override
                        public void onSuccess(Perusalinfo goToLevelInfo) {
                            if(goToLevelInfo.getLevel() == diaPerusalinfo.getLevel()){
                                //如果是同一关卡的下一本
                                homeBookListAdapter.updateGoToNext(goToLevelInfo);
                            }else {
                                // A next book in another level means the current level is
                                // finished, so the host refreshes and the whole entry is reloaded
                                // for the new current level.
                                if(getActivity() instanceof HomeActivity){
                                    ((HomeActivity)getActivity()).refreshNextLevel();
                                }
                                needPopGoOnGetEntrySuccess = false;
                                homeViewModel.getEntryInfo(getActivity(), null);
                            }
                        }
                    });

                }
            }
            if(bookListDialogFragment != null){
                bookListDialogFragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity, neither the EventBus registration nor the observers are set up.
        if (getActivity() == null) {
            return;
        }

        // Registered here and unregistered in onDestroy, so position events reach
        // onEventMainThread for the fragment's whole life.
        EventBus.getDefault().register(this);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        homeViewModel.getEntryLiveData().observe(this, new Observer<HomeEntry>() {
            @Override
            public void onChanged(@Nullable HomeEntry homeEntry) {
                entry = homeEntry;
                homeBookListAdapter.setHomeEntry(homeEntry);
                List<Perusalinfo> perusalinfos = homeEntry.getPerusalinfos();
                filterData(entry.getCurlevel(), perusalinfos);
                onGetEntryInfoSuccess(perusalinfos);

                // hasSuc stays false for an entry without books, so onResume will ask for the
                // entry again.
                if(homeEntry.getPerusalinfos() != null && homeEntry.getPerusalinfos().size() > 0){
                    hasSuc = true;
                }
            }
        });

        homeViewModel.getBookListLiveData().observe(this, new Observer<DailyLearnList>() {
            @Override
            public void onChanged(@Nullable DailyLearnList dailyLearnList) {

                List<Perusalinfo> perusalinfos = dailyLearnList.getPerusalinfos();
                // Filters by the latest entry's level. This relies on the entry observer having
                // run first, which holds because getBookList is only called from getAllData after
                // an entry has loaded.
                filterData(entry.getCurlevel(), perusalinfos);
                onGetBookList(perusalinfos);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_book_list, container, false);
        book_list_view = view.findViewById(R.id.list_book);

        // The list stays hidden for a short delay after the view is created
        book_list_view.setVisibility(View.INVISIBLE);
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        book_list_view.setVisibility(View.VISIBLE);
                    }
                }, 700);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the adapter
     * can be changed here directly.
     */
    public void onEventMainThread(TypedValue2 event) {
        if (event.getType() == BookListDialogFragment.EventType.kReportPosition) {
            Perusalinfo perusalInfo = (Perusalinfo) event.getValue();
            homeBookListAdapter.updatePerusalinfo(perusalInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the entry request when earlier loads gave no books. The first resume is skipped
        // because onViewCreated has just made that request.
        if(!hasSuc && !isFirstEnter){
            homeViewModel.getEntryInfo(getActivity(), null);
        }
        isFirstEnter = false;

        UMAnalyticsHelper.reportEvent(getContext(),"Stage_Page","进入关卡页");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initListView();

        // Each new view resets the flag and loads the entry afresh into the adapter that
        // initListView has just built.
        needPopGoOnGetEntrySuccess = true;
        homeViewModel.getEntryInfo(getActivity(), null);
    }

}
