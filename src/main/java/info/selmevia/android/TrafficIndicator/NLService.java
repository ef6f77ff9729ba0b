/*
 * Listens to the system's notifications and, where AppUtils.isAPI26() is true, handles those
 * posted by the "android" package. Overlay-window notifications are snoozed for an hour, as are
 * foreground-service notifications that name at least one foreground app, and DateHolder gets a
 * reset flag and start time. Static helpers check whether this app holds notification-listener
 * access, open the listener settings screen, and rebind the listener by toggling its component
 * state. Two near-identical background pollers wait for access to be granted and then open an
 * activity. The static instance field is set in onCreate and cleared in onUnbind.
 */
package info.selmevia.android.TrafficIndicator;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.safedk.android.utils.Logger;

import java.util.Date;
import java.util.Set;

@SuppressLint("NewApi")
public class NLService extends NotificationListenerService {
    /**
     * Holds the running service from onCreate until onUnbind, and is null otherwise.
     */
    public static Context instance;
    /**
     * Set true by either polling task once it sees listener access and tries to open its activity;
     * nothing in this file sets it back to false.
     */
    public static boolean activityShown = false;
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms, passed to snoozeNotification for each matching
     * system notification.
     */
    private static final long SNOOZE_INTERVAL_MS = 60 * 60 * 1000;
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("netmon", "*** NLService: onCreate");
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        Log.d("netmon", "*** NLService: onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        
        // Handles notifications that were already showing when the listener bound, since
        // onNotificationPosted only reports later posts.
        scanActiveNotifications();
    }
    
    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // When AppUtils.isAPI26() is false, posted notifications are ignored entirely.
        if (AppUtils.isAPI26()) {
            handleNotification(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d("netmon", "*** NLService: onNotificationRemoved");
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void handleNotification(StatusBarNotification sbn) {
        // Any exception from reading or snoozing is printed and swallowed, so one bad notification
        // cannot break the listener callback or the scan loop.
        try {
            Notification n = sbn.getNotification();
            String packagename = sbn.getPackageName();
            
            if (n != null && packagename != null) {
                // Only system notifications pass. raiseNotification runs for each of them, whether
                // or not snoozeSystemNotification matched and snoozed it.
                if (sbn.getPackageName().equals("android")) {
                    snoozeSystemNotification(sbn);
    
                    raiseNotification(n, packagename);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets DateHolder.resetPending and stamps DateHolder.startDate with the current time, after
     * logging the source package.
     */
    private void raiseNotification(Notification n, String packagename) {
        // Notification.getChannelId exists only from API 26 (O), so older releases log without the
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("netmon", "*** NLService: raiseNotification: "+packagename
                    +" - "+n.getChannelId());
        }
        else {
            Log.d("netmon", "*** NLService: raiseNotification: "+packagename);
        }

        DateHolder.resetPending = true;
        DateHolder.startDate = new Date();
    }

    /**
     * Returns the notification's ticker text as a string, or "" when the notification or its
     * ticker text is null.
     */
    private String getTickerText(StatusBarNotification sbn) {
        String tickertext = "";
        Notification n = sbn.getNotification();
        if (n != null) {
            if (n.tickerText != null) {
                tickertext = n.tickerText.toString();
            }
        }
        return tickertext;
    }
    
    /**
     * Turns the listener component off and then on again, in that order. DONT_KILL_APP keeps the
     * app's process alive while the component is disabled. This only runs when AppUtils.isAPI26()
     * is true and the context is non-null.
     */
    public static void restartNotificationService(Context context) {
        try {
            if (AppUtils.isAPI26() && context != null) {
                Log.d("netmon", "*** NLService restartNotificationService4Android8() called");

                ComponentName cmpname = new ComponentName(context, NLService.class);
                PackageManager pm = context.getPackageManager();
                pm.setComponentEnabledSetting(cmpname, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(cmpname, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Returns true only if this app's own package is among the packages granted
     * notification-listener access; a null context gives false.
     */
    public static boolean isListenerEnabled(Context context) {
        boolean rc = false;
        
        if (context != null) {
            Set<String> sNames = NotificationManagerCompat.getEnabledListenerPackages(context);
            
            for (String packageName : sNames) {
                if (packageName.equals(context.getPackageName())) {
                    rc = true;
                }
            }
        }
        return rc;
    }

    private void scanActiveNotifications() {
        if (AppUtils.isAPI26()) {
            try {
                // getActiveNotifications can return null, so the loop runs only on a real array.
                StatusBarNotification[] sbns = getActiveNotifications();
                if (sbns != null) {
                    for (int i=0; i != sbns.length; i++) {
                        handleNotification(sbns[i]);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openListenerSettings(Context context) {
        if (context != null) {
            // Opens the system screen where the user grants or revokes notification-listener
            // access; a null context does nothing.
            startActivityWithLog(context, new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
    }
    
    /**
     * Snoozes only system notifications whose channel matches one of two cases; anything else is
     * left untouched.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void snoozeSystemNotification(StatusBarNotification sbn) {
        if (sbn != null) {
            Notification n = sbn.getNotification();
            final String packagename = sbn.getPackageName();
            if (n != null && packagename.equals("android")) {
                String channelId = n.getChannelId();
                if (channelId != null) {
                    // Prefix match, so any channel id that begins with this name is snoozed.
                    if (channelId.startsWith("com.android.server.wm.AlertWindowNotification")) {
                        snoozeNotification(sbn.getKey(), SNOOZE_INTERVAL_MS);
                        return;
                    }
                    else if (channelId.equals("FOREGROUND_SERVICE")) {
                        // The foreground-service notification is snoozed only when its extras
                        // carry a non-empty "android.foregroundApps" array; otherwise it stays
                        // visible.
                        if (n.extras != null && n.extras.containsKey("android.foregroundApps")) {
                            String[] fas = n.extras.getStringArray("android.foregroundApps");
                            if (fas != null && fas.length > 0) {
                                snoozeNotification(sbn.getKey(), SNOOZE_INTERVAL_MS);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Polls isListenerEnabled on a background thread every 800 ms and opens StatusActivity once
     * access is seen. After each failed check it sleeps and then counts. The count passes 180 on
     * the 181st failure, so it gives up after 181 × 800 ms = 144.8 s with connected still false.
     * In that case nothing is launched.
     */
    public static void openStatusWhenEnabled(final Context context) {
        if (context != null) {
            try {
                new AsyncTask<Integer, Void, Void>() {
                    // Written in doInBackground and read in onPostExecute on the main thread;
                    // AsyncTask makes the background results visible there.
                    public boolean connected = false;
                    public int pollCount = 0;
                    
                    @Override
                    protected Void doInBackground(Integer... params) {
                        try {
                            boolean poll = true;
                            while (poll) {
                                connected = isListenerEnabled(context);
                                if (connected) {
                                    poll = false;
                                }
                                else {
                                    // An InterruptedException here is caught below and ends
                                    // polling with connected left false.
                                    Thread.sleep(800);
                                    
                                    // give up after 180 polls
                                    if (++pollCount > 180) {
                                        poll = false;
                                        break;
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        
                        try {
                            if (connected) {
                                activityShown = true;
                                
                                if (context != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, StatusActivity.class);
                                    // NEW_TASK lets a non-Activity context start the activity.
                                    // CLEAR_TOP brings an existing instance forward by clearing
                                    // the activities above it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityWithLog(context, intent);
                                }
                                
                                System.gc();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("netmon", "***** Cannot show MainActivity (i)... " + e.getMessage());
                        }
                    }
                    
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                    
                }.execute(0);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.d("netmon", "*** Cannot show TrafficIndicatorActivity... "+e.getMessage());
            }
        }
    }

    /**
     * Same polling as openStatusWhenEnabled, with the same 800 ms interval and 181-failure limit,
     * but it opens PermissionCheckActivity instead.
     */
    public static void openPermissionCheckWhenEnabled(final Context context) {
        if (context != null) {
            try {
                new AsyncTask<Integer, Void, Void>() {
                    public boolean connected = false;
                    public int pollCount = 0;
                    
                    @Override
                    protected Void doInBackground(Integer... params) {
                        try {
                            boolean poll = true;
                            while (poll) {
                                connected = isListenerEnabled(context);
                                if (connected) {
                                    poll = false;
                                }
                                else {
                                    Thread.sleep(800);
                                    
                                    // give up after 180 polls
                                    if (++pollCount > 180) {
                                        poll = false;
                                        break;
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        
                        try {
                            if (connected) {
                                activityShown = true;
                                
                                if (context != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, PermissionCheckActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityWithLog(context, intent);
                                }
                                
                                System.gc();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("netmon", "***** Cannot show MainActivity (i)... " + e.getMessage());
                        }
                    }
                    
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                    
                }.execute(0);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.d("netmon", "*** Cannot show TrafficIndicatorActivity... "+e.getMessage());
            }
        }
    }

    /**
     * A null intent is ignored, but the context must be non-null. Callers in this file check it
     * before calling.
     */
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
