/*
 * Groups GLAnimation objects around one primary animation. after() adds animations that must
 * finish before it, with() adds animations that run beside it, and before() adds animations that
 * follow it. start() resets every linked animation and arms the set. Each calculate then runs the
 * parents first, runs the primary and its siblings once all parents are done, and runs the
 * children once those are done. The set ends in the frame where all of them report done, and only
 * the primary node's own links are walked.
 */
package com.alvevel.reading.glengine.render;

import java.util.ArrayList;

public class GLAnimationSet {
    private static final int ANIMATION_START = -1;
    private static final int ANIMATION_ACTIVE = -3;
    private static final int ANIMATION_END = -4;
    private static final int NO_ANIMATION = -2;

    private Node mCurrentNode;

    /**
     * Starts at END, so calculate reports done until start() is called.
     */
    private int mState = ANIMATION_END;

    /**
     * Graph node for one animation; its parent, sibling and child lists are created lazily and
     * stay null while empty, which calculate and start check before looping.
     */
    private static class Node {
        GLAnimation mAnimation;
        ArrayList<Node> mParents;
        ArrayList<Node> mSiblings;
        ArrayList<Node> mChildNodes = null;

        public Node(GLAnimation animation) {
            this.mAnimation = animation;
        }

        /**
         * Links child after this node; the child gets this node as parent in turn.
         */
        void addChild(Node child) {
            if (mChildNodes == null) {
                mChildNodes = new ArrayList<Node>();
            }
            // The contains check ends the mutual recursion with addParent: the reflected call
            // finds the link already present and returns, so each side records the link once.
            if (!mChildNodes.contains(child)) {
                mChildNodes.add(child);
                child.addParent(this);
            }
        }

        public void addParent(Node parent) {
            if (mParents == null) {
                mParents = new ArrayList<Node>();
            }
            // Same guard as addChild, so a link made from either side ends up in both nodes' lists
            // exactly once.
            if (!mParents.contains(parent)) {
                mParents.add(parent);
                parent.addChild(this);
            }
        }

        public void addSibling(Node sibling) {
            if (mSiblings == null) {
                mSiblings = new ArrayList<Node>();
            }
            // Sibling links are symmetric; the reflected call finds this node already listed and
            // stops.
            if (!mSiblings.contains(sibling)) {
                mSiblings.add(sibling);
                sibling.addSibling(this);
            }
        }
    }

    public GLAnimationSet(GLAnimation start) {
        this.mCurrentNode = getNodeForAnimation(start);
    }

    /**
     * Every call makes a new node, and Node has no equals, so adding the same animation twice
     * gives two separate nodes that the contains checks do not merge.
     */
    private Node getNodeForAnimation(GLAnimation anim) {
        Node node;
        node = new Node(anim);

        return node;
    }

    /**
     * The given animation becomes a parent of the primary, so it must finish before the primary
     * starts.
     */
    public GLAnimationSet after(GLAnimation animation) {
        Node animNode = getNodeForAnimation(animation);
        mCurrentNode.addParent(animNode);
        return this;
    }

    /**
     * The given animation becomes a child and starts only after the primary and all its siblings
     * are done.
     */
    public GLAnimationSet before(GLAnimation animation) {
        Node animNode = getNodeForAnimation(animation);
        mCurrentNode.addChild(animNode);
        return this;
    }

    public boolean calculate(long time) {
        if (mState == ANIMATION_END) {
            return true;
        } else if (mState == ANIMATION_START) {
            // The arming call only fires onAnimStart; the member animations start on the next
            // call.
            onAnimStart();
            mState = ANIMATION_ACTIVE;
        } else if (mState == ANIMATION_ACTIVE) {
            // Four steps:
            // 1) Calculating all animations that must happen before the
            // primary animation
            boolean isFinished = true;
            int count = 0;
            if (mCurrentNode.mParents != null) {
                count = mCurrentNode.mParents.size();
                for (int i = 0; i < count; i++) {
                    GLAnimation parent = mCurrentNode.mParents.get(i).mAnimation;
                    // Arming a parent here means its own calculate records its start on this call
                    // and returns false, so the primary waits at least one more call.
                    if (parent.isInActive()) {
                        parent.start();
                    }
                    // The non-short-circuit &= still calls every parent each frame, so all parents
                    // advance side by side rather than one after another.
                    isFinished &= parent.calculate(time);
                }
            }

            // 2) Calculate the primary animation
            if (isFinished) {
                // isInActive holds only after reset, so an animation already at END is not
                // restarted until the set's start() resets it.
                if (mCurrentNode.mAnimation.isInActive()) {
                    mCurrentNode.mAnimation.start();
                }
                isFinished &= mCurrentNode.mAnimation.calculate(time);

                // 3) Calculate all animations that must happen at the same
                // time as the primary animation.
                if (mCurrentNode.mSiblings != null) {
                    count = mCurrentNode.mSiblings.size();
                    for (int i = 0; i < count; i++) {
                        GLAnimation sibling = mCurrentNode.mSiblings.get(i).mAnimation;
                        if (sibling.isInActive()) {
                            sibling.start();
                        }
                        isFinished &= sibling.calculate(time);
                    }
                }
            }

            // 4) Calculate all animations that must happen after the primary
            // animation.
            if (isFinished && mCurrentNode.mChildNodes != null) {
                count = mCurrentNode.mChildNodes.size();
                for (int i = 0; i < count; i++) {
                    GLAnimation child = mCurrentNode.mChildNodes.get(i).mAnimation;
                    if (child.isInActive()) {
                        child.start();
                    }
                    isFinished &= child.calculate(time);
                }
            }

            // Example: with one 300 ms parent and a 500 ms primary, the parent reports done about
            // 300 ms after it starts, and only then is the primary armed. The set therefore ends
            // after about 800 ms, plus the extra calls spent arming each stage.
            if (isFinished) {
                mState = ANIMATION_END;
                onAnimEnd();
            }
        }

        return mState == ANIMATION_END;
    }

    public boolean isActive() {
        return mState == ANIMATION_ACTIVE;
    }

    public boolean isEnd() {
        return mState == ANIMATION_END;
    }

    /**
     * Subclass hooks, empty by default; onAnimEnd fires once, when the set reaches END.
     */
    protected void onAnimEnd() {

    }

    protected void onAnimStart() {

    }

    /**
     * Every linked animation goes back to INACTIVE so calculate re-arms each one; without this,
     * animations left at END would count as done at once and a replay would finish immediately.
     */
    public void start() {
        mState = ANIMATION_START;
        if (mCurrentNode.mParents != null) {
            int count = mCurrentNode.mParents.size();
            for (int i = 0; i < count; i++) {
                mCurrentNode.mParents.get(i).mAnimation.reset();
            }
        }
        mCurrentNode.mAnimation.reset();
        if (mCurrentNode.mSiblings != null) {
            int count = mCurrentNode.mSiblings.size();
            for (int i = 0; i < count; i++) {
                mCurrentNode.mSiblings.get(i).mAnimation.reset();
            }
        }

        if (mCurrentNode.mChildNodes != null) {
            int count = mCurrentNode.mChildNodes.size();
            for (int i = 0; i < count; i++) {
                mCurrentNode.mChildNodes.get(i).mAnimation.reset();
            }

        }
    }

    /**
     * The given animation runs in the same frames as the primary, once all parents are done.
     */
    public GLAnimationSet with(GLAnimation animation) {
        Node animNode = getNodeForAnimation(animation);
        mCurrentNode.addSibling(animNode);
        return this;
    }

    /**
     * Same four-step walk as calculate(long), except that each animation reads the system clock
     * itself instead of sharing one frame time.
     */
    public boolean calculate() {
        if (mState == ANIMATION_END) {
            return true;
        } else if (mState == ANIMATION_START) {
            onAnimStart();
            mState = ANIMATION_ACTIVE;
        } else if (mState == ANIMATION_ACTIVE) {
            // Four steps:
            // 1) Calculating all animations that must happen before the
            // primary animation
            boolean isFinished = true;
            int count = 0;
            if (mCurrentNode.mParents != null) {
                count = mCurrentNode.mParents.size();
                for (int i = 0; i < count; i++) {
                    GLAnimation parent = mCurrentNode.mParents.get(i).mAnimation;
                    if (parent.isInActive()) {
                        parent.start();
                    }
                    isFinished &= parent.calculate();
                }
            }

            // 2) Calculate the primary animation
            if (isFinished) {
                if (mCurrentNode.mAnimation.isInActive()) {
                    mCurrentNode.mAnimation.start();
                }
                isFinished &= mCurrentNode.mAnimation.calculate();

                // 3) Calculate all animations that must happen at the same
                // time as the primary animation.
                if (mCurrentNode.mSiblings != null) {
                    count = mCurrentNode.mSiblings.size();
                    for (int i = 0; i < count; i++) {
                        GLAnimation sibling = mCurrentNode.mSiblings.get(i).mAnimation;
                        if (sibling.isInActive()) {
                            sibling.start();
                        }
                        isFinished &= sibling.calculate();
                    }
                }
            }

            // 4) Calculate all animations that must happen after the primary
            // animation.
            if (isFinished && mCurrentNode.mChildNodes != null) {
                count = mCurrentNode.mChildNodes.size();
                for (int i = 0; i < count; i++) {
                    GLAnimation child = mCurrentNode.mChildNodes.get(i).mAnimation;
                    if (child.isInActive()) {
                        child.start();
                    }
                    isFinished &= child.calculate();
                }
            }

            if (isFinished) {
                mState = ANIMATION_END;
                onAnimEnd();
            }
        }

        return mState == ANIMATION_END;
    }
}
