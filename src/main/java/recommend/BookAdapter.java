package recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvalia.daltenix.base.model.LevelBookSize;
import com.obvalia.daltenix.list.model.RecommendBookModel;
import com.obvalia.daltenix.list.ui.RecommendItem;

import java.util.List;

/**
 * Grid adapter over the recommend fragment's book list. The list is shared: the fragment changes
 * it and calls notifyDataSetChanged. Every card opens the book detail with the page's start page
 * as scene and its source id as timestamp.
 */
class BookAdapter extends BaseAdapter {
    private final List books;
    private long sourceId = 0;
    private int startPage = 0;
    private LevelBookSize bookSize;

    BookAdapter(List books) {
        this.books = books;
    }

    public BookAdapter setSourceId(long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public BookAdapter setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendItem item;
        if (convertView instanceof RecommendItem) {
            item = (RecommendItem) convertView;
        } else {
            if (bookSize == null) {
                bookSize = new LevelBookSize(parent.getContext());
            }
            item = new RecommendItem(parent.getContext());
            item.setWidth(bookSize.bookWidth);
        }

        item.withScene(startPage).withTimestamp(sourceId).bind((RecommendBookModel) books.get(position));
        return item;
    }
}
