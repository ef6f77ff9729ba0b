/*
 * Keeps app-wide state on the Application object: a string list and one instance each of three
 * activities, which any component can store or fetch through plain setters and getters.
 */
package info.selmevia.android.TrafficIndicator;

import android.app.Application;

import java.util.ArrayList;

public class ApplicationEx extends Application
{
	/**
	 * The setter stores the caller's reference as given, so later changes to that list show
	 * through the getter; it stays null until setStringList runs.
	 */
	private ArrayList<String>				stringList;
	private TrafficIndicatorActivity		trafficIndicatorActivity;
	private NetworkColorActivity			networkColorActivity;
	private NetworkActivity				networkActivity;
	
	/**
	 * Static and public, so it is read and written directly, bypassing the getter and setter
	 * pattern used for the other fields.
	 */
	public static PermissionService6  	permissionService;

	public void setStringList(ArrayList<String> stringList)
	{
		this.stringList = stringList;
	}

	public ArrayList<String> getStringList()
	{
		return this.stringList;
	}
	
	public void setTrafficIndicatorActivity(TrafficIndicatorActivity trafficIndicatorActivity)
	{
		this.trafficIndicatorActivity = trafficIndicatorActivity;
	}
	
	public TrafficIndicatorActivity getTrafficIndicatorActivity()
	{
		return this.trafficIndicatorActivity;
	}	
	
	public void setNetworkColorActivity(NetworkColorActivity networkColorActivity)
	{
		this.networkColorActivity = networkColorActivity;
	}
	
	public NetworkColorActivity getNetworkColorActivity()
	{
		return this.networkColorActivity;
	}
	
	public NetworkActivity getNetworkActivity()
	{
		return this.networkActivity;
	}	
	
	public void setNetworkActivity(NetworkActivity networkActivity)
	{
		this.networkActivity = networkActivity;
	}	


}
