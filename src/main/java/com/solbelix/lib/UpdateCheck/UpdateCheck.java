/*
 * Runs a throttled update-message check off the main thread. doInBackground first asks
 * IsCheckNeeded whether the interval has passed since the stored check time, then posts the
 * package name, version name and a persistent per-install token to the update endpoint, and parses
 * the reply into an UpdateResult. onPostExecute runs back on the main thread and stores the check
 * time only when a usable message came back. It then shows the message as a toast or as an
 * AlertDialogFragment, and falls back to a notification when the dialog cannot be shown. The check
 * time and the token share one private preferences file.
 */
package com.solbelix.lib.UpdateCheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.solbelix.lib.HttpClient.HttpClient;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//
// Background task which asks the server for an update message
// for this app and version, and shows it as a toast, a dialog
// or a notification.
//
public class UpdateCheck extends AsyncTask<Void, Void, UpdateCheck.UpdateResult> {
	
	private final static String CLASSTAG = UpdateCheck.class.getSimpleName();
	
	/**
	 * Used by the three-argument constructor. IsCheckNeeded converts it with long arithmetic, so
	 * 720 becomes 720 * 60 * 1000 = 43,200,000 ms.
	 */
	private static final int DEFAULT_UPDATE_CHECK_INTERVAL_IN_MINUTES = 720;	// default to twelve hours
	
    private static final String UPDATE_CHECK_URL = "https://updates.example/api/updatecheck";
	
	private static final String PREFS_FILE_NAME = "UpdateCheck";
	private static final String KEY_LAST_UPDATE_CHECK_TIME = "LastCheckTime";
	private static final String KEY_UUID = "UUID";
	
    /**
     * Parsed server message. doInBackground only returns one that has both msgType and msgText
     * set; msgTitle and msgAction may be null, and msgDuration stays 0 when the reply has no
     * duration.
     */
    protected class UpdateResult
    {
    	public String msgTitle;
    	public String msgText;
    	public String msgType;
    	public int msgDuration;
    	public String msgAction;
    }

	/**
	 * Used only to reach the support fragment manager for the popup; mContext serves preferences,
	 * toasts and notifications.
	 */
	private FragmentActivity mFragmentActivity;
	private Context mContext;
	private int mNotificationIcon;
	
	private int mIntervalInMinutes;
	private String mAppName;
	private String mAppVersion;

	private String mUUID=null;
	
	//---Constructors------------------------------------
	public UpdateCheck(FragmentActivity fragmentActivity, Context context, int notificationIcon, int intervalInMinutes) 
	{
		mFragmentActivity = fragmentActivity;
		mContext = context;
		mNotificationIcon = notificationIcon;
		
		mIntervalInMinutes = intervalInMinutes;
		
		// we can fetch app name and version now that we have context
		PackageInfo pInfo;
		// If the package lookup fails, the stack trace is printed and mAppName and mAppVersion
		// keep their null defaults.
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			mAppName = pInfo.packageName;
		    mAppVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public UpdateCheck(FragmentActivity fragmentActivity, Context context, int iconId) 
	{
		this(fragmentActivity, context, iconId, DEFAULT_UPDATE_CHECK_INTERVAL_IN_MINUTES);
	}
	//---Functions------------------------------------
	
	@Override
	protected UpdateResult doInBackground(Void... params) 
	{
		UpdateResult result = null;
		// When the interval has not passed, no request is made and null is returned, so
		// onPostExecute does nothing.
		if (IsCheckNeeded())
		{
			try 
			{
				Map<String, List<String>> headers = new HashMap<String, List<String>>();
				List<String> contentType = new ArrayList<String>();
				contentType.add("application/x-www-form-urlencoded");
				headers.put("Content-Type", contentType);

				HttpClient.Response r;
		    	// The body is a form-encoded string built by plain concatenation,
		    	// devicetype=android&appname=<package>&appversion=<versionName>&token=<uuid>;
		    	// GetUUID creates and stores the token on first use.
		    	r = new HttpClient().post(new URL(UPDATE_CHECK_URL), headers, 
		    			("devicetype=android&appname=" + mAppName + "&appversion=" + mAppVersion + "&token=" + GetUUID()).getBytes());
		    	
		    	// Any status other than 200 leaves result null, so the check time is not stored
		    	// and the next run checks again.
		    	if (r != null && r.status == 200) 
		    	{
		    		String data = new String(r.body, "UTF8");
				    JSONObject jObj;
				    try
				    {
				    	// The reply must be a JSON object holding a "message" object; a missing
				    	// "message" or a value of the wrong type throws JSONException and yields
				    	// null.
				    	jObj = (new JSONObject(data)).getJSONObject("message");
				    	result = new UpdateResult();
				    	
				    	if (jObj.has("title"))
				    		result.msgTitle = jObj.getString("title");
				    	if (jObj.has("text"))
				    		result.msgText = jObj.getString("text");
				    	if (jObj.has("type"))
				    		result.msgType = jObj.getString("type");
				    	if (jObj.has("duration"))
				    		result.msgDuration = jObj.getInt("duration");
				    	if (jObj.has("action"))
				    		result.msgAction = jObj.getString("action");

				    	// Type and text are required because onPostExecute calls msgType.equals
				    	// and displays msgText.
				    	if (result.msgType == null || result.msgText == null)
				    		result = null;
				    }
				    catch(JSONException e)
				    {
				    	e.printStackTrace();
				    	result = null;
				    }
		    	}
			} 
			catch (Exception e) 
			{
				// Any other failure, such as a network error, is only logged at verbose level and
				// null is returned.
				Log.v(CLASSTAG, "Update Check error " + e.getMessage());
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(UpdateResult result) 
	{
		if (result != null )
		{
			// The time is stored before dispatching on type, so even an unrecognized type counts
			// as a completed check and suppresses requests until the interval passes again.
			SetTimeChecked();
			
			if (result.msgType.equals("toast"))
			{
				Toast.makeText(mContext, result.msgText, Toast.LENGTH_LONG).show();
			}				    			
			else if (result.msgType.equals("popup"))
			{
				DialogFragment newFragment = AlertDialogFragment.newInstance(result.msgAction, result.msgTitle, result.msgText);
				
			    try
			    {  
			    	// Showing a fragment throws IllegalStateException once the activity's state
			    	// has been saved; the catch turns the message into a notification instead.
			    	newFragment.show(mFragmentActivity.getSupportFragmentManager(), "AlertDialogFragment");
			    }
			    catch (IllegalStateException e) 
			    {
			       // switch to notification bar
					NotificationCompat.Builder mBuilder =
						    new NotificationCompat.Builder(mContext)
						    .setSmallIcon(mNotificationIcon)
						    .setContentTitle(result.msgTitle)
						    .setContentText(result.msgText)
						    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						    .setAutoCancel(true);
	
					// With an action, tapping the notification fires ACTION_VIEW on that string
					// parsed as a Uri; without one, the notification only clears itself on tap.
					if (result.msgAction != null)
					{
						Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
						notificationIntent.setData(Uri.parse(result.msgAction));
						PendingIntent pendingNotificationIntent = PendingIntent.getActivity(mContext, 0,
								notificationIntent, 0);
					
						mBuilder.setContentIntent(pendingNotificationIntent);
					}
					NotificationManager mNotificationManager =
							    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					// The id is fixed at 1, so a newer fallback notification replaces an earlier
					// one.
					mNotificationManager.notify(1, mBuilder.build());
			    }
			}
		}
	}
	
	/**
	 * Returns true when more than mIntervalInMinutes has elapsed since the stored time. With no
	 * stored time, the default 0 makes the elapsed value the whole epoch time, so a first run
	 * checks. With 720 minutes, a check stored 12 hours and 1 ms ago gives 43,200,001 >
	 * 43,200,000, which is true.
	 */
	private boolean IsCheckNeeded()
	{
		// if there is a last updated time then compare
		// check to see if its time to check again
		
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		Date date=new Date();
		long timeSinceLastCheck = date.getTime() - prefs.getLong(KEY_LAST_UPDATE_CHECK_TIME, 0);
		
		if (timeSinceLastCheck > mIntervalInMinutes * 60L * 1000L)
			return true;
		
		return false;
	}
	
	// Sets last updated time locally
		private void SetTimeChecked() {

			SharedPreferences prefs = mContext.getSharedPreferences( PREFS_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.putLong(KEY_LAST_UPDATE_CHECK_TIME, new Date().getTime());
			e.commit();
		}
	
	/**
	 * Looks in mUUID first, then in preferences. Only when both are empty does it generate a
	 * random UUID and commit it, so one install keeps sending the same token.
	 */
	private synchronized String GetUUID()
	{
		if (mUUID == null)
		{
			// go to memory
			SharedPreferences prefs = mContext.getSharedPreferences( PREFS_FILE_NAME, Context.MODE_PRIVATE);
			mUUID = prefs.getString(KEY_UUID, null);
			if (mUUID == null)
			{
				mUUID = UUID.randomUUID().toString();
				SharedPreferences.Editor e = prefs.edit();
				e.putString(KEY_UUID, mUUID);
				e.commit();
			}
		}
		return mUUID;
	}
	
	public static class AlertDialogFragment extends DialogFragment 
	{      
		private static final String EXTRA_ACTION = "action";
		private static final String EXTRA_TITLE = "title";
		private static final String EXTRA_TEXT = "text";
		UpdateResult mUpdateResult;
		
		/**
		 * Action, title and text travel in the arguments Bundle rather than in fields, so the
		 * framework can restore them when it recreates the dialog.
		 */
		public static final AlertDialogFragment newInstance(String action, String title, String text) 
		{
		  AlertDialogFragment f = new AlertDialogFragment();
        
	      // Supply action arguments as an argument.
		  Bundle args = new Bundle();
		  args.putString(EXTRA_ACTION, action);
		  args.putString(EXTRA_TITLE, title);
		  args.putString(EXTRA_TEXT, text);
		  f.setArguments(args);
		  
		  return f;
	   }
       
	   @Override
	   public Dialog onCreateDialog(Bundle savedInstanceState) 
	   {
		 final String action = getArguments().getString(EXTRA_ACTION);
		 final String title = getArguments().getString(EXTRA_TITLE);
		 final String text = getArguments().getString(EXTRA_TEXT);
		 
	     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	     
	     builder.setTitle(title);
	     builder.setMessage(text);
	     
	     // With an action, Go opens the action string as an ACTION_VIEW Uri and Not Now only
	     // dismisses; without one, the dialog has just Ok.
	     if (action != null)
	     {
		     builder.setPositiveButton("Go", new DialogInterface.OnClickListener() 
		     {
		         @Override
		         public void onClick(DialogInterface dialog, int id) 
		         {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				
					intent.setData(Uri.parse(action));
					startActivity(intent);
		         }
		     });
		     builder.setNegativeButton("Not Now", null);
	     }
	     else
	     {
	    	 builder.setNeutralButton("Ok", null);
	     }
	     
	     return builder.create();
	   }
   }
}
