/*
 * Watches for the overlay permission on releases before Android O and starts the monitor once it
 * is granted. onCreate stores the instance in appContext and App.permissionService. If overlays
 * are not yet allowed, it starts a thread that posts MSG_CHECK to a main-thread handler every 1500
 * ms. A check that finds the permission cancels the permission notification, starts
 * TrafficMonitorService and sets stopRequested. The loop then ends and posts MSG_STOP, which stops
 * this service through App.permissionService.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class PermissionService6 extends Service {
    /**
     * Static, so the polling thread, the handler and stopMonitoring share them.
     */
    private static Thread monitorThread = null;
    private static boolean stopRequested = false;
    public static Context appContext = null;

    protected static final int MSG_CHECK = 0;
    protected static final int MSG_STOP  = 1;

    /**
     * Bound to the main looper, so every check and the final stop run on the UI thread, not the
     * polling thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        private void startMonitorIfNeeded() {
            if (appContext != null) {
                if (AppUtils.canDrawOverlays(appContext)) {
                    TrafficMonitorService.cancelPermissionNotification(appContext);

                    Intent i = new Intent();
                    i.setClass(appContext, TrafficMonitorService.class);
                    TrafficMonitorService.startServiceCompat(appContext, i);

                    stopRequested = true;
                }
            }
        }

        private void stopAppService() {
            if (App.permissionService != null) {
                App.permissionService.stopSelf();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK: {
                    startMonitorIfNeeded();
                    break;
                }
                case MSG_STOP: {
                    stopAppService();
                    break;
                }
            }
        }
    };

    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, PermissionService6.class);

        // From Android O on, the method returns without starting the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        context.startService(i);
    }

    private void startMonitoring() {
        // Interrupts any earlier thread first. An interrupt only cuts the sleep short; the loop
        // keeps going until stopRequested is true.
        stopMonitoring();

        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (stopRequested == false) {
                    handler.sendEmptyMessage(MSG_CHECK);

                    try {
                        Thread.sleep(1500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Sent once after the loop ends, whether it ended through a granted check or
                // through onDestroy.
                handler.sendEmptyMessage(MSG_STOP);
            }
        });

        monitorThread.start();
    }

    public static void stopMonitoring() {
        try {
            if (monitorThread != null) {
                monitorThread.interrupt();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = PermissionService6.this;
        stopRequested = false;
        App.permissionService = PermissionService6.this;

        Log.d("netmon", "Permission Service 6 started");

        if (AppUtils.isAlwaysTrue()) {
            if (AppUtils.canDrawOverlays(appContext) == false) {
                startMonitoring();
            }
            else {
                stopSelf();
            }
        }
        else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // stopRequested ends the polling loop on its next pass, and the interrupt wakes the thread
        // from its sleep.
        stopRequested = true;
        stopMonitoring();

        Log.d("netmon", "stop permissionService6");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }
}
