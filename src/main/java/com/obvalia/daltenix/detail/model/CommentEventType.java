/*
 * Comment events: the list was refreshed, or a comment was deleted.
 */
package com.obvalia.daltenix.detail.model;

public enum CommentEventType {
    kUpdateCommentList,
    kDeleteComment
}
