/*
 * Application class that runs a SafeDK hook before the framework's own onCreate, then resets the
 * SDK-initialized flag. It also holds references to several activities and a list of interface
 * names through plain getters and setters, so components can reach one another through the
 * application object. The static fields are process-wide and start over with each new process.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Application;

import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class App extends Application {
    /**
     * Null until assigned elsewhere; being static, it is shared by the whole process.
     */
    public static AppLovinSdkInitializationConfiguration appLovinConfig = null;
    private ArrayList<String> interfaceNames;
    private NetworkActivity networkActivity;
    private NetworkColorActivity networkColorActivity;
    private StatusActivity statusActivity;
    /**
     * Reset to false in performCreate each time the process starts.
     */
    public static boolean sdkInitialized = false;
    public static PermissionService6 permissionService = null;
    private TrafficIndicatorActivity trafficIndicatorActivity;

    /**
     * Static, so it cannot call super directly; it goes through callSuperOnCreate and clears
     * sdkInitialized only after the framework onCreate has run.
     */
    public static void performCreate(App app) {
        app.callSuperOnCreate();
        sdkInitialized = false;
    }

    public TrafficIndicatorActivity getTrafficIndicatorActivity() {
        return this.trafficIndicatorActivity;
    }

    public NetworkColorActivity getNetworkColorActivity() {
        return this.networkColorActivity;
    }

    public NetworkActivity getNetworkActivity() {
        return this.networkActivity;
    }

    public ArrayList<String> getInterfaceNames() {
        return this.interfaceNames;
    }

    public StatusActivity getStatusActivity() {
        return this.statusActivity;
    }

    public void setTrafficIndicatorActivity(TrafficIndicatorActivity trafficIndicatorActivity) {
        this.trafficIndicatorActivity = trafficIndicatorActivity;
    }

    public void setNetworkColorActivity(NetworkColorActivity networkColorActivity) {
        this.networkColorActivity = networkColorActivity;
    }

    public void setNetworkActivity(NetworkActivity networkActivity) {
        this.networkActivity = networkActivity;
    }

    public void setInterfaceNames(ArrayList<String> interfaceNames) {
        this.interfaceNames = interfaceNames;
    }

    public void setStatusActivity(StatusActivity statusActivity) {
        this.statusActivity = statusActivity;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Linfo/selmevia/android/TrafficIndicator/App;->onCreate()V");
        // The hook must run before performCreate, which is what invokes the framework
        // Application.onCreate.
        DexBridge.appClassOnCreateBefore(this);
        performCreate(this);
    }

    /**
     * Private bridge that lets the static performCreate reach super.onCreate.
     */
    private void callSuperOnCreate() {
        super.onCreate();
    }
}
