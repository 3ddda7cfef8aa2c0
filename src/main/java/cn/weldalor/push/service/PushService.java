/*
 * Runs the push connection worker in an Android service and exposes it to clients through the
 * PushCommand binder. onCreate starts a PushMessageThread on a shared pool and registers one
 * receiver for local heartbeat broadcasts and system connectivity changes. It then prepares
 * storage folders and schedules a repeating wake-up alarm whose pending intent targets this
 * service. The binder's start and stop flip the shared started flag, broadcast the change, and
 * resume or pause the worker. beginStart is reached from onStartCommand, from heartbeats and from
 * connectivity changes, and it resumes the worker only while started is set and the network is up.
 * Most entry points return early when PushManager reports it is not initialized.
 */
package cn.weldalor.push.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notify.ChannelFactory;
import app.push.PushMessageThread;
import app.util.PendingIntents;
import app.util.StoragePaths;

import cn.weldalor.push.client.PushManager;
import cn.weldalor.push.interfaces.PushCommand;
import cn.weldalor.push.interfaces.TalkParcelable;

import com.obvalia.network.ThreadPool;

import push.FileLogger;
import push.LoggingService;
import push.NetworkUtil;
import push.PathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PushService extends LoggingService {

    /**
     * Created in onCreate and reused for the repeating alarm.
     */
    PendingIntent heartbeatIntent;
    AlarmManager alarmManager;
    Context context = null;
    /**
     * Stays null when onCreate returned before initialization, so each use checks it first.
     */
    PushMessageThread worker;
    /**
     * One receiver serves both actions: heartbeats come from the local broadcast manager,
     * connectivity changes from the system.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!PushManager.isInited()) {
                return;
            }
            String action = intent.getAction();
            FileLogger.log("action:%s", action);
            if ("cn.xc_common.push.heartbeat".equals(action)) {
                if (worker != null) {
                    // The force extra is true when the heartbeat came from the binder's
                    // checkHeartbeat; otherwise it defaults to false.
                    worker.checkHeartbeat(intent.getBooleanExtra("force", false));
                    // After the check, an unauthenticated worker is pushed to resume through
                    // beginStart, which still requires started and a network.
                    if (!worker.authenticated) {
                        beginStart(action);
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // This stays empty when there is no worker, no socket or no bound local address,
                // which skips the comparison below.
                String socketIP = (worker != null && worker.socket != null && worker.socket.getLocalAddress() != null) ?
                        worker.socket.getLocalAddress().getHostAddress() : "";
                ArrayList<String> localIPArray = NetworkUtil.getLocalIpListWifiFirst();
                // 如果当前IP，和socket绑定的IP不一致，说明当前网络环境已经发生变化，通过closeSocket，重启重连
                if (!TextUtils.isEmpty(socketIP) && !localIPArray.isEmpty()) {
                    boolean isSocketIPValid = localIPArray.contains(socketIP);
                    if (!isSocketIPValid) {
                        NetworkUtil.closeSocket(worker.socket);
                    }
                }

                FileLogger.log("PushService.onReceive,sokcetIP=%s,localIPArray=%s", socketIP, localIPArray.toString());

                // The resume attempt runs on every connectivity change with a network, whatever
                // the IP comparison decided.
                boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
                if (isNetworkAvailable) {
                    beginStart(action);
                }
            }
        }
    };
    /**
     * Changed only by the binder's start and stop; receiver, beginStart, hasStarted and onDestroy
     * read it.
     */
    boolean started = false;
    PushCommand.PushCommandStub binder = new PushCommand.PushCommandStub() {
        @Override
        public void start() throws android.os.RemoteException {
            if (!PushManager.isInited()) {
                return;
            }
            // A repeated start does nothing, so the start broadcast goes out once for each
            // transition.
            if (started) {
                return;
            }
            started = true;
            FileLogger.log("send BEGIN. Push Command : start");
            PushManager.sApp.sendBroadcast(new Intent(PushManager.getActionStart()).putExtra("aid", PushManager.getActionId()));
            if (worker != null) {
                worker.resumePush();
            }
        }

        @Override
        public void stop() throws android.os.RemoteException {
            if (!PushManager.isInited()) {
                return;
            }
            if (!started) {
                return;
            }
            started = false;
            FileLogger.log("send END. Push Command : end");
            PushManager.sApp.sendBroadcast(new Intent(PushManager.getActionStop()).putExtra("aid", PushManager.getActionId()));
            if (worker != null) {
                worker.pause();
            }
        }

        @Override
        public boolean sendTalk(TalkParcelable t) {
            if (worker != null) {
                return worker.sendTalk(t.getTalk());
            }
            return false;
        }

        @Override
        public boolean hasStarted() throws android.os.RemoteException {
            // True only when the flag is set, the worker exists and it reports running.
            return started && (worker != null) && worker.isRunning();
        }

        @Override
        public void checkHeartbeat() throws RemoteException {
            if (!PushManager.isInited()) {
                return;
            }
            // Goes through the local heartbeat broadcast with force set, so the receiver runs the
            // check on its own thread, not on the binder thread.
            LocalBroadcastManager.getInstance(PushManager.sApp).sendBroadcast(new Intent("cn.xc_common.push.heartbeat").putExtra("force", true));
        }

        @Override
        public void startForeground(int id, Notification notification) {
            if (!PushManager.isInited()) {
                return;
            }
            // The qualifier is required: an unqualified call would resolve to this binder method
            // and recurse.
            PushService.this.startForeground(id, notification);
        }

        @Override
        public void stopForeground(boolean removeNotification) {
            if (!PushManager.isInited()) {
                return;
            }
            PushService.this.stopForeground(removeNotification);
        }
    };
    private Notification foregroundNotification;

    /**
     * Built once and cached, on a channel of importance NONE with minimum priority and an empty
     * title and text.
     */
    private Notification buildForegroundNotification() {
        if (foregroundNotification == null) {
            NotificationChannel channel = ChannelFactory.createChannel("default-id", "default", NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            foregroundNotification = new NotificationCompat.Builder(this, "default-id")
                    .setAutoCancel(true)
                    .setContentTitle("")
                    .setContentText("")
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MIN)
                    .build();
        }
        return foregroundNotification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        if (!PushManager.isInited()) {
            return;
        }

        worker = new PushMessageThread(context);
        // The worker runs on the shared pool, and this service keeps a reference to pause, resume
        // or shut it down.
        ThreadPool.getExecuterService().execute(worker);

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.xc_common.push.heartbeat");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // The system sends the connectivity broadcast, so it needs a context registration.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        File mPushDir = new File(PathConfig.baseDir);
        if (!mPushDir.exists()) {
            if (!mPushDir.mkdirs()) {
                FileLogger.log("error in create folder:%s", mPushDir.getAbsolutePath());
            }
        }

        File msgIdPath = new File(StoragePaths.getInstance().getDataDir(), "msg_id");
        if (!msgIdPath.exists()) {
            // mkdir creates only one level, so the data directory must already exist.
            msgIdPath.mkdir();
        }

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        heartbeatIntent = PendingIntents.createForegroundServiceIntent(this, 1,
                new Intent(this, PushService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Clears any alarm that an earlier service instance scheduled with the same intent.
        alarmManager.cancel(heartbeatIntent);

        try {
            // The first run is immediate, then one every 300 seconds (300000 ms). Scheduling
            // failures are swallowed.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    TimeUnit.SECONDS.toMillis(300L), heartbeatIntent);
        } catch (Exception e) {
            // scheduling the alarm is best-effort
        }

        // Restores the start state saved earlier by calling the binder locally, which runs the
        // same gate and broadcast as a remote start.
        if (PushManager.getStatusFromSp()) {
            try {
                binder.start();
            } catch (RemoteException e) {
                FileLogger.logStackTrace(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!PushManager.isInited()) {
            return;
        }

        // Unregistering is inside the worker check because both receivers were registered only
        // after the worker was created.
        if (worker != null) {
            worker.shutdown();
            unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }

        // A service still marked started restarts itself. Only API levels above O, not O itself,
        // use startForegroundService.
        if (started) {
            try {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, PushService.class));
                } else {
                    startService(new Intent(this, PushService.class));
                }
            } catch (Exception e) {
                // ignore
            }
        }
        FileLogger.log("PushService onDestroy,mStarted=%b", started);
    }

    /**
     * Three gates must pass before the worker resumes: initialized, started, and a network
     * available.
     */
    public void beginStart(String reason) {
        if (!PushManager.isInited()) {
            return;
        }

        if (!started) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        FileLogger.log("start begin: %s", reason);
        if (worker != null) {
            worker.resumePush();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        beginStart("onStartCommand");
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
            // On API levels above O it enters the foreground with id 1 and the cached
            // notification.
            this.startForeground(1, buildForegroundNotification());
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
