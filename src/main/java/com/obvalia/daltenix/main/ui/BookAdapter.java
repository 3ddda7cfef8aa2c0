/*
 * Shows recommended books in a RecyclerView, one BookMainBookItem per row, and passes taps to an
 * optional listener. The adapter keeps its own copy of the list given to the constructor or to
 * setBooks. onCreateViewHolder builds each item view in code. onBindViewHolder casts the holder to
 * BookViewHolder and hands it to bindBook, which binds the model and installs the click handler.
 */
package com.obvalia.daltenix.main.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.daltenix.list.model.RecommendBookModel;
import com.obvalia.daltenix.list.ui.BookMainBookItem;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends RecyclerView.Adapter {

    private List<RecommendBookModel> books;

    private LayoutInflater inflater;

    private OnBookClickListener listener;

    public BookAdapter(List<RecommendBookModel> books) {
        setBooks(books);
    }

    /**
     * Copies into a fresh list, so later changes to the caller's list don't alter what is shown. A
     * null list gives an empty list and an item count of zero. No change notification is sent
     * here.
     */
    public void setBooks(List<RecommendBookModel> books) {
        this.books = new ArrayList<>();
        if (books != null) {
            this.books.addAll(books);
        }
    }

    class BookViewHolder extends RecyclerView.ViewHolder {

        private BookMainBookItem bookItem;

        BookViewHolder(BookMainBookItem itemView) {
            super(itemView);
            this.bookItem = itemView;
        }

        public void bind(RecommendBookModel model) {
            bookItem.bind(model);
        }
    }

    /**
     * The handler captures the position and model at bind time. It reads the listener field on
     * each tap, so a listener set after binding is still used.
     */
    public void bindBook(BookViewHolder holder, final int position) {
        final RecommendBookModel model = books.get(position);
        holder.bind(model);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBookClick(position, model);
                }
            }
        });

    }



    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new BookViewHolder(new BookMainBookItem(parent.getContext()));
    }

    public void setListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBook((BookAdapter.BookViewHolder) holder, position);
    }

    public interface OnBookClickListener {
        void onBookClick(int index, RecommendBookModel model);
    }
}
