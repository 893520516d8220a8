// Stand-in for the app's REST backend (not part of the app): a small in-memory server on the
// JDK's HttpServer, loaded from a data file (stubs/data.json), answering the calls of the app's endpoints.
package stubs.server;

import at.sms.business.mlc.rs.dto.CardDto;
import at.sms.business.mlc.rs.dto.DeviceDto;
import at.sms.business.mlc.rs.dto.FeedDto;
import at.sms.business.mlc.rs.dto.LogEntryDto;
import at.sms.business.mlc.rs.dto.LogEntryDtoListWrapper;
import at.sms.business.mlc.rs.dto.MultimediaDto;
import at.sms.business.mlc.rs.dto.ProductCategoryDto;
import at.sms.business.mlc.rs.dto.ProductDto;
import at.sms.business.mlc.rs.dto.ProfileDto;
import at.sms.business.mlc.rs.dto.ProfileFeedSettingsDto;
import at.sms.business.mlc.rs.dto.StoreDto;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.pribluda.android.jsonmarshaller.JSONMarshaller;
import de.pribluda.android.jsonmarshaller.JSONUnmarshaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {

	public static final int PORT = 18089;
	public static final String CONTEXT = "/api/rs";

	private HttpServer http;
	private final File dir;
	private final Map<Integer, ProfileDto> profiles = new LinkedHashMap<Integer, ProfileDto>();
	private final Map<Integer, CardDto> cards = new HashMap<Integer, CardDto>();
	private final Map<Integer, MultimediaDto> multimedias = new HashMap<Integer, MultimediaDto>();
	private final Map<Integer, File> files = new HashMap<Integer, File>();
	private final Map<Integer, FeedDto> feeds = new LinkedHashMap<Integer, FeedDto>();
	private final Map<Integer, ProductDto> products = new LinkedHashMap<Integer, ProductDto>();
	private final List<ProductCategoryDto> categories = new ArrayList<ProductCategoryDto>();
	private final Map<Integer, StoreDto> stores = new LinkedHashMap<Integer, StoreDto>();
	/** profile id -> feed id -> settings */
	private final Map<Integer, Map<Integer, ProfileFeedSettingsDto>> settings = new HashMap<Integer, Map<Integer, ProfileFeedSettingsDto>>();
	private final Map<Integer, DeviceDto> devices = new LinkedHashMap<Integer, DeviceDto>();
	private final List<LogEntryDto> logEntries = new ArrayList<LogEntryDto>();
	private final List<String> userAgents = new ArrayList<String>();
	private final List<String> uris = new ArrayList<String>();
	/** auth token -> profile id */
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();

	private StubServer(File dataFile) throws Exception {
		dir = dataFile.getAbsoluteFile().getParentFile();
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		for (JSONObject o : list(data, "multimedias")) {
			MultimediaDto m = JSONUnmarshaller.unmarshall(o, MultimediaDto.class);
			multimedias.put(m.getMultimediaId(), m);
			files.put(m.getMultimediaId(), new File(dir, o.getString("file")));
		}
		for (JSONObject o : list(data, "profiles")) {
			ProfileDto p = JSONUnmarshaller.unmarshall(o, ProfileDto.class);
			profiles.put(p.getProfileId(), p);
		}
		for (JSONObject o : list(data, "cards")) {
			CardDto c = JSONUnmarshaller.unmarshall(o, CardDto.class);
			cards.put(c.getCardId(), c);
		}
		for (JSONObject o : list(data, "feeds")) {
			FeedDto f = JSONUnmarshaller.unmarshall(o, FeedDto.class);
			f.setMultimediaDtos(media(o));
			feeds.put(f.getFeedId(), f);
		}
		for (JSONObject o : list(data, "feedSettings")) {
			ProfileFeedSettingsDto s = JSONUnmarshaller.unmarshall(o, ProfileFeedSettingsDto.class);
			settings(s.getProfileId()).put(s.getFeedId(), s);
		}
		for (JSONObject o : list(data, "categories")) {
			categories.add(JSONUnmarshaller.unmarshall(o, ProductCategoryDto.class));
		}
		for (JSONObject o : list(data, "products")) {
			ProductDto p = JSONUnmarshaller.unmarshall(o, ProductDto.class);
			p.setMultimediaDtos(media(o));
			products.put(p.getProductId(), p);
		}
		for (JSONObject o : list(data, "stores")) {
			StoreDto s = JSONUnmarshaller.unmarshall(o, StoreDto.class);
			stores.put(s.getStoreId(), s);
		}
	}

	/** Starts the server on 127.0.0.1:port with the state of dataFile. */
	public static StubServer start(int port, File dataFile) throws Exception {
		StubServer server = new StubServer(dataFile);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext(CONTEXT, server);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/data.json");
		start(PORT, data);
		System.out.println("serving " + data + " on http://127.0.0.1:" + PORT + CONTEXT);
	}

	// state for tests

	public synchronized ProfileDto getProfile(int profileId) {
		return profiles.get(profileId);
	}

	public synchronized void setPoints(int profileId, int points) {
		profiles.get(profileId).setCredits(points);
	}

	public synchronized List<FeedDto> getFeeds() {
		return new ArrayList<FeedDto>(feeds.values());
	}

	/** The stored settings of a profile for a feed, or null. */
	public synchronized ProfileFeedSettingsDto getFeedSettings(int profileId, int feedId) {
		return settings(profileId).get(feedId);
	}

	public synchronized List<DeviceDto> getDevices() {
		return new ArrayList<DeviceDto>(devices.values());
	}

	/** The User-Agent of every request so far, in order. */
	public synchronized List<String> getUserAgents() {
		return new ArrayList<String>(userAgents);
	}

	/** The URI of every request so far, in order. */
	public synchronized List<String> getUris() {
		return new ArrayList<String>(uris);
	}

	public synchronized List<LogEntryDto> getLogEntries() {
		return new ArrayList<LogEntryDto>(logEntries);
	}

	/** Drops a multimedia, so that asking for it is answered 404. */
	public synchronized void removeMultimedia(int multimediaId) {
		multimedias.remove(multimediaId);
	}

	/** Invalidates every token handed out, so the next user call gets a 401. */
	public synchronized void expireTokens() {
		tokens.clear();
	}

	// requests

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String[] p = ex.getRequestURI().getPath().substring(CONTEXT.length()).replaceAll("^/+|/+$", "").split("/");
			String method = ex.getRequestMethod();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean json = "application/json".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Accept"));
			userAgents.add(ex.getRequestHeaders().getFirst("User-Agent"));
			uris.add(ex.getRequestURI().toString());
			String token = ex.getRequestHeaders().getFirst("X-AuthToken");
			Integer user = token == null ? null : tokens.get(token);
			route(ex, method, p, query(ex.getRequestURI().getRawQuery()), body, json, user);
		} catch (NumberFormatException e) {
			send(ex, 404, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, null, null);
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String method, String[] p, Map<String, String> q, String body, boolean json, Integer user) throws Exception {
		boolean get = method.equals("GET");
		boolean put = method.equals("PUT");
		boolean post = method.equals("POST");
		String what = p[0];
		int n = p.length;

		if (what.equals("devices") && post && n == 1) {
			DeviceDto d = JSONUnmarshaller.unmarshall(body, DeviceDto.class);
			int id = devices.size() + 1;
			d.setDeviceId(id);
			devices.put(id, d);
			ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT + "/devices/" + id);
			send(ex, 201, null, null);
		} else if (what.equals("devices") && put && n == 2) {
			DeviceDto d = devices.get(Integer.parseInt(p[1]));
			if (d == null) {
				send(ex, 404, null, null);
				return;
			}
			d.setPushRegistrationId(JSONUnmarshaller.unmarshall(body, DeviceDto.class).getPushRegistrationId());
			send(ex, 204, null, null);
		} else if (what.equals("feeds") && get && n == 1) {
			sendFeeds(ex, null);
		} else if (what.equals("feeds") && get && n == 2) {
			sendObject(ex, feeds.get(Integer.parseInt(p[1])));
		} else if (what.equals("logentries") && post && n == 1) {
			LogEntryDto[] entries = JSONUnmarshaller.unmarshall(body, LogEntryDtoListWrapper.class).getLogEntryDto();
			if (entries != null) {
				for (LogEntryDto e : entries) {
					logEntries.add(e);
				}
			}
			send(ex, 204, null, null);
		} else if (what.equals("multimedias") && get && n == 2) {
			int id = Integer.parseInt(p[1]);
			MultimediaDto m = multimedias.get(id);
			if (json || m == null) {
				sendObject(ex, m);
			} else {
				send(ex, 200, m.getMimeType(), Files.readAllBytes(files.get(id).toPath()));
			}
		} else if (what.equals("products") && get && n == 1) {
			List<ProductDto> list = new ArrayList<ProductDto>();
			for (ProductDto pr : products.values()) {
				if (!q.containsKey("categoryId") || pr.getCategoryId().toString().equals(q.get("categoryId"))) {
					list.add(pr);
				}
			}
			sendList(ex, "productDto", list);
		} else if (what.equals("products") && get && n == 2 && p[1].equals("categories")) {
			sendList(ex, "productCategoryDto", categories);
		} else if (what.equals("products") && get && n == 2) {
			sendObject(ex, products.get(Integer.parseInt(p[1])));
		} else if (what.equals("products") && post && n == 2) {
			ProductDto pr = products.get(Integer.parseInt(p[1]));
			if (user == null) {
				send(ex, 401, null, null);
			} else if (pr == null) {
				send(ex, 404, null, null);
			} else {
				ProfileDto profile = profiles.get(user);
				int price = pr.getPrice().intValue();
				if (profile.getCredits() < price) {
					// not enough points: refused
					send(ex, 409, null, null);
				} else {
					profile.setCredits(profile.getCredits() - price);
					send(ex, 204, null, null);
				}
			}
		} else if (what.equals("stores") && get && n == 1) {
			sendList(ex, "storeDto", new ArrayList<StoreDto>(stores.values()));
		} else if (what.equals("stores") && get && n == 2) {
			sendObject(ex, stores.get(Integer.parseInt(p[1])));
		} else if (what.equals("cards") && get && n == 2) {
			CardDto c = cards.get(Integer.parseInt(p[1]));
			if (user == null) {
				send(ex, 401, null, null);
			} else if (c == null || !user.equals(c.getProfileId())) {
				send(ex, 404, null, null);
			} else if (json) {
				sendObject(ex, c);
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				MatrixToImageWriter.writeToStream(new MultiFormatWriter().encode(c.getContent(), BarcodeFormat.CODE_128, 400, 120), "png", out);
				send(ex, 200, "image/png", out.toByteArray());
			}
		} else if (what.equals("profiles") && post && n == 2 && p[1].equals("login")) {
			// the credentials come as a JSON body, never in the URL
			ProfileDto login = JSONUnmarshaller.unmarshall(body, ProfileDto.class);
			for (ProfileDto profile : profiles.values()) {
				if (profile.getUserName().equals(login.getUserName()) && profile.getPassWord().equals(login.getPassWord())) {
					String token = UUID.randomUUID().toString();
					tokens.put(token, profile.getProfileId());
					ex.getResponseHeaders().set("X-AuthToken", token);
					sendObject(ex, profile);
					return;
				}
			}
			// a wrong pair is refused (never 401 here)
			send(ex, 403, null, null);
		} else if (what.equals("profiles")) {
			if (user == null) {
				send(ex, 401, null, null);
			} else if (get && n == 1) {
				List<ProfileDto> list = new ArrayList<ProfileDto>();
				list.add(profiles.get(user));
				sendList(ex, "profileDto", list);
			} else if (!user.equals(Integer.valueOf(p[1]))) {
				send(ex, 403, null, null);
			} else if (get && n == 2) {
				sendObject(ex, profiles.get(user));
			} else if (put && n == 2) {
				ProfileDto old = profiles.get(user);
				ProfileDto profile = JSONUnmarshaller.unmarshall(body, ProfileDto.class);
				profile.setProfileId(user);
				profile.setCredits(old.getCredits());
				profile.setCardId(old.getCardId());
				if (profile.getUserName() == null) {
					profile.setUserName(old.getUserName());
				}
				if (profile.getPassWord() == null) {
					profile.setPassWord(old.getPassWord());
				}
				profile.setModified(System.currentTimeMillis());
				profiles.put(user, profile);
				send(ex, 204, null, null);
			} else if (get && n == 3 && p[2].equals("feeds")) {
				sendFeeds(ex, user);
			} else if (put && n == 3 && p[2].equals("feeds")) {
				JSONArray array = new JSONArray(body);
				for (int i = 0; i < array.length(); i++) {
					putSetting(user, JSONUnmarshaller.unmarshall(array.getJSONObject(i), ProfileFeedSettingsDto.class), null);
				}
				send(ex, 204, null, null);
			} else if (put && n == 4 && p[2].equals("feeds")) {
				putSetting(user, JSONUnmarshaller.unmarshall(body, ProfileFeedSettingsDto.class), Integer.valueOf(p[3]));
				send(ex, 204, null, null);
			} else {
				send(ex, 404, null, null);
			}
		} else {
			send(ex, 404, null, null);
		}
	}

	private void putSetting(int profileId, ProfileFeedSettingsDto s, Integer feedId) {
		if (feedId != null) {
			s.setFeedId(feedId);
		}
		if (s.getFeedId() != null && feeds.containsKey(s.getFeedId())) {
			s.setProfileId(profileId);
			settings(profileId).put(s.getFeedId(), s);
		}
	}

	/** All feeds; with a profile id each carries that profile's favorite, read and favoriteTimestamp. */
	private void sendFeeds(HttpExchange ex, Integer profileId) throws Exception {
		JSONArray array = new JSONArray();
		for (FeedDto f : feeds.values()) {
			JSONObject o = JSONMarshaller.marshall(f);
			ProfileFeedSettingsDto s = profileId == null ? null : settings(profileId).get(f.getFeedId());
			if (s != null) {
				o.put("favorite", s.getFavorite());
				o.put("read", s.getRead());
				o.put("favoriteTimestamp", s.getFavoriteTimestamp());
			}
			array.put(o);
		}
		sendJson(ex, new JSONObject().put("feedDto", array));
	}

	private void sendList(HttpExchange ex, String key, List<?> list) throws Exception {
		sendJson(ex, new JSONObject().put(key, JSONMarshaller.marshallArray(list.toArray())));
	}

	private void sendObject(HttpExchange ex, Object dto) throws Exception {
		if (dto == null) {
			send(ex, 404, null, null);
		} else {
			sendJson(ex, JSONMarshaller.marshall(dto));
		}
	}

	private void sendJson(HttpExchange ex, JSONObject o) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
	}

	// data file helpers

	private Map<Integer, ProfileFeedSettingsDto> settings(int profileId) {
		Map<Integer, ProfileFeedSettingsDto> map = settings.get(profileId);
		if (map == null) {
			map = new HashMap<Integer, ProfileFeedSettingsDto>();
			settings.put(profileId, map);
		}
		return map;
	}

	private List<MultimediaDto> media(JSONObject o) throws Exception {
		List<MultimediaDto> list = new ArrayList<MultimediaDto>();
		JSONArray ids = o.getJSONArray("multimediaIds");
		for (int i = 0; i < ids.length(); i++) {
			list.add(multimedias.get(ids.getInt(i)));
		}
		return list;
	}

	private static List<JSONObject> list(JSONObject data, String key) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}
}
