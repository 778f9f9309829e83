/*
 * authenticate drives the main login. It posts the stored user id and token through
 * postAuthRequestLogged. If BON then reports no auth success, or a step throws, it falls back to
 * the account's decrypted password through loginBasic, or to its stored fbId and fbToken through
 * loginFacebook. Each login method ends in one of the two post methods. These read the login
 * result and store the minimum versions. They then mark the user deactivated, log them out as
 * banned, or save the email and an auth item that carries the session cookie. Callers read the
 * outcome back through BON.isAuthSuccess, because most failures are swallowed.
 */
package app.bon.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.ArrayList;
import java.util.List;

import chat.android.BON;
import chat.android.KeyStoreHttpClient;
import chat.android.LogoutReason;
import chat.android.R;
import mpp.bon.android.acct.AccountHelper;
import app.android.json.JSONAuthItem;
import app.android.json.JsonItemParser;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Runs the login requests and applies their outcome to BON. Each request method also returns
 * a JSONObject trace describing what happened.
 */
public class AuthHelper
{
	/**
	 * Compares the header name with Set-Cookie, Cookie and the auth-token header name, ignoring
	 * case, and returns "[hidden]" for those so traces hold no credentials. Other values pass
	 * through as they are.
	 */
	private static String traceHeaderValue(Header header)
	{
		String name = header.getName();
		if ("Set-Cookie".equalsIgnoreCase(name) || "Cookie".equalsIgnoreCase(name)
				|| BON.getResString(R.string.header_AuthToken).equalsIgnoreCase(name))
			return "[hidden]";
		return header.getValue();
	}
	
	/**
	 * Returns the "ASP.NET_SessionId=…" part of the first session Set-Cookie, name included.
	 * Throws if the response has none.
	 */
	private static String sessionCookie(HttpResponse hr)
	{
		for (Header h : hr.getHeaders("Set-Cookie"))
		{
			String cookie = h.getValue();
			// indexOf finds the session name anywhere in the header value, so it does not have to
			// be the first cookie in the header.
			int start = cookie.indexOf("ASP.NET_SessionId=");
			if (start < 0)
				continue;
			// For "lang=en; ASP.NET_SessionId=xyz; path=/", start points at the session name and
			// end at the ';' after xyz, which gives "ASP.NET_SessionId=xyz".
			int end = cookie.indexOf(";", start);
			return end < 0 ? cookie.substring(start) : cookie.substring(start, end);
		}
		throw new IllegalStateException("No ASP.NET_SessionId cookie in login response");
	}
	
	/**
	 * Does the same as postAuthRequest, but also records isAuthSuccess snapshots under "loggy…"
	 * keys. Failures go into the returned trace under "err" and are never thrown.
	 */
	private static JSONObject postAuthRequestLogged(String url, List<NameValuePair> postContent, long authId, String authToken)
	{
		JSONObject out = new JSONObject();
		// Declared before the try so the finally block can shut down its connection manager. It
		// stays null only if the KeyStoreHttpClient constructor throws.
		HttpClient client = null;
		
		try
		{
			client = new KeyStoreHttpClient();
			
			HttpPost post = new HttpPost(url);
			if (postContent != null)
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postContent);
				post.setEntity(entity);
			}
			
			// An id of zero or less, such as the -1 from postBasicAuthRequest, leaves the id
			// header off.
			if (authId > 0)
				post.setHeader(BON.getResString(R.string.header_AuthId), String.valueOf(authId));
			
			if (authToken != null)
				post.setHeader(BON.getResString(R.string.header_AuthToken), authToken);
			
			WebApi.addDeviceHeaders(post);
			
			HttpResponse hr = client.execute(post);

JSONObject headersOut = new JSONObject();
// Each key joins the header's index and name, so index 3 and name Accept give "3Accept" and
// repeated names get distinct keys. The values are masked by traceHeaderValue.
for (int i=0; i<post.getAllHeaders().length; i++)
	headersOut.put(i + post.getAllHeaders()[i].getName(), traceHeaderValue(post.getAllHeaders()[i]));
			out.put("headersOut", headersOut);

JSONObject headersIn = new JSONObject();
for (int i=0; i<hr.getAllHeaders().length; i++)
	headersIn.put(i + hr.getAllHeaders()[i].getName(), traceHeaderValue(hr.getAllHeaders()[i]));
			out.put("headersIn", headersIn);

			String respRaw = WebApi.readResponse(hr);
			String resp = JsonItemParser.serializeString(respRaw);
			// If the body is not valid JSON after serializeString, this throws and the exception
			// ends up under err, with nothing changed in BON.
			JSONObject jResp = new JSONObject(resp);
			
			// getJSONObject throws when the login result key is missing, which also skips every
			// BON update below.
			JSONObject jLogin = jResp.getJSONObject(BON.getResString(R.string.json_loginResult));

			out.put("loggy" +(new Exception()).getStackTrace()[0].getLineNumber(), BON.isAuthSuccess());			
			// The minimum versions are stored before any flag is read, so they are kept for
			// blocked, deactivated and failed logins alike. A missing version field throws and
			// skips the outcome branches.
			BON.storeMinVersions(
					jLogin.getInt(BON.getResString(R.string.json_version_min_prompt)),
					jLogin.getInt(BON.getResString(R.string.json_version_min_allow)));
			out.put("loggy" +(new Exception()).getStackTrace()[0].getLineNumber(), BON.isAuthSuccess());			
			
			// optBoolean treats a missing flag as false, so a result with none of the flags set
			// falls through to the final else.
			boolean blocked = jLogin.optBoolean(BON.getResString(R.string.json_blocked));			
			boolean deactivated = jLogin.optBoolean(BON.getResString(R.string.json_deactivated));
			boolean success = jLogin.optBoolean(BON.getResString(R.string.json_success));
			
			// Deactivated takes precedence over blocked, and blocked over success. With all three
			// true, only setDeactivated runs.
			if (deactivated)
				BON.setDeactivated(true);
			else if (blocked)
				BON.logoutWithReason(LogoutReason.BANNED_USER, null);
			else if (success)
			{
				BON.setEmail(jLogin.optString(BON.getResString(R.string.json_email)));
				
				// For example, "ASP.NET_SessionId=abc; path=/" gives "ASP.NET_SessionId=abc", name
				// included. A missing header or session id throws.
				String sessionToken = sessionCookie(hr);
				// The cookie is written into the login result so that the JSONAuthItem built from
				// it carries the session id.
				jLogin.put(BON.getResString(R.string.auth_sessionId), sessionToken);
				
				JSONAuthItem authItem = new JSONAuthItem(jLogin);
				BON.setAuthItem(new JSONAuthItem(jLogin));
				out.put("loggy" +(new Exception()).getStackTrace()[0].getLineNumber(), BON.isAuthSuccess());
			}
			else
			{
				try
				{
					// A login that is not successful, blocked or deactivated changes nothing in
					// BON here beyond the minimum versions. Only the trace gets a "nope" entry.
					out.put("nope", "nope");
				}
				catch (Exception e03) { }
			}
		}
		catch (Exception e04)
		{
			// Both puts are guarded, so an error while recording the exception cannot escape, and
			// the partial trace is still returned.
			try
			{
				out.put("loggy" +(new Exception()).getStackTrace()[0].getLineNumber(), e04);
				out.put("err", e04);
			}
			catch (Exception e) { }
		}
		finally
		{
			try
			{
				if (client != null)
					client.getConnectionManager().shutdown();
			}
			catch (Exception ex1) { }
		}
		
		return out;
	}
	/**
	 * Posts the form with optional auth headers and updates BON from the login result.
	 * Errors are returned under "err" and never thrown.
	 */
	private static JSONObject postAuthRequest(String url, List<NameValuePair> postContent, long authId, String authToken)
	{
		// Request building, header tracing and outcome handling match postAuthRequestLogged except
		// for the snapshot entries. A change to the login rules therefore belongs in both methods.
		JSONObject out = new JSONObject();
		HttpClient client = null;
		
		try
		{
			client = new KeyStoreHttpClient();
			
			HttpPost post = new HttpPost(url);
			if (postContent != null)
			{
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postContent);
				post.setEntity(entity);
			}
			
			if (authId > 0)
				post.setHeader(BON.getResString(R.string.header_AuthId), String.valueOf(authId));
			
			if (authToken != null)
				post.setHeader(BON.getResString(R.string.header_AuthToken), authToken);
			
			WebApi.addDeviceHeaders(post);
			
			HttpResponse hr = client.execute(post);
JSONObject headersOut = new JSONObject();
for (int i=0; i<post.getAllHeaders().length; i++)
	headersOut.put(i + post.getAllHeaders()[i].getName(), traceHeaderValue(post.getAllHeaders()[i]));
			out.put("headersOut", headersOut);

JSONObject headersIn = new JSONObject();
for (int i=0; i<hr.getAllHeaders().length; i++)
	headersIn.put(i + hr.getAllHeaders()[i].getName(), traceHeaderValue(hr.getAllHeaders()[i]));
			out.put("headersIn", headersIn);
			
			String respRaw = WebApi.readResponse(hr);
			String resp = JsonItemParser.serializeString(respRaw);			
			JSONObject jResp = new JSONObject(resp);
			
			JSONObject jLogin = jResp.getJSONObject(BON.getResString(R.string.json_loginResult));
			
			BON.storeMinVersions(
					jLogin.getInt(BON.getResString(R.string.json_version_min_prompt)),
					jLogin.getInt(BON.getResString(R.string.json_version_min_allow)));
			
			boolean blocked = jLogin.optBoolean(BON.getResString(R.string.json_blocked));			
			boolean deactivated = jLogin.optBoolean(BON.getResString(R.string.json_deactivated));
			boolean success = jLogin.optBoolean(BON.getResString(R.string.json_success));
			
			if (deactivated)
				BON.setDeactivated(true);
			else if (blocked)
				BON.logoutWithReason(LogoutReason.BANNED_USER, null);
			else if (success)
			{
				BON.setEmail(jLogin.optString(BON.getResString(R.string.json_email)));
				
				// If a successful response has no session cookie, this throws after setEmail has
				// already run. The email is then updated but no auth item is stored, and the error
				// goes under err.
				String sessionToken = sessionCookie(hr);
				jLogin.put(BON.getResString(R.string.auth_sessionId), sessionToken);
				
				BON.setAuthItem(new JSONAuthItem(jLogin));
			}
			else
			{
				try
				{
					out.put("nope", "nope");
				}
				catch (Exception e03) { }
			}
		}
		catch (Exception e04)
		{
			try
			{
				out.put("err", e04);
			}
			catch (Exception e) { }
		}
		finally
		{
			try
			{
				if (client != null)
					client.getConnectionManager().shutdown();
			}
			catch (Exception ex1) { }
		}
		
		return out;
	}
	/**
	 * Passes -1 and null so neither the id header nor the token header is added. loginBasic,
	 * loginWithReactivate and loginFacebook all post through here.
	 */
	private static JSONObject postBasicAuthRequest(String url, List<NameValuePair> postContent)
	{
		return postAuthRequest(url, postContent, -1, null);
	}
	
	/**
	 * Returns nothing. The outcome can only be seen through BON state.
	 */
	public static void loginWithReactivate(String email, String password)
	{
		List<NameValuePair> post = new ArrayList<NameValuePair>();
				
		post.add(new BasicNameValuePair(BON.getResString(R.string.post_username), email));
		post.add(new BasicNameValuePair(BON.getResString(R.string.post_password), password));
		post.add(new BasicNameValuePair(BON.getResString(R.string.post_reactivate), "true"));
		
		try
		{
			postBasicAuthRequest(BON.getResString(R.string.url_auth_basic), post);
		}
		catch (Exception e) { }
	}
	
	/**
	 * Returns a trace with the state before (authBeg, idBeg) and after (authFin, idFin), plus one
	 * entry for each attempt. When an account exists, a negative userId or a null or empty
	 * userToken is filled from the account's stored user data.
	 */
	public static JSONObject authenticate(Context context, long userId, String userToken, boolean fullSync)
	{
		JSONObject out = new JSONObject();
		
		AccountManager am = AccountManager.get(context);
		// A null account leaves the passed id and token as given and skips both fallbacks. The
		// trace then gets acc$0 or acc$1 instead.
		Account account = AccountHelper.getOrMigrateAccount(context);
		
		// Long.parseLong runs outside any try. A missing or non-numeric stored id makes
		// authenticate throw NumberFormatException instead of returning a trace.
		if (userId < 0 && account != null)
			userId = Long.parseLong(am.getUserData(account, BON.getResString(R.string.auth_userId)));
		
		if ((userToken == null || userToken.length() < 1) && account != null)
			userToken = am.getUserData(account, BON.getResString(R.string.auth_token));
		
		try
		{
			out.put("authBeg", BON.isAuthSuccess());
			out.put("idBeg", BON.getSessionUserId());
		}
		catch (Exception e06)
		{ }
		
		try
		{
			List<NameValuePair> post = new ArrayList<NameValuePair>();
			// Extras are requested as "true" on a full sync, or when getFoursquareId or
			// getFoursquareSecret returns null. Otherwise "false" is sent.
			if (fullSync || BON.getFoursquareId() == null || BON.getFoursquareSecret() == null)
				post.add(new BasicNameValuePair(BON.getResString(R.string.post_extras), "true"));
			else
				post.add(new BasicNameValuePair(BON.getResString(R.string.post_extras), "false"));
		
			// This call reports its own errors in its result instead of throwing. A failed token
			// login is therefore handled by the isAuthSuccess check below.
			JSONObject authLog = postAuthRequestLogged(BON.getResString(R.string.url_auth_token), post, userId, userToken);
			// The whole post trace is nested under Auth/Token, together with the id that was used
			// and the auth state right after the post.
			try
			{
				JSONObject trace = new JSONObject();
				trace.put("authLog", authLog);
				trace.put("userId", userId);
				trace.put("auth", BON.isAuthSuccess());
				out.put("Auth/Token", trace);
			}
			catch (Exception e16) { }
			
			// Keys ending in $0 come from this fallback and keys ending in $1 from the one in the
			// catch below, so a trace shows which path ran.
			if (!BON.isAuthSuccess())
			{
				if (account != null)
				{
				// basic login
					String pwCrypted = am.getPassword(account);
					// A stored password selects basic login with the decrypted password. Without
					// one, the second fallback runs only if both the stored fbId and fbToken are
					// non-null.
					if (pwCrypted != null)
					{
						String nm = account.name;
						String pw = Crypto.decrypt(nm, pwCrypted);
						loginBasic(nm, pw);
						
						try
						{
							JSONObject out2 = new JSONObject();
							out2.put("nm", nm);
							out2.put("auth", BON.isAuthSuccess());
							out.put("Auth/Basic$0", out2);
						}
						catch (Exception e09)
						{ }
					}
				// or facebook login
					else
					{
						String fbId = am.getUserData(account, BON.getResString(R.string.auth_fbId));
						String fbToken = am.getUserData(account, BON.getResString(R.string.auth_fbToken));
						
						if (fbId != null && fbToken != null)
						{
							// No helper is passed, so a rejected token is not renewed from here.
							loginFacebook(context, null, fbId, fbToken);
							try
							{
								JSONObject out2 = new JSONObject();
								out2.put("fbId", fbId);
								out2.put("auth", BON.isAuthSuccess());
								out.put("Auth/Facebook$0", out2);
							}
							catch (Exception e20) { }
						}
						else
						{
							try
							{
								out.put("fbId$0", fbId == null ? "[null]" : fbId);
								out.put("fbToken$0", fbToken == null ? "[null]" : "[set]");
							}
							catch (Exception e09) { }
						}
					}
				}
				else
				{
					try
					{
						out.put("acc$0", "[null]");
					}
					catch (Exception e09) { }
				}
			}
		}
		catch (Exception e08)
		{
			// the token login failed with an error: retry with the stored account credentials
			if (account != null)
			{
			// basic login
				String pwCrypted = am.getPassword(account);
				
				// Repeats the fallback above for the case where a step in the try threw, for
				// example reading or decrypting the stored password. It writes $1 trace keys
				// instead of $0.
				if (pwCrypted != null)
				{
					String nm = account.name;
					String pw = Crypto.decrypt(nm, pwCrypted);
					loginBasic(nm, pw);
					
					try
					{
						JSONObject out2 = new JSONObject();
						out2.put("nm", nm);
						out2.put("auth", BON.isAuthSuccess());
						out.put("Auth/Basic$1", out2);
					}
					catch (Exception e09)
					{ }
				}
			// or facebook login
				else
				{
					String fbId = am.getUserData(account, BON.getResString(R.string.auth_fbId));
					String fbToken = am.getUserData(account, BON.getResString(R.string.auth_fbToken));
					
					if (fbId != null && fbToken != null)
					{
						loginFacebook(context, null, fbId, fbToken);
						try
						{
							JSONObject out2 = new JSONObject();
							out2.put("fbId", fbId);
							out2.put("auth", BON.isAuthSuccess());
							out.put("Auth/Facebook$1", out2);
						}
						catch (Exception e20) { }
					}
					else
					{
						try
						{
							out.put("fbId$1", fbId == null ? "[null]" : fbId);
							out.put("fbToken$1", fbToken == null ? "[null]" : "[set]");
						}
						catch (Exception e09) { }
					}
				}
			}
			else
			{
				try
				{
					out.put("acc$1", "[null]");
				}
				catch (Exception e15) { }
			}
		}
		
		// Account data is synced after a success by any path, including a token login that needed
		// no fallback.
		if (BON.isAuthSuccess())
		{
			AccountHelper.syncAccountData(context);
		}
		
		try
		{
			out.put("authFin", BON.isAuthSuccess());
			out.put("idFin", BON.getSessionUserId());
		}
		catch (Exception e07)
		{ }
		
		return out;
	}
	
	/**
	 * Failures are swallowed, so callers must check BON.isAuthSuccess.
	 */
	public static void loginBasic(String username, String password)
	{
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		
		post.add(new BasicNameValuePair(BON.getResString(R.string.post_username), username));
		post.add(new BasicNameValuePair(BON.getResString(R.string.post_password), password));
		
		try
		{
			postBasicAuthRequest(BON.getResString(R.string.url_auth_basic), post);
		}
		catch (Exception e) { }
	}
	/**
	 * facebookHelper may be null, as it is when authenticate calls this. A failed post then ends
	 * the attempt without a token request. The result of the post is read only through
	 * BON.isAuthSuccess.
	 */
	public static void loginFacebook(Context context, FacebookHelper facebookHelper, String fbId, String fbToken)
	{
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		
		post.add(new BasicNameValuePair(BON.getResString(R.string.post_facebookId), fbId));
		post.add(new BasicNameValuePair(BON.getResString(R.string.post_facebookAccessToken), fbToken));
		
		try
		{
			postBasicAuthRequest(BON.getResString(R.string.url_auth_facebook), post);
			
			// still not logged in: let the helper acquire a new token
			if (!BON.isAuthSuccess() && facebookHelper != null)
			{
				facebookHelper.requestToken(new TokenCallback(context));
			}
		}
		catch (Exception e) { }
	}
	
	/**
	 * newUser also clears the stored email. The session and cookies are cleared either way.
	 */
	public static void logout(boolean newUser)
	{
		if (newUser)
			BON.setEmail(null);
		BON.clearSessionAndCookies();
	}
	
	/**
	 * Hides the spinner before building the dialog. The Send button's EmailValidateClickListener
	 * gets the same spinner and email field, and Cancel uses DismissDialogListener.
	 */
	public static void doForgotPassword(Activity act, SpinnerOverlay spinner)
	{
		spinner.hide();
		
		LayoutParams fillParentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		final EditText emailField = new EditText(act);
		emailField.setHint("Email");
		emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailField.setLayoutParams(fillParentParams);
		
		final EditText phoneField = new EditText(act);
		phoneField.setHint("Phone");
		phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneField.setLayoutParams(fillParentParams);
		phoneField.setVisibility(View.GONE);
		
		LinearLayout layout = new LinearLayout(act);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(emailField);
		layout.addView(phoneField);
		
		AlertDialog.Builder ad = new AlertDialog.Builder(act);
		ad.setTitle("Password Reset");
		ad.setView(layout);
		
		EmailValidateClickListener sendListener = new EmailValidateClickListener(spinner, emailField, act);
		ReportDialogs.addButtons(ad, "Cancel", "Send", new DismissDialogListener(), sendListener);
		
		try
		{
			// Any exception from creating or showing the dialog is swallowed, and the spinner
			// stays hidden.
			ad.create().show();
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Posts the session's user id and auth token to the token URL and returns the session cookie
	 * from the reply. If the first reply sets no cookie, one identical retry is sent, and
	 * BON.getSessionId is the last resort. An IOException from execute propagates, but the
	 * connection manager is shut down either way.
	 */
	public static String fetchSessionCookie() throws java.io.IOException
	{
		String rv = null;
		
		HttpClient client = new KeyStoreHttpClient();
		HttpPost post = new HttpPost(BON.getResString(R.string.url_auth_token));
		post.setHeader(BON.getResString(R.string.header_AuthId), String.valueOf(BON.getSessionUserId()));
		post.setHeader(BON.getResString(R.string.header_AuthToken), BON.getAuthToken());
		WebApi.addDeviceHeaders(post);
		
		try
		{
			HttpResponse hr = client.execute(post);
			// containsHeader only tells that some Set-Cookie header exists. If none of them
			// carries the session name, sessionCookie throws IllegalStateException out of this
			// method.
			if (hr.containsHeader("Set-Cookie"))
			{
				rv = sessionCookie(hr);
			}
			else
			{
				post = new HttpPost(BON.getResString(R.string.url_auth_token));
				post.setHeader(BON.getResString(R.string.header_AuthId), String.valueOf(BON.getSessionUserId()));
				post.setHeader(BON.getResString(R.string.header_AuthToken), BON.getAuthToken());
				WebApi.addDeviceHeaders(post);
				
				hr = client.execute(post);
				if (hr.containsHeader("Set-Cookie"))
				{
					rv = sessionCookie(hr);
				}
				else
					rv = BON.getSessionId();
			}
		}
		finally
		{
			try
			{
				client.getConnectionManager().shutdown();
			}
			catch (Exception ex1)
			{
			}
		}
		
		return rv;
	}
}
