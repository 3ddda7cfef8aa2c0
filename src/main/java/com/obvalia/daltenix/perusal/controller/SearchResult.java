/*
 * Mutable holder for one combined search: a book list, a user list and a map from level number to
 * Level. The getters hand out the live collections, which SearchBookAndUserManager fills directly,
 * and clear empties all three.
 */
package com.obvalia.daltenix.perusal.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.Level;
import com.obvalia.image.UserInfo;

public class SearchResult {
    private List<DalteNix> books = new ArrayList<>();
    private List<UserInfo> users = new ArrayList<>();
    private HashMap<Integer, Level> levels = new HashMap<>();

    public void clear() {
        this.books.clear();
        this.users.clear();
        this.levels.clear();
    }

    public HashMap<Integer, Level> getLevels() {
        return this.levels;
    }

    public List<UserInfo> getUsers() {
        return this.users;
    }

    public List<DalteNix> getBooks() {
        return this.books;
    }
}
