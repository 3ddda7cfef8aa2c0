/*
 * Groups a route with a list of CardLibPicBook entries; CardModuleInfo uses this type for both its
 * library and teacherExplain fields.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.List;
import java.util.Objects;

public class CardLibInfo {
    private List<CardLibPicBook> books;
    private String route;

    /**
     * Books compare as an ordered list through CardLibPicBook.equals, so the same books in a
     * different order make two infos unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardLibInfo that = (CardLibInfo) o;
        return Objects.equals(route, that.route) && Objects.equals(books, that.books);
    }

    public List<CardLibPicBook> getBooks() {
        return this.books;
    }

    public String getRoute() {
        return this.route;
    }

    @Override
    public int hashCode() {
        return Objects.hash(route, books);
    }
}
