/*
 * Response for the collected books list: ent carries the ordered collect items and paging info,
 * ext carries the book details, and getSortedBooks joins the two by book id into one list that
 * follows the items' order.
 */
package com.alvevel.dailystudy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCollectedListResponse implements Serializable {
    public MyCollectedEnt ent;
    public MyCollectedExt ext;

    /**
     * Cache of the joined list; once it is non-null, getSortedBooks returns it unchanged, so later
     * changes to ent or ext are not reflected.
     */
    public List<PicBookInfo> sortedBooks;

    public List<PicBookInfo> getSortedBooks() {
        if (sortedBooks == null) {
            sortedBooks = new ArrayList<>();
            // If any part is null or the items are empty, the cached list stays empty, and later
            // calls will not retry because it is no longer null.
            if (ent != null && ent.items != null && !ent.items.isEmpty() && ext != null && ext.books != null) {
                for (MyCollectedListResponse.CollectItem item : ent.items) {
                    long bookId = item.bookId;
                    for (PicBookInfo book : ext.books) {
                        // Each item triggers a linear scan; the break keeps only the first book
                        // with a matching id, and items with no matching book are skipped. E.g.
                        // items [7, 3] with books [3, 7] give [book 7, book 3].
                        if (book.bookId == bookId) {
                            sortedBooks.add(book);
                            break;
                        }
                    }
                }
            }
        }
        return sortedBooks;
    }

    public static class MyCollectedEnt implements Serializable {
        public List<CollectItem> items;
        public boolean more;
        public int offSet;
        public int collectcount;
    }

    public static class MyCollectedExt implements Serializable {
        public List<PicBookInfo> books;
    }

    public static class CollectItem implements Serializable {
        @SerializedName("collectid")
        public long collectId;
        @SerializedName("bookid")
        public long bookId;
    }

}
