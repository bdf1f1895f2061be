/*
 * Receives connectivity broadcasts, starts a SignalR connect or reconnect when the network returns
 * and the app is in the foreground, and passes the new state both to registered callbacks and to
 * the EventBus. Callbacks sit in a static map keyed by hashCode and held through weak references,
 * so registering does not keep a listener alive. Delivery to callbacks runs on a new background
 * thread per broadcast, which iterates a copy of the map so other threads can register meanwhile,
 * and prunes entries whose listener has been garbage-collected.
 */
package com.minomex.www.carchat.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.SignalR.SignalRClientV2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateChanged{
        void onConnected();
        void onDisconnected();
    }

    private static final String TAG = NetworkStateReceiver.class.getSimpleName();
    /**
     * Shared by every receiver instance; every read and write is synchronized on the map itself.
     */
    private static HashMap<Integer, WeakReference<NetworkStateChanged> > networkStateChangedObjs = new HashMap<>();

    public NetworkStateReceiver(){
        super();
    }

    public static void Register(NetworkStateChanged callback){
        synchronized (networkStateChangedObjs) {
            // A later callback with the same hash code as one already stored is ignored, and the
            // original weak reference is kept.
            if(!networkStateChangedObjs.containsKey(callback.hashCode()))
                networkStateChangedObjs.put(callback.hashCode(), new WeakReference<>(callback));
        }
    }


    /**
     * Removal is by hash code only, so this drops whichever callback holds that code, even if it
     * is a different object.
     */
    public static void DeregisterSignalRStateNotifier(NetworkStateChanged callback){
        synchronized (networkStateChangedObjs) {
            if(networkStateChangedObjs.containsKey(callback.hashCode()))
                networkStateChangedObjs.remove(callback.hashCode());
        }
    }

    /**
     * Each broadcast starts its own thread, so when two broadcasts arrive close together the order
     * in which listeners see them is not fixed.
     */
    private void executeEventhandlers(final String eventType){

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, WeakReference<NetworkStateChanged>> snapshot;
                synchronized (networkStateChangedObjs) {
                    snapshot = new HashMap<>(networkStateChangedObjs);
                }
                Iterator<Map.Entry<Integer, WeakReference<NetworkStateChanged>>> iterator = snapshot.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, WeakReference<NetworkStateChanged>> item = iterator.next();
                    if (item.getValue().isEnqueued()) continue;

                    NetworkStateChanged obj = item.getValue().get();
                    if (obj != null) {
                        // Beacuse this broadcast function is running on UI Thread
                        // That why pefroming the event on background thread
                        switch (eventType){
                            case "NETWORK_CONNECTED":
                                obj.onConnected();
                                break;
                            case "NETWORK_DISCONNECTED":
                                // Any other event string matches neither case and is ignored.
                                obj.onDisconnected();
                        }

                    } else {
                        // Entries whose callback was collected are removed from the shared map
                        // while iterating a copy of it.
                        synchronized (networkStateChangedObjs) {
                            // Removes the entry only if it still holds this same reference, so a
                            // callback re-registered under that key after the snapshot is kept.
                            if (networkStateChangedObjs.get(item.getKey()) == item.getValue())
                                networkStateChangedObjs.remove(item.getKey());
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Network state changed");
        if(intent == null || intent.getAction() == null)
            return;

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // start connect signal R Service
            Log.d(TAG, "NetworkCheckReceiver invoked...");
            // EXTRA_NO_CONNECTIVITY is true when there is no network; when the extra is absent it
            // defaults to false and the state is treated as connected.
            boolean connection_state = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            SignalRClientV2 signalRClient = CWApplication.getInstance().getSignalRClient();
            Boolean foreground = CWApplication.getInstance().isApplicationForeground();
            if(!connection_state) {
                Log.d(TAG, "connected");
                // Reconnects an existing connection object, or opens a new one with the stored
                // auth token when none exists; when already connected or in the background neither
                // runs, but listeners are still notified below.
                if(!signalRClient.getIsConnected() && foreground && signalRClient.getConnection() != null)
                    signalRClient.Reconnect();
                else if(!signalRClient.getIsConnected() && foreground && signalRClient.getConnection() == null)
                    signalRClient.Connect(CWApplication.getInstance().getAuthToken());


                executeEventhandlers("NETWORK_CONNECTED");
                // The event is posted as a plain String, so it reaches EventBus subscribers whose
                // method takes a String.
                EventBus.getDefault().post("NETWORK_CONNECTED");

            } else {
                Log.d(TAG, "disconnected");
                executeEventhandlers("NETWORK_DISCONNECTED");
                EventBus.getDefault().post("NETWORK_DISCONNECTED");
            }
        }
    }
}
