/*
 * Keeps a stack of PageVisit records, one per open page, and turns their timings into launch and
 * page-show reports. pushPage adds a visit that inherits SPM links from the page below it. Resume,
 * pause and stop look a visit up by key and forward to it, and popPage removes it. reportLaunch
 * and reportPageStatus share pendingLaunchIntent and currentPageKey, so a launch that is not fresh
 * is reported on the next status-2 call. Each method working on the stack catches Exception, so a
 * failure yields no report, no change or null.
 */
package com.obvalia.autotracker;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvalia.autotracker.util.ChannelFactory;
import com.obvalia.log.model.SpmInfo;

import java.util.Stack;

import app.trace.PageVisit;

public class PageStack {
    private static volatile PageStack instance = null;

    public static PageStack getInstance() {
        if (null == instance) {
            synchronized (PageStack.class) {
                if (null == instance) {
                    instance = new PageStack();
                }
            }
        }
        return instance;
    }

    Stack<PageVisit> pages = new Stack<>();

    private PageStack() {
    }

    /**
     * Filled by reportLaunch when notFromRecent is false, and cleared once reportPageStatus sends
     * the deferred launch.
     */
    private Intent pendingLaunchIntent;
    private String currentPageKey;

    /**
     * Tries the top first, then scans from the bottom up and returns the first visit with an equal
     * key. Returns null when nothing matches or a lookup throws.
     */
    private PageVisit findPage(String pageKey) {
        try {
            if (pages.size() > 0 && pages.peek() != null &&
                    pages.peek().getPageKey().equals(pageKey)) {
                return pages.peek();
            }
            for (PageVisit visit : pages) {
                if (visit.getPageKey().equals(pageKey))
                    return visit;
            }

        } catch (Exception ex) {

        }
        return null;
    }


    /**
     * Pops when the key is on top. Otherwise it logs a warning and removes the matching visit from
     * wherever it sits, leaving the stack unchanged if there is none.
     */
    public void popPage(String pageKey) {
        try {
            if (pages.size() > 0 &&
                    pages.peek().getPageKey().equals(pageKey)) {
                pages.pop();
                return;
            } else {
                ChannelFactory.info("waring pop error key " + pageKey);
                PageVisit visit = findPage(pageKey);
                if (null != visit) {
                    pages.remove(visit);
                }
            }
        } catch (Exception ex) {

        }

    }


    /**
     * Unknown keys are ignored here and in pausePage and stopPage.
     */
    public void resumePage(String pageKey) {
        try {
            PageVisit page = findPage(pageKey);
            if (null != page)
                page.markReadyTime();

        } catch (Exception ex) {

        }
    }

    public void pausePage(String pageKey) {
        try {
            PageVisit page = findPage(pageKey);
            if (null != page)
                page.onPageExit();

        } catch (Exception ex) {

        }
    }

    public void stopPage(String pageKey) {
        try {
            PageVisit page = findPage(pageKey);
            if (null != page)
                page.markDestroy();

        } catch (Exception ex) {

        }
    }


    // Current SPM first, followed by the referrer's click and exposure SPM when present.
    public SpmInfo[] buildSpmChain(String pageKey, SpmInfo currentSpm) {
        try {
            PageVisit page = findPage(pageKey);
            if (null != page) {
                SpmInfo exposureInfo = page.exposureSpm;
                SpmInfo clickInfo = page.clickSpm;

                // Count starts at 3 and drops by one for each missing referrer SPM. Both present
                // gives [current, click, exposure], only click gives [current, click], and neither
                // gives [current].
                int count = 3;
                if (exposureInfo == null)
                    count = 2;


                if (clickInfo == null)
                    count--;
                SpmInfo[] infos = new SpmInfo[count];
                infos[0] = currentSpm;
                if (count == 3) {
                    infos[1] = clickInfo;
                    infos[2] = exposureInfo;
                    return infos;
                } else if (count == 2) {
                    infos[1] = clickInfo;
                    return infos;
                }

                return infos;
            }


            return new SpmInfo[]{currentSpm};
        } catch (Exception ex) {
            ChannelFactory.error("get spm excpetion");
            return null;
        }

    }

    /**
     * Builds the current SPM from the app id and the visit's class name, then appends the referrer
     * chain. Returns null when the key has no visit, unlike buildSpmChain, which still returns the
     * current SPM alone.
     */
    public SpmInfo[] buildSpmInfos(String pageKey) {
        try {
            PageVisit page = findPage(pageKey);
            if (null != page) {
                SpmInfo spmInfo = new SpmInfo();
                spmInfo.setA(String.valueOf(AppContext.getAppId()));
                spmInfo.setB(String.valueOf(page.getClassName()));
                spmInfo.setC("");
                spmInfo.setD("");

                return buildSpmChain(pageKey, spmInfo);
            }
            return null;
        } catch (Exception ex) {
            ChannelFactory.error("get spm excpetion");
            return null;
        }

    }

    /**
     * The new visit's click SPM is the previous top's own SPM, and its exposure SPM is the
     * previous top's click SPM, so the chain shifts one step per push. Example: top A has spmInfo
     * SA and clickSpm SX, so pushing B gives B click SA and exposure SX.
     */
    public void pushPage(Object activity) {
        try {
            PageVisit page = new PageVisit();
            page.onPageEnter(activity);
            int size = pages.size();
            if (size > 0) {
                PageVisit refer = pages.peek();
                if (refer != null) {
                    ChannelFactory.info("referPage.mSpmCurrent " + refer.spmInfo + "  referPage.mSpm " + refer.clickSpm);

                    page.clickSpm = refer.spmInfo;
                    page.exposureSpm = refer.clickSpm;

                }
            }

            pages.push(page);

            ChannelFactory.info("mPageStack " + pages.size());
        } catch (Exception ex) {
            ChannelFactory.info("ex " + ex.toString());
        }
    }


    public void reportLaunch(Intent intent, String pageKey, boolean notFromRecent) {
        try {
            PageVisit visit = findPage(pageKey);
            if (visit == null) {
                Log.d("AutoTracker", "report launch is null");
                return;
            }

            // Not a fresh start: the key and intent are kept so that the next reportPageStatus(2)
            // reports the launch using the page's active duration.
            if (!notFromRecent) {
                currentPageKey = pageKey;
                pendingLaunchIntent = intent;
                return;
            }


            SensorsDataAPI.getInstance();
            // Cost is ready time minus launch time: launch 1000 and ready 1800 give 800. Nothing
            // is sent until init has recorded a launch time.
            if (TrackerRuntime.launchTime > 0) {
                long readyTime = visit.readyTime;
                SensorsDataAPI.getInstance();
                long costTime = readyTime - TrackerRuntime.launchTime;
                AutoTrackReporter.reportLaunchEvent(intent, costTime, notFromRecent, visit.getClassName());
            }


        } catch (Exception ex) {

        }
    }


    public void reportPageStatus(int status, String pageKey) {
        try {
            PageVisit visit = findPage(pageKey);
            if (visit == null) {
                Log.d("AutoTracker", "report PageStatus is null");
                return;
            }


            long cost = 0;
            int action = 0;

            // Only statuses 2 and 4 report. Status 2 first flushes any deferred launch. While
            // tracking is set it maps to ENTER and clears the flag, so later status-2 calls send
            // RESUME with cost 0. Status 4 sends LEAVE with the teardown duration.
            switch (status) {
                case 2:
                    if (!TextUtils.isEmpty(currentPageKey)) {
                        AutoTrackReporter.reportLaunchEvent(pendingLaunchIntent, visit.getActiveDuration(), false, visit.getClassName());
                        currentPageKey = "";
                        pendingLaunchIntent = null;
                    }
                    if (visit.tracking) {
                        cost = visit.getDuration();
                        action = 1;
                        visit.tracking = false;

                    } else {
                        action = 2;
                        cost = 0;
                    }
                    break;
                case 4:
                    action = 3;
                    cost = visit.getTeardownDuration();
                    break;
                default:
                    return;
            }
            ChannelFactory.info("============reportPageStatus:" + buildSpmInfos(pageKey));

            // The visit's start time goes in the page-source id slot, and cost goes in the slot
            // that reportPageShowEvent stores as time cost or stay length.
            AutoTrackReporter.reportPageShowEvent(action, visit.getClassName(), visit.getStartTime(), cost, visit.pageTag, buildSpmInfos(pageKey));



        } catch (Exception ex) {

        }
    }

}
