/*
 * Keeps two ordered failover lists for the whole process: scheduler hosts, whose head sets the
 * HTTP engine's base URL, and endpoint routes. Both lists are seeded from SharedPreferences or
 * built-in defaults and refreshed from a domain-dispatch response. initSecureScheduler must run
 * first, because it sets the context, default sub-servers and dispatch hosts that later calls
 * read; it then loads the saved lists and calls updateDomain. updateDomain posts one request to
 * the first host not yet asked, and its listener applies the answer through executeUpdateDomain
 * or, on failure, calls updateDomain again for the next host. Failure reports move a host or route
 * to the end of its list, the shift methods move one to the front, and index 0 is the current
 * choice.
 */
package com.obvalia.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import app.util.AppContextHolder;
import app.util.Route;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchCenter {

    /**
     * Name of the SharedPreferences file in which both lists are saved as JSON array strings.
     */
    private static final String COMMON = "common";

    /**
     * Used both as the preferences key of the saved endpoint array and as the key of that array in
     * the dispatch response.
     */
    public static final String ENDPONITS = "endpoints";
    public static final String SCHEDULER = "scheduler";
    public static final String[] FIX_SCHEDULER = new String[]{
            "sched-one.example", "sched-two.example",};
    /**
     * Filled once by the static block; it must keep the same length as FIX_IP_INT or that block
     * throws at class load.
     */
    public static final String[] FIX_IP_SCHEDULER = new String[3]; //初始化见static代码
    /**
     * Each int packs one IPv4 address with the first octet in the top byte, in the form intToIp
     * reads.
     */
    public static final int[] FIX_IP_INT = new int[]{2016885655, 795017459, 791974686};

    // FIX_SCHEDULER 的测试域名
    public static final String[] FIX_SCHEDULER_TEST = new String[]{
            "test-lsku.sched-one.example",
            "test-rcyq.sched-two.example",
    };

    /**
     * Index 0 is the current scheduler host. The list is changed in place under the class lock, so
     * the volatile reference itself never changes.
     */
    private static volatile List<Host> schedulerList = new ArrayList<>();

    /**
     * Index 0 is the route getCurEndPoint returns; the list stays empty until saved or received
     * data holds at least one non-empty entry.
     */
    private static volatile List<Route> endPoints = new ArrayList<>();

    /**
     * Null until initSecureScheduler runs, yet setupSchedulerList loops over it, so it must be set
     * before any scheduler list is built.
     */
    public static String[] defaultSubServers = null;

    public static String kBaseUri = "/klian";

    /**
     * Server address setting: the system property "server.address" (for example
     * "http://127.0.0.1:8080"). When it is set, every server URL is built on it in place of the
     * scheduler hosts.
     */
    public static final String SERVER_ADDRESS = "server.address";

    /**
     * Reads the property on each call; null or empty means unset, and httpsUrlWithSuffix then
     * builds on the host instead.
     */
    public static String serverAddress() {
        return System.getProperty(SERVER_ADDRESS);
    }

    public static Context context = null;

    /**
     * Fallback hosts that updateDomain asks only after every scheduler host has been asked; the
     * list is only ever appended to and is never saved.
     */
    private static List<Host> dispatchHosts = new ArrayList<>();

    static {
        for (int i = 0; i < FIX_IP_INT.length; i++) {
            FIX_IP_SCHEDULER[i] = intToIp(FIX_IP_INT[i]);
        }
    }

    /**
     * 处理请求域名返回结果
     *
     * @param task 域名请求task
     * @return 是否获取到新的域名
     */
    static boolean handleDomainResult(HttpTask task) {
        // Called from the domain request's listener; false makes that listener ask the next host.
        return executeUpdateDomain(task);
    }

    /**
     * The subservers array must be non-null, since it is iterated here and in every scheduler
     * update. A saved scheduler list takes priority over the array's own order.
     */
    public static void initSecureScheduler(Context context, String[] subservers, String[] dispatchers, boolean useIp) {
        DispatchCenter.context = context;
        DispatchCenter.defaultSubServers = subservers;

        for (String ds : dispatchers) {
            Host host = new Host();
            host.setServerAddress(ds);
            dispatchHosts.add(host);
        }

        // The fixed IP addresses are added after the given dispatchers, so they are asked last.
        if (useIp) {
            for (String ds : DispatchCenter.FIX_IP_SCHEDULER) {
                Host host = new Host();
                host.setServerAddress(ds);
                dispatchHosts.add(host);
            }
        }


        SharedPreferences sharedPreferences = DispatchCenter.context.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
        // An empty string means first launch or a launch after clearHosts.
        String scheduler = sharedPreferences.getString(SCHEDULER, "");
        try {
            if (!TextUtils.isEmpty(scheduler)) {
                // The saved array restores the last order the server sent; setupSchedulerList
                // still appends any default sub-server missing from it.
                setupSchedulerList(new JSONArray(scheduler));
            } else {
                //首次启动时直接用写死的调度服务器
                JSONArray schedulerArray = new JSONArray();
                for (String ds : DispatchCenter.defaultSubServers) {
                    //连接顺序为由已写死的host顺序
                    schedulerArray.put(ds);
                }
                setupSchedulerList(schedulerArray);
            }
            // Without saved endpoints the list stays empty, and getCurEndPoint returns null until
            // a dispatch response arrives.
            String endpoints = sharedPreferences.getString(ENDPONITS, "");
            if (!TextUtils.isEmpty(endpoints)) {
                setupEndPoints(new JSONArray(endpoints));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDomain();
    }


    public static void clearHosts() {
        // Uses the application context from AppContextHolder, so it works even before
        // initSecureScheduler; the in-memory lists are left as they are.
        SharedPreferences sharedPreferences = AppContextHolder.getAppContext().getSharedPreferences(COMMON, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(SCHEDULER, "").commit();
        sharedPreferences.edit().putString(ENDPONITS, "").commit();
    }


    /**
     * Needs a successful result whose _data has an "ent" object. Its "connectiontype" picks what
     * to apply: 0 applies domains and endpoints, 1 domains only, 2 endpoints only, and any other
     * value changes nothing and returns true. For example, type 0 with "domains" but no
     * "endpoints" array applies the domains yet returns false, so another host is asked.
     */
    private synchronized static boolean executeUpdateDomain(HttpTask httpTask) {
        if (httpTask.m_result._succ) { //请求到服务器数据
            try {
                JSONObject entJsonObject = httpTask.m_result._data;
                if (entJsonObject == null) {
                    return false;
                }
                JSONObject result = entJsonObject.optJSONObject("ent");
                if (result == null) {
                    return false;
                }

                // optInt gives 0 when the key is missing, so a response without it must carry both
                // arrays.
                int type = result.optInt("connectiontype");
                if (type == 0) {
                    boolean domainOk = setupDomains(result);
                    boolean endpointsOk = setupEndPoints(result);
                    return domainOk && endpointsOk;
                } else if (type == 1) {
                    return setupDomains(result);
                } else if (type == 2) {
                    return setupEndPoints(result);
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Failures reported while the network is down are ignored, so no route is disabled then.
     */
    public static synchronized void exceptioinOnEndPoint(Route route) {
        if (endPoints.isEmpty() || !Util.isNetWorkConnected(context) || route == null) {
            return;
        }

        // The route is disabled and moved to the back, so the next route becomes index 0; it stays
        // in the list for later use.
        if (endPoints.contains(route)) {
            route.setEnabled(false);
            endPoints.remove(route);
            endPoints.add(route);
        }

        // A new list is requested only once every route is disabled.
        if (!isEndPointsWorking()) {
            updateDomain();
        }
    }

    public static synchronized void exceptioinOnBaseUrl(String baseUrl) {
        if (schedulerList == null || schedulerList.isEmpty() || !Util.isNetWorkConnected(context)) {
            return;
        }
        Uri uri = Uri.parse(baseUrl);
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }

        int removeHostIndex = -1;
        for (int i = 0; i < schedulerList.size(); i++) {
            if (schedulerList.get(i).getServerAddress().equals(host)) {
                removeHostIndex = i;
                break;
            }
        }

        if (removeHostIndex >= 0) {
            Host removeHost = schedulerList.remove(removeHostIndex);
            schedulerList.add(removeHost);
            // The flag set here is what isHostsWorking reads.
            removeHost.setWoring(false); //将host移至列表末尾,并设置为不可用
            if (!isHostsWorking()) {
                updateDomain();
            }
        }

        // Runs even when no host matched, so the engine is always re-pointed at the current head.
        HttpEngine.getInstance().setBaseUrl(httpsUrlWithSuffix(schedulerList.get(0).getServerAddress(), ""));
    }

    /**
     * Builds a fresh list of addresses, so the duplicate check in setupSchedulerList sees hosts
     * added earlier in the same loop.
     */
    private static List<String> getHosts() {
        List<String> hosts = new ArrayList<>();
        for (Host host : schedulerList) {
            hosts.add(host.getServerAddress());
        }
        return hosts;
    }

    public synchronized static String getCurHost() {
        if (schedulerList == null || schedulerList.isEmpty()) {
            // An empty string, not null, means no host is known.
            return "";
        }
        return schedulerList.get(0).getServerAddress();
    }

    public synchronized static Route getCurEndPoint() {
        if (endPoints.isEmpty()) {
            // An empty list starts a refresh and still returns null, so callers must handle null.
            updateDomain();
            return null;
        }
        return endPoints.get(0);
    }

    /**
     * Compares against the plain dotted IP strings, so a full URL never matches.
     */
    public static boolean isDispacthIP(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        for (String u : FIX_IP_SCHEDULER) {
            if (TextUtils.equals(u, uri)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEndPointsWorking() {
        // Locks the same class object as the synchronized static methods, so these scans cannot
        // overlap a list change.
        synchronized (DispatchCenter.class) {
            for (Route route : endPoints) {
                if (route.isEnabled()) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean isHostsWorking() {
        synchronized (DispatchCenter.class) {
            for (Host host : schedulerList) {
                if (host.isWoring()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Compares the host part of uri case-insensitively with each address through sameHost.
     */
    public synchronized static boolean containHost(String uri) {
        if (schedulerList == null || schedulerList.isEmpty()) {
            return false;
        }
        for (Host host : schedulerList) {
            if (sameHost(uri, host.getServerAddress())) {
                return true;
            }
        }
        return false;
    }

    public static int ipToInt(final String addr) {
        int ret = 0;
        final Pattern pattern = Pattern.compile("\\d+");
        final Matcher matcher = pattern.matcher(addr);
        int index = 0;
        while (matcher.find()) {
            final int val = Integer.parseInt(matcher.group());
            ret |= (val << (3 - index) * 8);
            index++;
        }
        return ret;
    }

    public static String intToIp(int addr) {
        final StringBuilder buf = new StringBuilder();
        boolean sep = false;
        for (int i = 0; i < 4; i++) {
            if (sep) {
                buf.append('.');
            }
            sep = true;
            final int shift = (3 - i) * 8;
            final int value = (addr >> shift) & 0xFF;
            buf.append(value);
        }
        return buf.toString();
    }

    private static String httpsUrlWithSuffix(String host, String suffix) {
        if (!TextUtils.isEmpty(serverAddress())) {
            return serverAddress() + kBaseUri + suffix;
        }
        return "https://" + host + kBaseUri + suffix;
    }

    public static boolean sameHost(String uri, String host) {
        if (uri == null || host == null) {
            return false;
        }

        // A string without a scheme, such as "a.example", parses as a relative Uri with no host
        // and so returns false.
        Uri u = Uri.parse(uri);
        if (u != null) {
            String uriHost = u.getHost();
            if (!TextUtils.isEmpty(uriHost) && uriHost.equalsIgnoreCase(host)) {
                return true;
            }
        }

        return false;
    }

    public synchronized static void shift(String baseUrl) {
        if (schedulerList == null || schedulerList.isEmpty()) {
            return;
        }
        for (int i = 0; i < schedulerList.size(); i++) {
            if (i != 0) {
                //第一个无需移动，因此从第二个服务器开始判断
                if (sameHost(baseUrl, schedulerList.get(i).getServerAddress())) {
                    schedulerList.add(0, schedulerList.remove(i)); //更新列表使其排在第一,以使下次优先使用
                    break;
                }
            }
        }
    }

    public synchronized static void shiftEndPoint(Route url) {
        if (endPoints.isEmpty() || url == null) {
            return;
        }
        // A route that is not in the list is ignored, so a stale route cannot be put back.
        if (endPoints.contains(url)) {
            endPoints.remove(url);
            endPoints.add(0, url);
        }
    }

    /**
     * Each call sends at most one request, and none once every host has been asked. The failure
     * listener calls this again, so one chain walks the hosts in turn until one succeeds or all
     * have been asked.
     */
    public synchronized static void updateDomain() {
        //遍历调度服务器，只允许每个调度服务器发送一次请求
        //每个获取到新数据后即会更新数据
        String url = null;
        for (Host s : schedulerList) {
            if (!s.isRequestNewHosts()) {
                url = httpsUrlWithSuffix(s.getServerAddress(), "/base/dispatch/domain/get");
                // Marked before sending, so the retry from the listener picks the next host. The
                // flag is never cleared here; only new Host objects from a fresh list can be asked
                // again.
                s.setRequestNewHosts(true);
                break;
            }
        }

        /**
         * 当调度服务器全部请求过，尝试用分发服务器请求
         */
        if (TextUtils.isEmpty(url)) {
            for (Host ds : dispatchHosts) {
                if (!ds.isRequestNewHosts()) {
                    url = httpsUrlWithSuffix(ds.getServerAddress(), "/base/dispatch/domain/get");
                    ds.setRequestNewHosts(true);
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpEngine engine = HttpEngine.getHttpEngine(context);
        PostTask task = new PostTask(url, engine, null, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                if (!handleDomainResult(httpTask)) {
                    updateDomain();
                }
            }
        });
        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "domains" key returns false. An empty array returns true without any change, and
     * the array is saved only when it is non-empty and parsed without error.
     */
    private synchronized static boolean setupDomains(JSONObject res) {
        try {
            JSONArray domains = res.getJSONArray("domains");
            if (setupSchedulerList(domains) && domains.length() > 0) {
                context.getSharedPreferences(COMMON, Context.MODE_PRIVATE).edit().putString(SCHEDULER, domains.toString()).apply();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the list only when at least one entry is non-empty, then appends each missing
     * default sub-server. Example: domains ["x", "a"] with defaults ["a", "b"] give [x, a, b]. An
     * empty array keeps the old list but still resets the base URL.
     */
    private synchronized static boolean setupSchedulerList(JSONArray domains) {
        //更新列表只更新ip至最新，domain服务器仍然保留在列表中，且不更新
        boolean ret = true;

        if (domains.length() > 0) {
            List<Host> tmpList = new ArrayList<>();
            try {
                for (int i = 0; i < domains.length(); i++) {
                    String s = domains.getString(i);
                    if (!TextUtils.isEmpty(s)) {
                        Host host = new Host();
                        host.setServerAddress(s);
                        tmpList.add(host);
                    }
                }
                if (!tmpList.isEmpty()) {
                    schedulerList.clear();
                    schedulerList.addAll(tmpList);
                }
                //更新schedulerList后，将默认domain服务器添加到列表中，不更新ip
                for (String subserver : defaultSubServers) {  //遍历默认服务器
                    if (!getHosts().contains(subserver)) {   //如果默认服务器不存在于列表当中，则添加至列表
                        Host host = new Host();
                        host.setServerAddress(subserver);
                        schedulerList.add(host);
                    }
                }
            } catch (Exception e) {
                // An error thrown while the defaults are being appended can leave the list already
                // replaced.
                e.printStackTrace();
                ret = false;
            }
        }

        if (!schedulerList.isEmpty()) {
            HttpEngine.getInstance().setBaseUrl(httpsUrlWithSuffix(schedulerList.get(0).getServerAddress(), ""));
        }
        return ret;
    }

    /**
     * Unlike setupDomains, this saves even an empty array, because the array form returns true for
     * it.
     */
    private synchronized static boolean setupEndPoints(JSONObject res) {
        try {
            JSONArray endpoints = res.getJSONArray(ENDPONITS);
            if (setupEndPoints(endpoints)) {
                context.getSharedPreferences(COMMON, Context.MODE_PRIVATE).edit().putString(ENDPONITS, endpoints.toString()).apply();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The new routes are built in a temporary list before the old ones are cleared, so a failure
     * in getString or in a Route constructor leaves the current list intact.
     */
    private synchronized static boolean setupEndPoints(JSONArray endpoints) {
        boolean ret = true;

        if (endpoints.length() > 0) {
            try {
                List<Route> tmpList = new ArrayList<>();
                for (int i = 0; i < endpoints.length(); i++) {
                    String s = endpoints.getString(i);
                    if (!TextUtils.isEmpty(s)) {
                        tmpList.add(new Route(s));
                    }
                }
                if (!tmpList.isEmpty()) {
                    endPoints.clear();
                    endPoints.addAll(tmpList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }
}
