/*
 * Detail card events; the only value marks that a book was opened.
 */
package com.obvalia.daltenix.detail.controller;

public enum CardEvent {
    BOOK_OPENED,
}
