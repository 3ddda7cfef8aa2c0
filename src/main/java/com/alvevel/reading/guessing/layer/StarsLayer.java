/*
 * Plays the end-of-round star sequence and the answered-count animation, then reports when its
 * display time is over. showResult, called with the scores, sets a wall-clock deadline and builds
 * the star chain; onRenderBefore advances those animations each frame until the deadline passes
 * and then sets finished, which RoundLayer polls through isFinished.
 */
package com.alvevel.reading.guessing.layer;

import com.alvevel.reading.glengine.base.GLLayer;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.base.TileState;
import com.alvevel.reading.glengine.render.GLAnimationSet;
import com.alvevel.reading.glengine.render.GLRenderHandler;
import com.alvevel.reading.guessing.GameTextures;

public class StarsLayer implements GLRenderHandler.IGLRenderListener {
    private EndLayer owner;
    private GLLayer layer;// 渲染层
    private TileCanvasTexture texture;
    private TileState star1State;
    private TileState star2State;
    private TileState star3State;
    private GLAnimationSet oneStarSet;
    private GLAnimationSet twoStarSet;
    private GLAnimationSet threeStarSet;
    private boolean started;
    private int totalDuration;
    private long endTime;
    private int starCount;
    private final int starSize = 23;
    /**
     * Each star takes 690 ms; the count animation lasts starCount times this, e.g. 2 stars give
     * 1380 ms.
     */
    private final int starDuration = 690;
    private TileFrameAnimation rightNumAnim;
    private TileState rightNumState;
    private boolean finished;
    private TileFrameAnimation star1Anim;
    private TileFrameAnimation star2Anim;
    private TileFrameAnimation star3Anim;

    public StarsLayer(EndLayer owner) {
        this.owner = owner;
        layer = this.owner.getLayer();
        texture = this.owner.getNumberTexture();
        // 创建一级tilestate，输出animation
        star1State = layer.createTileState(GameTextures.gameEndStar1, "uStar1");
        star2State = layer.createTileState(GameTextures.gameEndStar2, "uStar2");
        star3State = layer.createTileState(GameTextures.gameEndStar3, "uStar3");
        star1Anim = new TileFrameAnimation(star1State, texture, starSize, GameTextures.gameEndStarAnimPrefix);
        star2Anim = new TileFrameAnimation(star2State, texture, starSize, GameTextures.gameEndStarAnimPrefix);
        star3Anim = new TileFrameAnimation(star3State, texture, starSize, GameTextures.gameEndStarAnimPrefix);
        star1Anim.setStartFrame(1);
        star2Anim.setStartFrame(1);
        star3Anim.setStartFrame(1);
        star1Anim.setDuration(starDuration);
        star2Anim.setDuration(starDuration);
        star3Anim.setDuration(starDuration);
    }

    public boolean isFinished(){
        return finished;
    }

    private long currentTime;
    public void setCurrentTime(long t) {
        currentTime = t;
    }

    /**
     * Acts only on the first call, so repeated per-frame calls are ignored. The deadline is 4000
     * ms from now when stars were earned, else 3200.
     */
    public void showResult(int rightCount, int computeGameStar, boolean hasStars, long time) {
        if(!started){
            endTime = System.currentTimeMillis() + (hasStars? 4000 : 3200);
            starCount = computeGameStar;
            started=true;
            totalDuration = starCount * starDuration;
            rightNumState = layer.createTileState(GameTextures.gameEndRightCount, "uRightNum");
            // rightCount + 1 is passed where the stars pass starSize, and the count animation
            // spans the whole star sequence's duration.
            rightNumAnim = new TileFrameAnimation(rightNumState, texture, rightCount+1, GameTextures.gameEndRightCountPrefix);
            rightNumAnim.setDuration(totalDuration);
            rightNumAnim.start();
            // Stars play in order: one alone, star 2 after star 1, or star 1, star 2, star 3; with
            // zero stars no set is built and only the count animation runs, with zero duration.
            if(starCount ==1) {
                oneStarSet = new GLAnimationSet(star1Anim);
                oneStarSet.start();
            }
            else if(starCount ==2){
                twoStarSet = new GLAnimationSet(star2Anim).after(star1Anim);
                twoStarSet.start();
            }else if(starCount ==3) {
                threeStarSet = new GLAnimationSet(star2Anim).after(star1Anim).before(star3Anim);
                threeStarSet.start();
            }
        }
    }


    @Override
    public void onRenderBefore() {
        // The deadline uses System.currentTimeMillis, not the frame time given to setCurrentTime;
        // if a frame runs before showResult, endTime is still 0 and finished is set at once.
        if(!finished) {
            long current = System.currentTimeMillis();
            if (current - endTime > 0) {
                finished = true;
                return;
            }
            if (oneStarSet != null) {
                oneStarSet.calculate();
            }
            if (twoStarSet != null) twoStarSet.calculate();
            if (threeStarSet != null) threeStarSet.calculate();
            // 显示答对数量
            if (rightNumAnim != null) {
                rightNumAnim.calculate();
            }
        }
    }

    @Override
    public boolean onRenderAfter() {
        return false;
    }
}
