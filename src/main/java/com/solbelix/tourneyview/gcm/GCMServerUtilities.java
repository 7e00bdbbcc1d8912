/*
 * Keeps this device's push registration on a remote server in step with the teams the user wants
 * notices for. Sender id and base URL are process-wide statics that must be set first, since their
 * getters throw while they are null and every request builds its URL through getBaseUrl.
 * Registration, refresh and team-list changes all funnel into updateRegistration, which posts the
 * id and teams on a new thread, parses the reply and stores the team list the server confirms.
 * Callers passing a Handler receive STATUS_SUCCESS or STATUS_FAIL as an empty message's what
 * value.
 */
package com.solbelix.tourneyview.gcm;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.FavoriteTeamsManager;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.data.GeneralPrefs;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GCMServerUtilities {

    private static final String CLASSTAG = "DeviceRegistrar";
    
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;
    
    /**
     * Appended to the base URL with no separator, so a base ending in "/api/" yields
     * "/api/register/android-gcm".
     */
    private static final String REGISTER_PATH = "register/android-gcm";
    private static final String DEREGISTER_PATH = "deregister/android-gcm";
    
	private static String senderId = null;
	private static String baseUrl = null;
	
	public static void setSenderId(String id) {
		senderId = id;
	}
	
	public static String getSenderId() {
		if (senderId == null) {
			throw new IllegalStateException("Must initialize Sender ID with setSenderId().");
		}
		return senderId;
	}
	
	public static void setBaseUrl(String url) {
		baseUrl = url;
	}
	
	public static String getBaseUrl() {
		if (baseUrl == null) {
			throw new IllegalStateException("Must initialize Base URL with setBaseUrl().");
		}
		return baseUrl;
	}
	
    /**
     * No handler is passed, so the outcome shows only through the stored team list.
     */
    public static void registerWithServer(TourneyViewAppBase app, String id) {

		Log.v(Constants.LOGTAG, CLASSTAG + " registerWithServer; id " + id);
		
		GeneralPrefs prefs = new GeneralPrefs(app);
		
		List<String> teams = prefs.getNotifyTeams();
		
		updateRegistration(app, null, id, teams);
    	
    }

    /**
     * Runs on its own thread; failures are only logged and nothing is reported back.
     */
    public static void deregisterWithServer(Context context, final String id) {
    	new Thread(new Runnable() {
			public void run() {
				Log.v(Constants.LOGTAG, CLASSTAG + " degisterWithServer; id " + id);
				
				try {
					// A null team list sends only the regid field.
					Response response = makeRequest(context, id, null, DEREGISTER_PATH);
					
					if (response.code() != 200) {
						// Deregistration error
						Log.v(Constants.LOGTAG, CLASSTAG + " Deregistration error " + String.valueOf(response.code()));
					}
					response.close();
					
				} catch (Exception e) {
					// Deregistration error
					Log.v(Constants.LOGTAG, CLASSTAG + " Deregistration error " + e.getMessage());
				}
				
			}
		}).start();
    	
    }
    
    public static void refreshRegistration(TourneyViewAppBase app) {

		Log.v(Constants.LOGTAG, CLASSTAG + " refreshRegistration");
		
		GeneralPrefs prefs = new GeneralPrefs(app);
		
		// Does nothing until a registration id has been recorded.
		if (prefs.isC2dmRegistered()) {
			String id = prefs.getC2dmRegistrationId();
			
			List<String> teams = prefs.getNotifyTeams();
			
			updateRegistration(app, null, id, teams);
		}
    	
    }
    
	public static void updateTeamNotificationList(final TourneyViewAppBase app, Handler handler, List<String> teams) {
		GeneralPrefs prefs = new GeneralPrefs(app);

		String regid = prefs.getC2dmRegistrationId();

		updateRegistration(app, handler, regid, teams);
	}
    
    private static void updateRegistration(final TourneyViewAppBase app, final Handler handler, final String id, final List<String> teams) {
    	new Thread(new Runnable() {
			public void run() {
				Log.v(Constants.LOGTAG, CLASSTAG + " updateRegistration; id " + id);
				
				int status = STATUS_SUCCESS;
				List<String> returnedTeamList = null;
				try {
					Response response = makeRequest(app, id, teams, REGISTER_PATH);
					
					// Any status other than 200 counts as failure without reading the body.
					if (response.code() == 200) {
						// Check response from server:
						// First line will always say "success" or "failure"
						// All further lines will be the list of teams that are being notified at this time
						BufferedReader buf = new BufferedReader(response.body().charStream());
						String line = buf.readLine();
						if (line != null) {
							// A body of "success", "1234A", "5678B" on separate lines yields
							// [1234A, 5678B]; "success" alone yields an empty list, which still
							// replaces the stored one.
							if (line.trim().equals("success")) {
								returnedTeamList = new ArrayList<String>();
								while ((line = buf.readLine()) != null) {
									String team = line.trim();
									returnedTeamList.add(team);
								}
							} else {
								// Registration error
								Log.v(Constants.LOGTAG, CLASSTAG + " Registration error; server returned failure.");
								status = STATUS_FAIL;
							}
						} else {
							// Registration error
							Log.v(Constants.LOGTAG, CLASSTAG + " Registration error; unexpected response from server");
							status = STATUS_FAIL;
						}
						
					} else {
						// Registration error
						Log.v(Constants.LOGTAG, CLASSTAG + " Registration error " + String.valueOf(response.code()));
						status = STATUS_FAIL;
					}
					response.close();
					
				} catch (Exception e) {
					Log.v(Constants.LOGTAG, CLASSTAG + " Registration error " + e.getMessage());
					status = STATUS_FAIL;
				}
				
				// The stored list changes only on a successful reply; on failure the previous list
				// stays.
				if (returnedTeamList != null) {
					FavoriteTeamsManager favTeams = new FavoriteTeamsManager(app);
					favTeams.setNotifyTeamList(returnedTeamList);
				}
				
				if (handler != null) {
					handler.sendEmptyMessage(status);
				}
			}
		}).start();
    }
    
    /**
     * Builds a form with one regid field and a repeated "team" field per team, e.g.
     * regid=X&team=1234A&team=5678B.
     */
    private static Response makeRequest(Context context, String regId, List<String> list, String urlPath) throws Exception {
    	FormBody.Builder bodyBuilder = new FormBody.Builder().add("regid", regId);
    	if (list != null) {
    		for (String team : list) {
    			bodyBuilder = bodyBuilder.add("team", team);
    		}
    	}
    	
    	OkHttpClient client = new OkHttpClient();
    	RequestBody formBody = bodyBuilder.build();
		Request request = new Request.Builder()
				.url(GCMServerUtilities.getBaseUrl() + urlPath)
				.post(formBody)
				.build();

		// execute() blocks, which is why every caller runs on a background thread, and the caller
		// must close the returned response.
		return client.newCall(request).execute();
    }
}
