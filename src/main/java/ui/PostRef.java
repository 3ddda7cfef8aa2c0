/*
 * Immutable holder of a post id, read through getPostId.
 */
package ui;

public class PostRef {

    final String postId;

    public PostRef(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
