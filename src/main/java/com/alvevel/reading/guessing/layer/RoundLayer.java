/*
 * Runs one round of the word-guessing game frame by frame: it waits for the ready-go countdown,
 * then matches timed recognition events against the current word, times each word out after
 * timeLimit, and steps through the shuffled word list. Two feedback slots alternate, one showing
 * the current word while the other is loaded with the next, and paired slide animations swap them.
 * When the animations report done and the countdown bar expires or the third star is reached, the
 * round completes and the stars panel, then the result panel, play out. Online, words are marked
 * on the session and sounds play; otherwise results go to LansaViaTracker.
 */
package com.alvevel.reading.guessing.layer;

import com.alvevel.lansavia.LansaViaTracker;
import com.alvevel.reading.glengine.render.GLAnimationSet;
import com.alvevel.reading.glengine.render.GLRenderHandler;

import app.sound.GuessingParam;
import app.sound.GuessingScene;
import app.sound.GuessingSceneListener;
import app.sound.SoundPlayer;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 游戏场景，处理单词轮次的逻辑和显示单词的绘制
 */
public class RoundLayer implements GLRenderHandler.IGLRenderListener {
    private GuessingScene host;
    private int wordIndex = 0;
    /**
     * Per-word answer window in ms: 5000, raised to 8000 for the CN game in the constructor.
     */
    private long timeLimit = 5000;
    /**
     * Start of the current word's answer window on the time source's clock; answers and timeouts
     * are measured from it, and each pause shifts it forward.
     */
    private long pausedTime;
    private List words;
    private Queue pending;
    private boolean started;
    private CountdownLayer progressBar;
    private StarScoreLayer roundController;
    private FeedbackLayer firstSlot;
    private FeedbackLayer secondSlot;
    private GLAnimationSet firstAnimA;
    private GLAnimationSet firstAnimB;
    private GLAnimationSet secondAnimA;
    private GLAnimationSet secondAnimB;
    private FeedbackLayer currentSlot;
    private boolean completed;
    private boolean paused;
    private ReadyGoController clock;
    /**
     * -1 whenever the round is not paused.
     */
    private long pauseStart = -1;
    private FrameTimer timeSource;
    private GuessingParam session;
    private boolean online;
    private boolean effectPlayed;
    private GuessingSceneListener listener;
    private String currentWord;
    private LogoFadeLayer resultPanel;
    private boolean resultReady;
    private boolean summaryShown;
    private boolean resultShown;
    public RoundLayer(GuessingScene host) {
        this.host = host;
        online = host.isPlayback();
        if(this.host.getParam().isGameCN()){
            timeLimit = 8000;
        }
        // Registers for per-frame onRenderBefore calls; init runs lazily on the first of them.
        this.host.getRenderHandler().post(this);
        pending = new LinkedBlockingQueue();
        session = this.host.getParam();
        words = session.getShuffledAsrList();
        timeSource = this.host.getSceneState();
    }

    /**
     * Falls back to the first word past the end, e.g. with three words index 3 yields word 0; this
     * is what the slot preload gets after the second-to-last word.
     */
    private String getWordAt(int index) {
        if(index<words.size()){
            return (String) words.get(index);
        }
        return (String) words.get(0);
    }

    /**
     * Runs once, on the first frame, guarded by firstSlot being null; it loads word 0 into the
     * first slot and word 1 into the second, and builds four transitions where the outgoing slot
     * plays its error (A sets) or right (B sets) animation, then slides out while the other slides
     * in.
     */
    private void init(){
        if(firstSlot==null){
            // 取左右两个反馈区域，作为单词问答的轮流变换
            firstSlot = host.getLeftLayer().getRenderTask();
            secondSlot = host.getRightLayer().getRenderTask();
            progressBar = host.getGameLayer().getOffsetTask();
            roundController = host.getGameLayer().getAnimTask();
            currentWord = getWordAt(0);
            firstSlot.setFeedbackText(getWordAt(0));
            currentSlot = firstSlot;
            secondSlot.setFeedbackText(getWordAt(1));
            firstAnimA = new GLAnimationSet(firstSlot.getSlideOutAnim())
                    .with(secondSlot.getSlideInAnim())
                    .after(firstSlot.getErrorAnimA());
            firstAnimB = new GLAnimationSet(firstSlot.getSlideOutAnim())
                    .with(secondSlot.getSlideInAnim())
                    .after(firstSlot.getRightAnimA());
            secondAnimA = new GLAnimationSet(secondSlot.getSlideOutAnim())
                    .with(firstSlot.getSlideInAnim())
                    .after(secondSlot.getErrorAnimA());
            secondAnimB = new GLAnimationSet(secondSlot.getSlideOutAnim())
                    .with(firstSlot.getSlideInAnim())
                    .after(secondSlot.getRightAnimA());
            starsLayer = host.getResultLayer().getExitTask();
            resultPanel = host.getResultLayer().getDismissTask();
            clock = host.getAnswerQueue().getController();
        }
    }

    private FeedbackLayer getOtherSlot() {
        if(currentSlot==firstSlot){
            return secondSlot;
        }
        return firstSlot;
    }

    public String getCurrentWord() {
        return currentWord;
    }

    public boolean isResultReady() {
        return resultReady;
    }

    public boolean isSummaryShown() {
        return summaryShown;
    }

    public void setListener(GuessingSceneListener listener) {
        this.listener = listener;
    }

    /**
     * On resume the paused span is added to the window start, e.g. start 10000 with a 2000 ms
     * pause becomes 12000, so the word keeps its remaining time; events queued during the pause
     * are dropped.
     */
    public void setPaused(boolean pause) {
        if(paused && !pause){// 从暂停中恢复
            pausedTime+=timeSource.getRenderEndTime() -pauseStart;
            pauseStart=-1;
            timeSource.getPendingEvents().clear();
        }
        if(pause){
            pauseStart = timeSource.getRenderStartTime();
        }
        progressBar.setPaused(pause,timeSource.getRenderEndTime());
        paused = pause;
    }

    private StarsLayer starsLayer;

    @Override
    public void onRenderBefore() {
        init();
        long now = timeSource.getUpdateTime();
        // 绘制游戏主界面，首先处理开始倒计时
        clock.start(online);
        clock.setFrameTime(now);
        if(!clock.isFinished()){
            // 动画未结束
            return;
        }
        // First frame after the countdown: the window starts at the load time and the listener
        // learns the first word.
        if(!started){
            started=true;
            host.getAnswerQueue().getLayer().setVisiblity(false);
            pausedTime= timeSource.getLoadTime(); // 为正确计算时间，这里开始计算的时候需要使用游戏开始的时间
            progressBar.setLastTickMs(pausedTime);
            progressBar.setFrameTimeMs(timeSource.getSwapTime());
            if(listener!=null){
                listener.onVideoSaved(currentWord);
            }
        }
        // 处理识别结果（将绘制和处理响应在一起执行）
        progressBar.setFrameTimeMs(timeSource.getSwapTime());
        // Drains queued recognition events; each one is consumed whether or not it matches, and
        // the loop stops on completion or pause.
        while(!completed && !paused){
            TimedText2 tt =  timeSource.pollEvent();
            if(tt==null) break;
            // An event counts only inside the window, e.g. window start 10000 and event at 13200
            // gives 3200 < 5000, and only if its normalized text contains the current word.
            if(wordIndex<words.size() && tt.time-pausedTime<timeLimit && tt.containsText(currentWord)){
                // 处理说对了的情况
                if (online) {
                    session.markRightWord(currentWord);
                } else {
                    LansaViaTracker.reportWordShown(currentWord, true);
                    LansaViaTracker.reportWordAnswerDuration(currentWord, tt.time - pausedTime);
                }
                // The last word plays its final right animation in place, since no next word is
                // left to slide in.
                boolean last = wordIndex == words.size() - 1;
                if(last){
                    currentSlot.getRightAnimB().start();
                    currentSlot.updateVisibility(true,true);
                }else if(currentSlot==firstSlot){
                    firstAnimB.start();
                }else{
                    secondAnimB.start();
                }
                if(online) SoundPlayer.getInstance().playAnswerRight();
                if(listener!=null){
                    listener.onTextUpdate(currentWord,true);
                }
                wordIndex++;
                if(wordIndex<words.size()) {
                    currentWord = getWordAt(wordIndex);
                    // The outgoing slot is reloaded with the word after next before the swap, as
                    // the other slot already holds the new current word.
                    currentSlot.showFeedback(getWordAt(wordIndex + 1),true);
                    currentSlot = getOtherSlot();
                    currentSlot.hideFeedback();
                    if(listener!=null){
                        listener.onVideoSaved(currentWord);
                    }
                }
                roundController.advanceScore();
                // Restarts the window for the new word and clears the pending events.
                pausedTime=timeSource.getDrawTime();
                timeSource.getPendingEvents().clear();
            }
        }
        // 检测一下超时情况
        if (!completed && !paused && timeSource.getPauseTime() - pausedTime > timeLimit && wordIndex<words.size()) {
            // Timeout: more than timeLimit has passed since the window start while words remain;
            // the word counts as wrong and the same slot swap follows, using the error animations.
            if (online) {
                SoundPlayer.getInstance().playAnswerError();
            } else {
                LansaViaTracker.reportWordShown(currentWord, false);
                LansaViaTracker.reportWordAnswerDuration(currentWord, timeLimit);
            }
            pausedTime = timeSource.getResumeTime();
            if (wordIndex == words.size() - 1) {
                currentSlot.getErrorAnimB().start();
                currentSlot.updateVisibility(true, false);
            } else if (currentSlot == firstSlot) {
                firstAnimA.start();
            } else {
                secondAnimA.start();
            }
            if(online) session.markWrongWord(currentWord);
            if(listener!=null){
                listener.onTextUpdate(currentWord,false);
            }
            wordIndex++;
            if(wordIndex<words.size()) {
                currentWord = getWordAt(wordIndex);
                currentSlot.showFeedback(getWordAt(wordIndex + 1),false);
                currentSlot = getOtherSlot();
                currentSlot.hideFeedback();
                if(listener!=null){
                    listener.onVideoSaved(currentWord);
                }
            }
        }
        // 场景更新完毕，可以设定视觉信息的更新内容
        boolean pending =true;
        // Using &= rather than && means all eight sets are still calculated every frame, and the
        // result stays true only if each one reports done.
        pending &= firstAnimA.calculate(now);
        pending &= firstAnimB.calculate(now);
        pending &= secondAnimA.calculate(now);
        pending &= secondAnimB.calculate(now);
        // 确保所有动画播放完毕
        pending &= firstSlot.getErrorAnimB().calculate(now);
        pending &= firstSlot.getRightAnimB().calculate(now);
        pending &= secondSlot.getErrorAnimB().calculate(now);
        pending &= secondSlot.getRightAnimB().calculate(now);
        // 完成判定
        if ((pending && progressBar.isExpired()) || (pending && roundController.isThirdStarReached())) {
            // The listener hears of the finish only on the first qualifying frame; online, the
            // bar's elapsed time is stored as the game time.
            if(!completed){
                if(listener!=null){
                    listener.onGameRenderFinished();
                }
            }
            completed = true;
            progressBar.setFrozen(true);
            // 在线需要统计实际的游戏时间
            if (online) {
                session.setGameTime(progressBar.getElapsedMs());
            }
        }
        // Runs every frame after completion; showResult only takes effect on its first call, and
        // resultShown keeps the end sound to one play.
        if(completed){
            starsLayer.setCurrentTime(now);
            host.getResultLayer().startExit();
            boolean hasStars = session.computeGameStar()>0;
            starsLayer.showResult(session.getRightCount(),session.computeGameStar(),hasStars,timeSource.getStopTime());
            // 游戏结束后的音效处理
            if(online && !resultShown){
                if(hasStars){
                    SoundPlayer.getInstance().playGameEndSuccess();
                }else{
                    SoundPlayer.getInstance().playGameEndFail();
                }
            }
            resultShown=true;
            resultReady = starsLayer.isFinished();
        }
        // Once the stars finish, the result panel is dismissed each frame and summaryShown follows
        // its finished state.
        if(resultReady){
            host.getResultLayer().dismiss(online);
            summaryShown = resultPanel.isFinished();
        }
        // 接近结束时播放结束音效
        if(!effectPlayed && progressBar.isNearlyExpired() && online){
            // Plays the near-end sound once, online only.
            SoundPlayer.getInstance().playGameEnd();
            effectPlayed=true;
        }
    }

    @Override
    public boolean onRenderAfter() {
        return false;
    }
}
