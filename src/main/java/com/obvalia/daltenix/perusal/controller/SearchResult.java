package com.obvalia.daltenix.perusal.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mutable holder filled by SearchBookAndUserManager. The getters return the live collections that
 * callers add to, and levels are keyed by level number.
 */
public class SearchResult {
    private List books = new ArrayList();
    private List users = new ArrayList();
    private HashMap levels = new HashMap();

    public void clear() {
        this.books.clear();
        this.users.clear();
        this.levels.clear();
    }

    public HashMap getLevels() {
        return this.levels;
    }

    public List getUsers() {
        return this.users;
    }

    public List getBooks() {
        return this.books;
    }
}
