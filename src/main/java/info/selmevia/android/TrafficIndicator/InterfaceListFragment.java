/*
 * Fragment that inflates a list layout, loads interface data off the main thread through
 * InterfaceAddressActivity.loadInterfaces, and binds the result with that activity's row adapter.
 * onCreateView stores the activity in context and the new view in rootView, then starts loading.
 * onDestroyView clears rootView, so a late result is dropped instead of being bound to a destroyed
 * view. A fresh load runs every time the view is recreated.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * NetworkActivity's interface tab. Lists the network interfaces and their addresses exactly as
 * InterfaceAddressActivity does, using its loader and row adapter. Loading runs on a background
 * thread each time the view is created, and the list is bound on the UI thread.
 */
public class InterfaceListFragment extends Fragment {
    private View rootView;
    /**
     * The hosting activity, captured in onCreateView and used by both the loader and the adapter.
     */
    private Context context;

    public static InterfaceListFragment newInstance() {
        InterfaceListFragment fragment = new InterfaceListFragment();
        Bundle args = new Bundle();
        // An empty arguments bundle; nothing reads from it.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wifi state is captured when loading starts, as in InterfaceAddressActivity. The result is
     * bound only while the fragment still has its view.
     */
    private void startLoading() {
        // Copied into a final local so the thread keeps the context of this load even if the field
        // changes later.
        final Context loadContext = context;
        // Read on the calling thread before the worker starts.
        final boolean highlightWifi = AppUtils.isWifiConnected(loadContext);

        new Thread(new Runnable() {
            public void run() {
                final List<NetworkInterfaceInfo> loaded = new ArrayList<NetworkInterfaceInfo>();
                InterfaceAddressActivity.loadInterfaces(loadContext, loaded);

                // getActivity returns null once the fragment is detached; the result is then
                // discarded.
                Activity act = getActivity();
                if (act != null && !act.isFinishing()) {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked again on the UI thread, because the view can be destroyed
                            // between posting this and running it.
                            if (rootView != null && isAdded()) {
                                bindAdapter(loaded, highlightWifi);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void bindAdapter(List<NetworkInterfaceInfo> interfaces, boolean highlightWifi) {
        TextView emptyView = rootView.findViewById(R.id.emptyView);
        ListView listView = rootView.findViewById(R.id.lvInterface);
        // The empty view shows when the loaded list has no entries.
        listView.setEmptyView(emptyView);
        listView.setAdapter(new InterfaceAddressActivity.AddressListAdapter(context,
                R.layout.interface_list_address_row, interfaces, highlightWifi));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_interface_list, container, false);
        startLoading();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Lets a load that is still running see that the view is gone.
        rootView = null;
        super.onDestroyView();
    }
}
