package com.obvalia.daltenix.detail.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.weldalor.im.comment.Comment;

import com.alvevel.business.app.TestAppHolder;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * Comments on a recording: the server keeps a sent comment with its writer; only the writer or
 * the recording's owner may delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentOperationTest {

    @Test
    public void sentCommentComesBackWithItsWriterAndOnlyTheyOrTheOwnerDeleteIt() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        long uid = TestAppHolder.installWithGuest().getUserId();
        Store.User owner = store.newUser(false);
        long bookId = store.books.keySet().iterator().next();
        Store.Product recording = store.draftOf(owner.mid, bookId);
        Store.Comment byOwner = new Store.Comment();
        byOwner.cid = store.nextId();
        byOwner.uid = owner.mid;
        byOwner.bussId = recording.productId;
        store.comments.add(byOwner);
        AtomicReference<Comment> sent = new AtomicReference<>();
        AtomicReference<String> refused = new AtomicReference<>();

        CommentOperation.sendComment(1, recording.productId, null, null, 0, " Well read! ", new CommentOperation.OnSendCommentListener() {
            @Override
            public void onSendSuccess(Comment comment) {
                sent.set(comment);
            }

            @Override
            public void onSendFailed(String msg) {
            }
        });
        CommentOperation.deleteComment(1, recording.productId, byOwner.cid, new CommentOperation.OnDeleteCommentListener() {
            @Override
            public void onDeleteFailed(String msg) {
                refused.set(msg);
            }

            @Override
            public void onDeleteSuccess() {
            }
        });

        TestAppHolder.waitFor(() -> sent.get() != null && refused.get() != null);
        assertEquals("Well read!", sent.get().getText());
        assertNotNull(sent.get().getSender());
        assertEquals(uid, sent.get().getSender().id());
        assertTrue(store.comments.contains(byOwner));
    }
}
