/*
 * Shows the device's network interfaces with their addresses, type and up state. startLoading
 * reads the interfaces on a new thread into a fresh list and posts it to uiHandler on the main
 * looper, which stores the list and builds a new adapter. The refreshing flag stops the refresh
 * menu item from starting a second load while one is still pending. loadInterfaces is static and
 * also sets TrafficMonitorService.wifiInterfaceFound when a wlan interface exists. Up rows are
 * drawn darker, and the wifi row is drawn in blue when Wi-Fi was connected at load time.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class InterfaceAddressActivity extends AppCompatActivity {
	/**
	 * Holds the activity itself; it is used as the context for the loader thread and the adapter.
	 */
	private Context activityContext = this;
    private View rootView;
    private ListView interfaceList;
    private TextView emptyTextView;
    /**
     * Replaced by the loaded list on every refresh, and each new adapter is built around whichever
     * list is current.
     */
    private List<NetworkInterfaceInfo> interfaces = new ArrayList<NetworkInterfaceInfo>();
    private AddressListAdapter adapter;
    /**
     * Sampled in startLoading, so the highlight matches the Wi-Fi state when the load began.
     */
    private boolean highlightWifi = false;
    /**
     * Set before the loader thread starts and cleared in uiHandler, even when the activity is
     * finishing.
     */
    private boolean refreshing = false;
    /**
     * Sets the layout and starts the first load; the list view is bound only when the result
     * arrives.
     */
    private void initLayout() {
        setContentView(R.layout.activity_interface_address);

        startLoading();
    }
    
    /**
     * Clears the given list and adds one entry per interface; any exception is logged and leaves a
     * partial or empty list. The type label is chosen in this order: loopback, virtual,
     * point-to-point, a tun prefix as vpn, a wlan prefix as wifi, and an empty label otherwise.
     * The list is sorted again after each add, so it ends with up interfaces first, then by index,
     * then by name.
     */
    static void loadInterfaces(Context context, List<NetworkInterfaceInfo> interfaces) {
        try {
        	interfaces.clear();
    		List<NetworkInterface> intfList = Collections.list(NetworkInterface.getNetworkInterfaces());
    		for (NetworkInterface intf : intfList) {
    			String ifName = intf.getName();
    			boolean isVpn = ifName.startsWith("tun");
    			boolean isMobile = ifName.startsWith("rmnet");
                boolean isWifi = ifName.startsWith("wlan");

                if (isWifi) {
                    TrafficMonitorService.wifiInterfaceFound = true;
                }
    			
    			String typeLabel = "";
    			if(intf.isLoopback()) {
    				typeLabel = context.getString(R.string.intf_loopback);
    			}
    			else {
    				if(intf.isVirtual()) {
    					typeLabel = context.getString(R.string.intf_virtual);
    				}
    				else {
	    				if(intf.isPointToPoint()) {
	    					typeLabel = context.getString(R.string.intf_p2p);
	    				}
	    				else {
	    					if(isVpn) {
	    						typeLabel = "vpn";
	    					}
                            else if(isWifi) {
                                typeLabel = "wifi";
                            }
	    				}
    				}
    			}

    			boolean isUp = intf.isUp();
    			String statusText = "";
    			if(isUp) {
    				statusText = context.getString(R.string.up);
    			}
    			
    			String ip = "";
    			
    			List<InetAddress> list = Collections.list(intf.getInetAddresses());
    			
    			List<String> listIps = new ArrayList<String>();
    			for (InetAddress addr : list) {
    				String haddr = addr.getHostAddress();
    				// Upper-casing only changes the hex letters of IPv6 addresses, so IPv6
    				// addresses all appear in capitals.
    				haddr = haddr.toUpperCase(Locale.US);
    				
    				// Example: fe80::1%wlan0 becomes FE80::1%WLAN0 and is then cut at the percent
    				// sign to FE80::1.
    				int percentPos = haddr.indexOf('%');
    				if(percentPos >= 0) {
    					// ipv6 address contains zone ID
    					haddr = haddr.substring(0, percentPos);
    				}
    				
    				listIps.add(haddr);
    			}
    			
    			// Sorted as plain strings, then joined with newlines; the trim below drops the
    			// last newline, and an interface without addresses ends up with an empty string.
    			Collections.sort(listIps);
    			for(String str : listIps) {
    				ip += str + "\n";
    			}

    			NetworkInterfaceInfo intfInfo = new NetworkInterfaceInfo();
    			intfInfo.networkInterface = intf;
    			intfInfo.name = ifName;
    			intfInfo.addresses = ip.trim();
    			intfInfo.typeLabel = typeLabel;
    			intfInfo.up = isUp;
    			intfInfo.statusLabel = statusText;
    			intfInfo.index = intf.getIndex();
    			
    			interfaces.add(intfInfo);
    			
    			Collections.sort(interfaces, new Comparator<NetworkInterfaceInfo>() {

					@Override
					public int compare(NetworkInterfaceInfo lhs, NetworkInterfaceInfo rhs) {
						// Example: an up interface with index 5 sorts before a down one with index
						// 1, two up ones with indexes 2 and 3 keep index order, and equal indexes
						// fall back to the name.
						if(lhs.up && !rhs.up) {
							return -1;
						}
						if(!lhs.up && rhs.up) {
							return 1;
						}
						
						// sorted by intf.getIndex()
						if(lhs.index < rhs.index) {
							return -1;
						}
						else if(lhs.index > rhs.index) {
							return 1;
						}
						
						return lhs.name.compareTo(rhs.name);
					}
    				
    			});
    			
    		}
        }
        catch (Exception ex) {
            Log.e("netmon", ex.toString());
        }
    }
    
    private void startLoading() {
        highlightWifi = AppUtils.isWifiConnected(this) ? true : false;

        refreshing = true;
        // The interfaces are read off the main thread into their own list, so the list the adapter
        // shows is not cleared during a load; the result reaches the UI only through uiHandler.
        new Thread(new Runnable() {
            public void run() {
            	List<NetworkInterfaceInfo> loaded = new ArrayList<NetworkInterfaceInfo>();
            	loadInterfaces(activityContext, loaded);
            	uiHandler.obtainMessage(0, loaded).sendToTarget();
            }
        }).start();
    }
    
    private void setupActionBar() {
        AppUtils.setActionBarRed(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.network_interface));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    private void bindAdapter() {
    	emptyTextView = findViewById(R.id.emptyView);
    	interfaceList = findViewById(R.id.lvInterface);
    	interfaceList.setEmptyView(emptyTextView);
    	adapter = new AddressListAdapter(activityContext, R.layout.interface_list_address_row, interfaces, highlightWifi);
        interfaceList.setAdapter(adapter);
    }
    
    /**
     * Runs on the main looper; message.obj is the list built by the loader thread.
     */
    public Handler uiHandler = new Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            
            refreshing = false;

            // Returns without binding while finishing, after refreshing has already been cleared.
            if (isFinishing()) {
                return;
            }
            
            interfaces = (List<NetworkInterfaceInfo>) message.obj;
            bindAdapter();
        }
    };
    
    /**
     * Keeps its own reference to the list it was given and reads rows from it; getCount returns
     * zero when that list is null.
     */
    static class AddressListAdapter extends ArrayAdapter<NetworkInterfaceInfo> {
    	
    	Context context;
        int layoutResourceId;
        List<NetworkInterfaceInfo> interfaces;
        boolean highlightWifi;

    	public AddressListAdapter(Context context, int layoutResourceId, List<NetworkInterfaceInfo> interfaces, boolean highlightWifi) {
            super(context, layoutResourceId, interfaces);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.interfaces = interfaces;
            this.highlightWifi = highlightWifi;
    	}
     
    	@Override
    	public int getCount() {
    		if (interfaces == null) { 
    			return 0;
    		} else {
    			return interfaces.size();
    		}
    	}
     
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
	        AddressViewHolder holder = null;
	        View row = null;

	        // Recycled rows reuse the holder stored in their tag, so the child views are looked up
	        // only when a row is first inflated.
	        if (convertView == null) {
	            row = View.inflate(getContext(), layoutResourceId, null);
	            holder = new AddressViewHolder(row);

	            row.setTag(holder);
	        } else {
	            holder = (AddressViewHolder) convertView.getTag();
	            row = convertView;
	        }

	        NetworkInterfaceInfo item = interfaces.get(position);
	        holder.nameView.setText(getDisplayNameOf(item.networkInterface));
            // When a type label exists it is added in parentheses after the display name, for
            // example a display name of wlan0 with the label wifi shows as "wlan0  (wifi)".
            if(!TextUtils.isEmpty(item.typeLabel)) {
                holder.nameView.setText(getDisplayNameOf(item.networkInterface) + "  (" + item.typeLabel + ")");
            }

	        holder.ipView.setText(item.addresses);

            // Both branches are needed because a recycled row may still have its IP line hidden
            // from an earlier item.
            if(TextUtils.isEmpty(item.addresses)) {
                holder.ipView.setVisibility(View.GONE);
            }
            else {
                holder.ipView.setVisibility(View.VISIBLE);
            }

	        holder.typeView.setText(item.typeLabel);
	        holder.statusView.setText(item.statusLabel);
	        
	        // Down interfaces stay light grey; up ones turn dark grey, or blue for the name and
	        // icon of the wifi row when highlightWifi is set.
	        int title_color = Color.LTGRAY;
	        int icon_color = Color.LTGRAY;

	        if(item.up) {
	        	icon_color = Color.DKGRAY;
		        if(highlightWifi && item.typeLabel.equals("wifi")) {
		        	title_color = Color.parseColor("#0091EA");
		        	icon_color = Color.parseColor("#0091EA");
		        }
		        else {
		        	title_color = Color.DKGRAY;
		        }
	        }
	        holder.nameView.setTextColor(title_color);
	        ImageViewCompat.setImageTintList(holder.iconView, ColorStateList.valueOf(icon_color));
	        
	        return row;
    	}
    }
    
    /**
     * Holds a row's child views, looked up once when the row is inflated and kept in its tag.
     */
    static class AddressViewHolder {
        public TextView nameView;
        public TextView ipView;
        public TextView typeView;
        public TextView statusView;
        public ImageView iconView;
        
        public AddressViewHolder(View v) {
            nameView = v.findViewById(R.id.tvName);
            ipView = v.findViewById(R.id.tvIp);
            typeView = v.findViewById(R.id.tvType);
            statusView = v.findViewById(R.id.tvStatus);
            iconView = v.findViewById(R.id.image);
        }
    }
    
    /**
     * Used by the refresh menu item; taps while a load is pending are ignored.
     */
    private void refreshIfIdle() {
        if(!refreshing) {
        	startLoading();
        }
    }
    
    /**
     * Returns an empty string for a null interface, a null display name or any exception, so the
     * result is never null.
     */
    public static String getDisplayNameOf(NetworkInterface networkInterface) {
    	String out = "";
		try {
    	    if(networkInterface != null) {
    	    	String str = networkInterface.getDisplayName();
    	    	if(str != null) {
    	    		out = str;
    	    	}
    	    }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    	return out;
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	AppUtils.setNavigationBarBlack(this);
        
    	initLayout();
    	setupActionBar();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The refresh item is forced to always show in the action bar, whatever the menu resource
        // says.
        MenuInflater m = new MenuInflater(this);
        m.inflate(R.menu.interface_address_menu, menu);
        
        MenuItem refresh = menu.findItem(R.id.miRefresh);
        refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in setupActionBar closes the activity.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.miRefresh) {
            refreshIfIdle();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
