/*
 * Registers the device's push token as an Amazon SNS platform endpoint, stores the endpoint ARN in
 * the default shared preferences and hands it to WebAccess. One shared instance uses an SNS client
 * built once with Cognito credentials. Call getInstance before updateEndpoint, since each
 * getInstance call sets the token and context that the other methods read. updateEndpoint reads
 * the stored ARN and creates an endpoint if there is none. It then checks the endpoint's
 * attributes and recreates it or rewrites its token and enabled flag as needed.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import and.app.sundancev2.spa.WebAccess;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.GetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.GetEndpointAttributesResult;
import com.amazonaws.services.sns.model.InvalidParameterException;
import com.amazonaws.services.sns.model.NotFoundException;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushEndpointManager {

	private static PushEndpointManager instance;
	private static AmazonSNSClient snsClient;
	private String platformArn = "YOUR_PLATFORM_APPLICATION_ARN";
	private String token;
	private Context context;

	/**
	 * The client and credentials are built only on the first call. Later calls keep them but
	 * overwrite token and context, so the most recent caller's values apply.
	 */
	public static PushEndpointManager getInstance(String token, Context context){
		if(instance == null) {
			instance = new PushEndpointManager();
			// Initialize the Amazon Cognito credentials provider
			CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
					context,
					"YOUR_IDENTITY_POOL_ID", // Identity Pool ID
					Regions.US_WEST_2 // Region
					);
			snsClient = new AmazonSNSClient(credentialsProvider);

			snsClient.setRegion(Region.getRegion(Regions.US_WEST_2));
		}
		instance.token = token;
		instance.context = context;
		return instance;
	}

	private void saveEndpointArn(String endpointArn)
	{
		String preferencesName = context.getString(R.string.preferences);
		context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
			context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	    // commit writes synchronously, so a following getStoredEndpointArn sees this ARN.
	    sharedPreferences.edit().putString(context.getString(R.string.endpoint_arn), endpointArn).commit();
	}
	
	private String createEndpoint()
	{
		String endpointArn = null;
		try {
		    System.out.println("Creating platform endpoint with token " + token);
		    CreatePlatformEndpointRequest cpr = new CreatePlatformEndpointRequest()
		      .withPlatformApplicationArn(platformArn)
		      .withToken(token);
		    CreatePlatformEndpointResult result = snsClient.createPlatformEndpoint(cpr);
		    endpointArn = result.getEndpointArn();
		} catch (InvalidParameterException ipe) {
		    String message = ipe.getErrorMessage();
		    System.out.println("Exception message: " + message);
		    // SNS rejects a duplicate token with a message naming the existing endpoint. Group 1
		    // takes the text from arn:aws:sns up to the next space, so "... Endpoint arn:aws:sns:x
		    // already exists with the same Token ..." yields arn:aws:sns:x.
		    Pattern p = Pattern.compile(".*Endpoint (arn:aws:sns[^ ]+) already exists " +
		    		"with the same [Tt]oken.*");
		    Matcher m = p.matcher(message);
		    if (m.matches()) {
		      // The platform endpoint already exists for this token.
		      // Just use the existing platform endpoint.
		      endpointArn = m.group(1);
		    } else {
		      // Rethrow the exception, the input is actually bad.
		      throw ipe;
		    }
		}
		// The ARN is saved whether it was newly created or recovered from the exception message,
		// so the next updateEndpoint reuses it.
		saveEndpointArn(endpointArn);
		return endpointArn;
	}
	
	public void updateEndpoint()
	{
		String endpointArn = getStoredEndpointArn();
		boolean updateNeeded = false;
		boolean createNeeded = (null == endpointArn);

		if (createNeeded) {
			// No platform endpoint ARN is stored; need to call createEndpoint.
			endpointArn = createEndpoint();
			// Cleared so the second creation below runs only when the attribute lookup reports the
			// endpoint missing.
			createNeeded = false;
		}
		
		try
		{
			// A failure here is only logged, and the attribute check still runs with the same ARN.
			WebAccess.getInstance().setEndpoint(endpointArn);
		}
		catch(Exception e)
		{
			Log.i("Update Arn", "Error saving Arn " + e.getMessage());
		}

		System.out.println("Retrieving platform endpoint data...");
		// Look up the platform endpoint and make sure the data in it is current, even if
		// it was just created.
		try {
		    GetEndpointAttributesRequest geaReq = 
		        new GetEndpointAttributesRequest()
		    	  .withEndpointArn(endpointArn);
		    
		    GetEndpointAttributesResult geaRes = snsClient.getEndpointAttributes(geaReq);
		    
		    // An update is needed when the endpoint's token differs from the current one, or when
		    // Enabled is not "true" in any letter case.
		    updateNeeded = !geaRes.getAttributes().get("Token").equals(token)
		      || !geaRes.getAttributes().get("Enabled").equalsIgnoreCase("true");
		    
		} catch (NotFoundException nfe) {
		    // We had a stored ARN, but the platform endpoint associated 
		    // with it disappeared. Recreate it.
		    createNeeded = true;
		}

		// updateNeeded stays false on this path, so the new endpoint is not rechecked. Unlike the
		// earlier call, an exception from WebAccess here propagates to the caller.
		if (createNeeded) {
		    endpointArn = createEndpoint();
		    WebAccess.getInstance().setEndpoint(endpointArn);
		}

		System.out.println("updateNeeded = " + updateNeeded);
		
		if (updateNeeded) {
		    // The platform endpoint is out of sync with the current data;
		    // update the token and enable it.
		    System.out.println("Updating platform endpoint " + endpointArn);
		    // Writes both attributes together, replacing the stored token and re-enabling the
		    // endpoint.
		    Map<String, String> attribs = new HashMap<>();
		    attribs.put("Token", token);
		    attribs.put("Enabled", "true");
		    SetEndpointAttributesRequest saeReq = 
		        new SetEndpointAttributesRequest()
		          .withEndpointArn(endpointArn)
		          .withAttributes(attribs);
		    snsClient.setEndpointAttributes(saeReq);
		}
		
	}
	
	/**
	 * Returns null when no ARN has been saved, which updateEndpoint treats as needing a new
	 * endpoint.
	 */
	public String getStoredEndpointArn()
	{
		String preferencesName = context.getString(R.string.preferences);
		context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
			context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString(context.getString(R.string.endpoint_arn), null);
	}
}
