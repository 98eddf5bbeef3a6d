/*
 * Serves the Cognito identity and SNS endpoint calls over HTTPS on loopback, keeping identities,
 * issued access keys and endpoints in static in-memory maps that checks far less than the real
 * services do.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for Amazon Cognito identity (JSON 1.1: GetId, GetCredentialsForIdentity) and Amazon SNS
 * platform endpoints (Query protocol with XML replies: CreatePlatformEndpoint,
 * GetEndpointAttributes, SetEndpointAttributes), as the AWS SDK in PushEndpointManager calls
 * them. It listens on https://127.0.0.1:18443 (aws-regions.xml points the SDK here; the SDK
 * speaks only HTTPS to region endpoints, so the certificate in aws-standin.p12 is served and the
 * tests trust it). Any pool id and platform application ARN is accepted (the code's are
 * placeholders); signatures are not checked, but a request must be signed with an access key
 * that GetCredentialsForIdentity handed out.
 */
public class AwsService {

	static final int PORT = 18443;

	private static HttpsServer server;
	private static final Map<String, String> identities = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> accessKeys = new ConcurrentHashMap<String, String>();
	private static final Map<String, Map<String, String>> endpoints = new ConcurrentHashMap<String, Map<String, String>>();

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server/standin/aws-standin.p12")) {
			keys.load(in, "standin".toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, "standin".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(factory.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", AwsService::handle);
		server.start();
	}

	/** The platform endpoints by ARN, each with its attributes Token, Enabled (and CustomUserData). */
	public static Map<String, Map<String, String>> endpoints() {
		return endpoints;
	}

	private static void handle(HttpExchange exchange) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			String text = body.toString(StandardCharsets.UTF_8);
			String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
			String[] reply = target != null ? cognito(target.substring(target.indexOf('.') + 1), text)
					: sns(exchange.getRequestHeaders().getFirst("Authorization"), form(text));
			byte[] bytes = reply[1].getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", target != null ? "application/x-amz-json-1.1" : "text/xml");
			exchange.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
			exchange.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			// A failure while handling sends no status at all and just closes the exchange, where
			// the real services answer with an error reply.
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private static String[] cognito(String operation, String json) {
		if (operation.equals("GetId")) {
			String pool = jsonString(json, "IdentityPoolId");
			if (pool == null || pool.isEmpty()) {
				return jsonError("InvalidParameterException", "IdentityPoolId is required");
			}
			// Any non-empty pool id is accepted, and the identity id always gets the us-west-2
			// prefix, where Cognito answers ResourceNotFoundException for a pool that does not
			// exist and uses the pool's own region.
			String identityId = "us-west-2:" + UUID.randomUUID();
			identities.put(identityId, pool);
			return new String[] {"200", "{\"IdentityId\":\"" + identityId + "\"}"};
		}
		if (operation.equals("GetCredentialsForIdentity")) {
			String identityId = jsonString(json, "IdentityId");
			if (identityId == null || !identities.containsKey(identityId)) {
				return jsonError("ResourceNotFoundException", "Identity '" + identityId + "' not found.");
			}
			String accessKey = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
			accessKeys.put(accessKey, identityId);
			long expiration = System.currentTimeMillis() / 1000 + 3600;
			return new String[] {"200", "{\"IdentityId\":\"" + identityId + "\",\"Credentials\":{\"AccessKeyId\":\""
					+ accessKey + "\",\"SecretKey\":\"" + UUID.randomUUID() + "\",\"SessionToken\":\"" + UUID.randomUUID()
					+ "\",\"Expiration\":" + expiration + "}}"};
		}
		return jsonError("UnknownOperationException", operation);
	}

	private static String[] sns(String authorization, Map<String, String> params) {
		// Only the access key in the Credential part of Authorization is checked against those
		// issued here; the Signature Version 4 signature and session token, which SNS verifies,
		// are ignored.
		Matcher key = Pattern.compile("Credential=([^/]+)/").matcher(authorization == null ? "" : authorization);
		if (!key.find() || !accessKeys.containsKey(key.group(1))) {
			return xmlError("403", "InvalidClientTokenId", "The security token included in the request is invalid.");
		}
		String action = params.get("Action");
		if ("CreatePlatformEndpoint".equals(action)) {
			String application = params.get("PlatformApplicationArn");
			String token = params.get("Token");
			if (application == null || token == null || token.isEmpty()) {
				return xmlError("400", "InvalidParameter", "Invalid parameter: " + (application == null ? "PlatformApplicationArn" : "Token"));
			}
			String customUserData = params.get("CustomUserData");
			for (Map.Entry<String, Map<String, String>> endpoint : endpoints.entrySet()) {
				Map<String, String> attributes = endpoint.getValue();
				if (endpoint.getKey().startsWith(arnPrefix(application)) && token.equals(attributes.get("Token"))) {
					if (!"true".equals(attributes.get("Enabled")) || !String.valueOf(customUserData).equals(String.valueOf(attributes.get("CustomUserData")))) {
						return xmlError("400", "InvalidParameter", "Invalid parameter: Token Reason: Endpoint " + endpoint.getKey()
								+ " already exists with the same Token, but different attributes.");
					}
					return xmlResult(action, "<EndpointArn>" + endpoint.getKey() + "</EndpointArn>");
				}
			}
			Map<String, String> attributes = new LinkedHashMap<String, String>();
			attributes.put("Token", token);
			attributes.put("Enabled", "true");
			if (customUserData != null) {
				attributes.put("CustomUserData", customUserData);
			}
			attributes.putAll(entries(params));
			// The application ARN need not exist, where SNS answers NotFound, and the endpoint ARN
			// always names region us-west-2.
			String arn = arnPrefix(application) + UUID.randomUUID();
			endpoints.put(arn, attributes);
			return xmlResult(action, "<EndpointArn>" + arn + "</EndpointArn>");
		}
		if ("GetEndpointAttributes".equals(action) || "SetEndpointAttributes".equals(action)) {
			Map<String, String> attributes = endpoints.get(String.valueOf(params.get("EndpointArn")));
			if (attributes == null) {
				return xmlError("404", "NotFound", "Endpoint does not exist");
			}
			if (action.startsWith("Set")) {
				attributes.putAll(entries(params));
				return xmlResult(action, null);
			}
			StringBuilder xml = new StringBuilder("<Attributes>");
			for (Map.Entry<String, String> attribute : attributes.entrySet()) {
				xml.append("<entry><key>").append(attribute.getKey()).append("</key><value>")
						.append(escape(attribute.getValue())).append("</value></entry>");
			}
			return xmlResult(action, xml.append("</Attributes>").toString());
		}
		return xmlError("400", "InvalidAction", "The action " + action + " is not valid for this endpoint.");
	}

	/** arn:aws:sns:us-west-2:ACCOUNT:endpoint/PLATFORM/APP/ for the application's ARN (app/PLATFORM/APP). */
	private static String arnPrefix(String application) {
		String[] parts = application.split(":");
		String[] path = parts[parts.length - 1].split("/");
		String account = parts.length > 4 ? parts[4] : "000000000000";
		return "arn:aws:sns:us-west-2:" + account + ":endpoint/" + (path.length == 3 ? path[1] : "GCM") + "/"
				+ path[path.length - 1] + "/";
	}

	/** The Attributes.entry.N.key/value pairs of a request. */
	private static Map<String, String> entries(Map<String, String> params) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (int n = 1; params.containsKey("Attributes.entry." + n + ".key"); n++) {
			attributes.put(params.get("Attributes.entry." + n + ".key"), params.get("Attributes.entry." + n + ".value"));
		}
		return attributes;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String jsonString(String json, String name) {
		Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return value.find() ? value.group(1) : null;
	}

	private static String[] jsonError(String type, String message) {
		return new String[] {"400", "{\"__type\":\"" + type + "\",\"message\":\"" + message + "\"}"};
	}

	private static String[] xmlResult(String action, String result) {
		return new String[] {"200", "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\">"
				+ (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
				+ "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>"};
	}

	private static String[] xmlError(String status, String code, String message) {
		return new String[] {status, "<ErrorResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><Error><Type>Sender</Type><Code>"
				+ code + "</Code><Message>" + escape(message) + "</Message></Error><RequestId>" + UUID.randomUUID()
				+ "</RequestId></ErrorResponse>"};
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
