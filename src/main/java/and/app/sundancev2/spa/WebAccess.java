package and.app.sundancev2.spa;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import and.app.sundancev2.ProfileData;

import android.util.Log;

/**
 * Client of the account service: account, dealers and the push endpoint. Each call is a form POST
 * to the service's base URL (setting account.url); the JSON reply carries "code" ("200" done,
 * "406" refused, "404" not found) and "message". A call that gets no reply leaves its code "0".
 */
public class WebAccess
{
	private static WebAccess instance;

	public static String waterResetDays;
	public static String lastSearch;
	public static int dealerListPosition;
	public static boolean loggedIn;
	public static Vector<ProfileData> dealerList = new Vector<ProfileData>();
	public static Vector<Object> spas = new Vector<Object>();
	public static String preferredDealerId = "0";

	public String responseCode = "0";
	public String lastResponseMessage = "";
	public String passwordResponseCode = "0";
	public String passwordResponseMessage = "";
	public String concatUserName;
	public String passwordIdigi;
	public String token;
	public String daysToExpiration;
	public String tosAccepted;
	public String accountUserId;
	public String deviceId;

	public Vector<String> cities = new Vector<String>();
	public Vector<ProfileData> dealerResults = new Vector<ProfileData>();
	public Object searchResult;
	public String dealerResponseCode;
	public Object preferredObject;
	public String preferenceResponseCode;

	public String address;
	public String businessName;
	public String city;
	public String country;
	public String zip;
	public String phone;
	public String email;

	public String filterStartText;
	public String filterEndText;
	public String innerFilterDays;
	public String innerFilterRemainingDays;
	public String waterResetRemainingDays;

	private String serial;
	private boolean skipSerialPrompt;
	private ProfileData nearestDealer;

	public static WebAccess getInstance() {
		if (instance == null) {
			instance = new WebAccess();
		}
		return instance;
	}

	private static String baseUrl() {
		return System.getProperty("account.url", "http://account.spamaker.example/api");
	}

	/** Posts the name/value pairs to path; the parsed reply, or null when none came. */
	private JSONObject post(String path, String... form) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < form.length; i += 2) {
				pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
			}
			HttpPost request = new HttpPost(baseUrl() + path);
			request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(request);
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Log.e("WebAccess", path + ": " + e);
			return null;
		}
	}

	private static String code(JSONObject reply) {
		return reply == null ? "0" : reply.optString("code", "0");
	}

	private static String message(JSONObject reply) {
		return reply == null ? "" : reply.optString("message");
	}

	public Object logIn(String email, String password) {
		JSONObject reply = post("/login", "email", email, "password", password);
		lastResponseMessage = message(reply);
		if (code(reply).equals("200")) {
			accountUserId = reply.optString("userId");
			concatUserName = reply.optString("cloudUser");
			passwordIdigi = reply.optString("cloudPassword");
			token = reply.optString("token");
			daysToExpiration = reply.optString("daysToExpiration");
			tosAccepted = reply.optString("tosAccepted");
			deviceId = reply.optString("deviceId");
			serial = reply.optString("serial");
			skipSerialPrompt = false;
			JSONObject dealer = reply.optJSONObject("preferredDealer");
			if (dealer != null) {
				setSelectedDealer(dealer(dealer));
			} else {
				preferredDealerId = "0";
			}
		}
		responseCode = code(reply);
		return responseCode;
	}

	/** Password reset for the account with this e-mail. */
	public void resetPassword(String email) {
		JSONObject reply = post("/password/reset", "email", email);
		passwordResponseMessage = message(reply);
		passwordResponseCode = code(reply);
	}

	/** Terms of service accepted by the account. */
	public Object acceptTerms(String userId) {
		JSONObject reply = post("/terms", "userId", userId);
		lastResponseMessage = message(reply);
		if (code(reply).equals("200")) {
			tosAccepted = "1";
		}
		responseCode = code(reply);
		return responseCode;
	}

	public void registerUser(String deviceId, String location, String userName, String email,
			String password, String alerts, String serial) {
		JSONObject reply = post("/register", "deviceId", deviceId, "location", location, "userName", userName,
				"email", email, "password", password, "alerts", alerts, "serial", serial);
		lastResponseMessage = message(reply);
		responseCode = code(reply);
	}

	/** Stores the spa's serial number on the logged-in account. */
	public void setSerial(String serial) {
		JSONObject reply = post("/serial", "userId", accountUserId, "serial", serial);
		lastResponseMessage = message(reply);
		if (code(reply).equals("200")) {
			this.serial = serial;
		}
		responseCode = code(reply);
	}

	/** The serial number prompt was cancelled: not asked again in this session. */
	public void cancelSerialPrompt() {
		skipSerialPrompt = true;
	}

	/** Demo entry: the session has no account, so nothing is asked of it. */
	public void startDemo() {
		accountUserId = null;
		skipSerialPrompt = true;
	}

	/** Dealer search by city or zip: replaces cities and dealerResults. */
	public void searchDealers(String query) {
		searchResult = null;
		JSONObject reply = post("/dealers/search", "query", query);
		lastResponseMessage = message(reply);
		cities.removeAllElements();
		dealerResults.removeAllElements();
		if (code(reply).equals("200")) {
			JSONArray names = reply.optJSONArray("cities");
			for (int i = 0; names != null && i < names.length(); i++) {
				cities.addElement(names.optString(i));
			}
			JSONArray dealers = reply.optJSONArray("dealers");
			for (int i = 0; dealers != null && i < dealers.length(); i++) {
				dealerResults.addElement(dealer(dealers.optJSONObject(i)));
			}
			if (!cities.isEmpty() || !dealerResults.isEmpty()) {
				searchResult = reply;
			}
		}
		dealerResponseCode = code(reply);
	}

	/** Sets the account's preferred dealer, or clears it with "0"; dealerList keeps an entry. */
	public void setPreferredDealer(String dealerId) {
		preferredObject = null;
		JSONObject reply = post("/dealers/preferred", "userId", accountUserId, "dealerId", dealerId);
		lastResponseMessage = message(reply);
		if (code(reply).equals("200")) {
			if (dealerId.equals("0")) {
				preferredDealerId = "0";
				if (dealerList == null) {
					dealerList = new Vector<ProfileData>();
				}
				if (dealerList.isEmpty()) {
					dealerList.addElement(new ProfileData());
				}
				preferredObject = reply;
			} else {
				ProfileData dealer = dealer(reply.optJSONObject("dealer"));
				setSelectedDealer(dealer);
				preferredObject = dealer;
			}
		}
		preferenceResponseCode = code(reply);
	}

	public void findDealersByLocation(double latitude, double longitude) {
		nearestDealer = null;
		JSONObject reply = post("/dealers/nearest", "latitude", String.valueOf(latitude),
				"longitude", String.valueOf(longitude));
		if (code(reply).equals("200")) {
			nearestDealer = dealer(reply.optJSONObject("dealer"));
		}
	}

	/** The dealer found by findDealersByLocation, or null. */
	public ProfileData getNearestDealer() {
		return nearestDealer;
	}

	/** The preferred dealer, or null. */
	public ProfileData getPreferredDealer() {
		if (preferredDealerId.equals("0") || dealerList == null || dealerList.isEmpty()) {
			return null;
		}
		return dealerList.get(0);
	}

	/** Whether the spa's serial number is registered (or not to be asked for now). */
	public boolean hasSerial() {
		return skipSerialPrompt || (serial != null && serial.length() > 0);
	}

	/** Keeps dealer as the preferred dealer here (dealerList[0] and the copy fields). */
	public void setSelectedDealer(ProfileData dealer) {
		if (dealerList == null) {
			dealerList = new Vector<ProfileData>();
		}
		dealerList.removeAllElements();
		dealerList.addElement(dealer);
		preferredDealerId = dealer.getId();
		businessName = dealer.getBusinessName();
		address = dealer.getAddress1();
		city = dealer.getCity();
		country = dealer.getCountry();
		zip = dealer.getZip();
		phone = dealer.getPhone();
		email = dealer.getEmail();
	}

	/** Registers the push endpoint with the account. */
	public void setEndpoint(String endpointArn) {
		JSONObject reply = post("/endpoint", "userId", accountUserId, "endpointArn", endpointArn);
		Log.i("WebAccess", "endpoint: " + code(reply) + " " + message(reply));
	}

	/** A dealer record of the service as ProfileData (field mapping as in the dealer preferences). */
	private static ProfileData dealer(JSONObject d) {
		ProfileData p = new ProfileData();
		p.setNumber(d.optString("Number"));
		p.setBusinessName(d.optString("BusinessName"));
		p.setAddress1(d.optString("Address1"));
		p.setCity(d.optString("City"));
		p.setState(d.optString("State"));
		p.setCountry(d.optString("Country"));
		p.setZip(d.optString("Zip"));
		p.setRegionNum(d.optString("RegionNum"));
		p.setPhone(d.optString("Phone"));
		p.setFax(d.optString("Fax"));
		p.setEmail(d.optString("Email"));
		p.setWebSite(d.optString("WebSite"));
		p.setPublished(d.optString("Published"));
		p.setApproved(d.optString("Approved"));
		p.setId(d.optString("ID"));
		p.setLatitude(d.optString("latitude"));
		p.setLongitude(d.optString("longitude"));
		return p;
	}
}
