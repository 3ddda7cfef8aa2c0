package stubserver;

import android.app.Activity;
import android.view.Choreographer;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.util.SdkGlobals;

import chatdb.ChatDatabaseHelper;

import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.WebAssetsInitManager;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.HasMoreCache;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.data.LongIdCache;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.util.onlineconfig.OnlineResourceManager;
import com.alvevel.business.widget.standdlg.DialogManager;
import com.alvevel.overseas.push.FcmPushHelper;
import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.alvevel.reading.profile.user.UserProfileManager;
import com.obvalia.daltenix.main.controller.RecentReadingManager;
import com.obvalia.daltenix.playlist.controller.AudioPlayListManager;
import com.obvalia.account.AccountManager;
import com.obvalia.data.AppLifeMgr;
import com.obvalia.gop.ShadowGopApiService;
import com.obvalia.login.bindphone.SdkHolder;
import com.obvalia.login.util.AccountHelper;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.ThreadPool;
import com.nostra13.universalimageloader.core.ImageLoader;

import country.CountryManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Every Robolectric test creates the manifest's Application, whose start-up sends requests (token
 * refresh, online config, device and log reports, ...). Before each test's Application is created
 * this starts a new stub server on this machine and points the server address setting at it, so
 * the app of each test talks to a server of its own from its start-up on (the test reaches it
 * through server()), those requests are answered at once (failed ones would be retried and hold
 * the app's request threads) and none goes to the host names in the code.
 * The tests share one process, so the process-wide singletons that an earlier test's start-up and
 * session filled are dropped, as a new process starts without them and this test's start-up
 * builds them again: the HTTP engine (with the interceptors that start-up adds to it) together
 * with the server set-up that configures it only once (its base URL, its common header fields, the
 * scheduler's host lists, which each set-up appends to), the account session with what is bound to
 * it (profile, achievements, the login screens' account, the app's settings store over that test's
 * context), the online config with its downloaded resources and the country list read from them, the voice player and the picture-book play list that holds it (releasing its player
 * would wait on that test's stopped playback thread), the books a bought package opened, the
 * onboarding answers; and that test's screens leave the event bus and its requests' answers reach
 * no one.
 */
public class LocalServerAddressPlugin implements TestEnvironmentLifecyclePlugin {
    private static StubServer current;

    /** The stub server that this test's app was started against. */
    public static StubServer server() {
        return current;
    }

    @Override
    public void onSetupApplicationState() {
        try {
            if (current != null) {
                current.stop();
            }
            current = StubServer.startForApp();
            if (field(HttpEngine.class, "INSTANCE").get(null) != null) {
                // An earlier test's requests: those still waiting are dropped and those running
                // end, and none of their answers is handed to this test's app (a new process
                // never sent them; the objects they would update are dropped below).
                ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPool.getExecuterService();
                requests.getQueue().clear();
                for (int i = 0; i < 500 && requests.getActiveCount() > 0; i++) {
                    Thread.sleep(10);
                }
            }
            clear(HttpEngine.class, "INSTANCE");
            clear(HttpEngine.class, "HTTP_CLIENT");
            clear(ServerHelper.class, "sDomainConfig");
            for (String hosts : new String[]{"schedulerList", "endPoints", "dispatchHosts"}) {
                ((Collection<?>) field(DispatchCenter.class, hosts).get(null)).clear();
            }
            // the recent books an earlier test's reader kept in memory (the manager reads the
            // account once, when it is first touched: only with an earlier test's session there)
            if (field(AppHolder.class, "instance").get(null) != null && SdkGlobals.visionDataTable != null) {
                clear(RecentReadingManager.class, "recentList");
            }
            // the online config and its resources (the zone pickers' country list) an earlier test's
            // app fetched: a new process has none until its own start-up asks this test's server
            if (field(AppHolder.class, "instance").get(null) != null) {
                OnlineConfig config = OnlineConfig.getInstance();
                OnlineResourceManager resources = OnlineResourceManager.getInstance();
                field(OnlineConfig.class, "mVersion").set(config, 0);
                field(OnlineConfig.class, "mUpdateTask").set(config, null);
                field(OnlineConfig.class, "mConfig").set(config, new JSONObject());
                field(OnlineConfig.class, "mResource").set(config, new JSONObject());
                ((Collection<?>) field(OnlineConfig.class, "mListeners").get(config)).retainAll(Set.of(resources));
                // (the resources asked for stay asked for: the start-up's module hooks ask once a process)
                ((Collection<?>) field(OnlineResourceManager.class, "listeners").get(resources))
                        .remove(field(CountryManager.class, "instance").get(null));
                ((Map<?, ?>) field(OnlineResourceManager.class, "downloadTasks").get(resources)).clear();
            }
            clear(CountryManager.class, "instance");
            clear(AccountManager.class, "instance");
            SdkGlobals.visionDataTable = null;
            SdkGlobals.engine = null;
            clear(AccountHelper.class, "instance");
            clear(SdkHolder.class, "sdk");
            clear(UserProfileManager.class, "instance");
            clear(AchievementManager.class, "instance");
            // (its player's load fails once that test's server stops; the error, handed to this test's
            // main thread, would release the player there and wait on that test's playback thread)
            VoicePlayer voice = (VoicePlayer) field(VoicePlayer.class, "instance").get(null);
            if (voice != null) {
                field(VoicePlayer.class, "mediaPlayer").set(voice, null);
            }
            clear(VoicePlayer.class, "instance");
            clear(AudioPlayListManager.class, "instance");
            // the pictures an earlier test's screens still load: their threads would hand them to
            // this test's main thread during its start (the loader takes new tasks on new threads)
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().stop();
                // (stop interrupts the loads; wait until their threads have ended)
                Object engine = field(ImageLoader.class, "engine").get(ImageLoader.getInstance());
                for (String loads : new String[]{"taskExecutor", "taskExecutorForCachedImages"}) {
                    ((ExecutorService) field(engine.getClass(), loads).get(engine)).awaitTermination(5, TimeUnit.SECONDS);
                }
            }
            // an earlier test's windows are gone; their pending layout pass would run in this test's start
            ((ThreadLocal<?>) field(Choreographer.class, "sThreadInstance").get(null)).remove();
            // and what its threads handed to the main thread after it ended (answers, layout requests)
            if (Looper.getMainLooper() != null) {
                ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
            }
            // which screen is in front (an earlier test's resumed main screen) and the pending push route
            clear(FcmPushHelper.class, "instance");
            // the book ids that an earlier test's pack purchase unlocked
            LongIdCache.INSTANCE.clearIds();
            // the chat message an earlier test's app was sending (its answer is dropped above) and
            // those queued behind it: they would hold back every message this test's chats send
            clear(Chat.class, "sSendingMessage");
            ((Collection<?>) field(Chat.class, "sWaitingSendMessages").get(null)).clear();
            // and the chat database and server-history flags it kept for its user (each new
            // server's guest has the same id, so this test's chats would go on with them)
            clear(ChatDatabaseHelper.class, "instance");
            clear(HasMoreCache.class, "instance");
            // the onboarding answers and screens an earlier test left with the personalization helper
            clear(PersonalizationHelper.class, "mInstance");
            // the screens an earlier test's app tracked, their foreground listeners, and the dialogs it
            // left showing on them: a new process registers the tracker with its own app and has none yet
            AppLifeMgr life = AppLifeMgr.getInstance();
            field(AppLifeMgr.class, "registered").set(life, false);
            field(AppLifeMgr.class, "topActivity").set(life, null);
            ((Collection<?>) field(AppLifeMgr.class, "activities").get(life)).clear();
            field(AppLifeMgr.class, "startedCount").set(life, 0);
            ((Collection<?>) field(AppLifeMgr.class, "listeners").get(life)).clear();
            // (the device report listens again once the new app's start-up reports)
            clear(Class.forName("cn.cydevex.util.ReportDevice"), "instance");
            clear(DialogManager.class, "sInstance");
            // the device id an earlier test's app read from its own (now gone) settings
            clear(app.util.DeviceUtils.class, "cachedDeviceId");
            // the sound effects an earlier test's screens loaded, and the pool they were loaded into:
            // a new process loads each effect on its first play
            ((android.util.SparseIntArray) field(cn.cydevex.util.SoundPlayer.class, "loadedSounds").get(null)).clear();
            clear(cn.cydevex.util.SoundPlayer.class, "soundPool");
            // the storage folders of the first test's app (its files, the recent-reading file an
            // earlier reader left): a new process has none, this test's start-up points them at its own app
            clear(app.util.StoragePaths.class, "instance");
            // the web bundle manager of an earlier test's start-up, with that app's bundle folder (it
            // leaves the event bus below, where it would take this test's bundle events)
            clear(WebAssetsInitManager.class, "sWebAssetsInitManager");
            // the model the native scorer loaded for an earlier test: a new process has loaded none
            ShadowGopApiService.reset();
            // An earlier test's screens were never closed; a new process has none on the event bus
            // (an open main screen would answer this test's logout with a logout of its own).
            EventBus bus = (EventBus) field(EventBus.class, "defaultInstance").get(null);
            if (bus != null) {
                for (Object subscriber : ((Map<?, ?>) field(EventBus.class, "typesBySubscriber").get(bus)).keySet().toArray()) {
                    if (subscriber instanceof Activity || subscriber instanceof Fragment
                            || subscriber instanceof WebAssetsInitManager) {
                        bus.unregister(subscriber);
                    }
                }
            }
        } catch (IOException | InterruptedException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops a process-wide singleton (a static field) of the app. */
    public static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        set(owner, name, null);
    }

    /** Sets a static field of the app (a process-wide switch) to its value in a new process. */
    public static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        field(owner, name).set(null, value);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
