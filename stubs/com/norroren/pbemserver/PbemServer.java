// Stand-in for the PBEM (play by e-mail) web service, the game server the client in
// com.norroren.valorandvictory.PBEM.api talks to, which can't be reached here. It serves the calls
// of the PBEM contract on http://127.0.0.1:<port>/ws and keeps accounts, challenges, games, turn
// files and tournaments in memory. Start it from the project root with
//   mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
//   java -Dpbem.port=8085 -cp "target/classes:$(cat target/cp.txt)" com.norroren.pbemserver.PbemServer
// and point the game at it with -Dpbem.url=http://127.0.0.1:8085/ws. The oldest game version it
// accepts is the system property pbem.version (default 1.00.00, the client's own).
package com.norroren.pbemserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PbemServer {

	static class User { int id; String login, password; }
	static class Seat { User user; int side; boolean challenger; int playing; }
	static class Challenge { int id, sides, startingSide, stepMaxTime; String title, password, file; List<Seat> seats = new ArrayList<>(); }
	static class TurnFile { User user; int side; String date, file; }
	static class Game { int id, challengeId, step, status, sides, stepMaxTime; String title, created, lastPlay; List<Seat> seats; Map<Integer, TurnFile> files = new HashMap<>(); }
	static class Tournament { int id; String title, start; List<User> players = new ArrayList<>(); }

	/** A refused request: answered with ErrorCode 1 and this text. */
	static class Refusal extends RuntimeException {
		Refusal(String message) { super(message); }
	}

	private static final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<Integer, Challenge> challenges = new LinkedHashMap<>();
	private final Map<Integer, Game> games = new LinkedHashMap<>();
	private final Map<Integer, Tournament> tournaments = new LinkedHashMap<>();
	private int nextId = 1;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.getInteger("pbem.port", 8085));
		System.out.println("PBEM stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ws");
	}

	/** Starts a server on the loopback address; port 0 takes a free port. */
	public static HttpServer start(int port) throws IOException {
		PbemServer state = new PbemServer();
		Tournament tournament = new Tournament();
		tournament.id = state.nextId++;
		tournament.title = "Open tournament";
		tournament.start = Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString();
		state.tournaments.put(tournament.id, tournament);

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// The default executor runs one exchange at a time, so the state needs no locks.
		server.createContext("/ws/", state::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> message = map("ErrorCode", 0, "ErrorComment", null, "DebugMessage", "OK");
		Object result = null;
		try {
			String[] path = exchange.getRequestURI().getPath().substring("/ws/".length()).split("/");
			byte[] body = exchange.getRequestBody().readAllBytes();
			JsonNode request = body.length == 0 ? mapper.nullNode() : mapper.readTree(body);
			result = answer(exchange.getRequestMethod() + " " + path[0] + "/" + (path.length > 1 ? path[1] : ""), path, request, exchange.getRequestHeaders().getFirst("X-Auth-Token"));
		} catch (Exception e) {
			message.put("ErrorCode", e instanceof Refusal ? 1 : 2);
			message.put("ErrorComment", e instanceof Refusal ? "Refused" : "Bad request");
			message.put("DebugMessage", e instanceof Refusal ? e.getMessage() : e.toString());
		}
		// Every answer is 200: the client reads success from Message.ErrorCode alone.
		byte[] out = mapper.writeValueAsBytes(map("Message", message, "Result", result));
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private Object answer(String call, String[] path, JsonNode request, String token) {
		switch (call) {
			case "GET about/gameversion":
				String version = System.getProperty("pbem.version", "1.00.00");
				return map("LiveVersion", version, "BetaVersion", null, "TestVersion", null, "Version", version);
			case "POST authentication/register":
				return register(text(request, "Login"), text(request, "Password"));
			case "POST authentication/login":
			case "POST authentication/steam":
				return login(text(request, "Login"), text(request, "Password"));
			case "GET tournaments/list":
				List<Object> list = new ArrayList<>();
				for (Tournament t : tournaments.values()) list.add(tournamentJson(t));
				return list;
		}
		User user = tokens.get(token);
		if (user == null) throw new Refusal("Not logged in, or the session has expired.");
		switch (call) {
			case "GET challenges/list":
				List<Object> open = new ArrayList<>();
				for (Challenge c : challenges.values()) open.add(challengeJson(c));
				return open;
			case "POST challenges/create":
				return create(user, request);
			case "POST challenges/accept":
				return accept(user, request.path("ChallengeID").asInt(), request.path("SideNum").asInt(), text(request, "Password"));
			case "POST challenges/leave":
				return leaveChallenge(user, request.path("ChallengeID").asInt());
			case "GET instances/list":
				List<Object> mine = new ArrayList<>();
				for (Game g : games.values()) if (seat(g.seats, user) != null) mine.add(gameJson(g));
				return mine;
			case "GET instances/files":
				return file(user, Integer.parseInt(path[3]), Integer.parseInt(path[4]));
			case "POST instances/file":
				return upload(user, request);
			case "POST instances/leave":
				Game game = playerGame(user, request.path("InstanceID").asInt());
				game.status = 2;
				for (Seat s : game.seats) s.playing = 0;
				return true;
			case "GET tournaments/join":
			case "GET tournaments/leave":
				return enrol(user, Integer.parseInt(path[2]), call.endsWith("join"));
		}
		throw new Refusal("Unknown request " + call);
	}

	private Object register(String login, String password) {
		if (login == null || login.isBlank() || password == null || password.isEmpty()) throw new Refusal("Login and password are required.");
		if (users.containsKey(login.toLowerCase())) throw new Refusal("The login " + login + " is taken.");
		User user = new User();
		user.id = nextId++;
		user.login = login;
		user.password = password;
		users.put(login.toLowerCase(), user);
		return user.id;
	}

	private Object login(String login, String password) {
		User user = login == null ? null : users.get(login.toLowerCase());
		if (user == null || !user.password.equals(password)) throw new Refusal("Wrong login or password.");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return map("Token", token, "ExpirationDate", null, "UserID", user.id, "Username", user.login, "IsAnonymous", false);
	}

	private Object create(User user, JsonNode request) {
		Challenge c = new Challenge();
		c.id = nextId++;
		c.title = text(request, "Title");
		c.password = text(request, "ChallengePassword");
		c.file = text(request, "FileB64");
		c.sides = request.path("SidesNum").asInt(2);
		c.startingSide = request.path("StartingSide").asInt();
		c.stepMaxTime = request.path("StepMaxTime").asInt();
		if (c.file == null) throw new Refusal("The challenge has no scenario file.");
		c.seats.add(seat(user, request.path("ChallengerSide").asInt(), true));
		challenges.put(c.id, c);
		return c.id;
	}

	private Object accept(User user, int id, int side, String password) {
		Challenge c = challenges.get(id);
		if (c == null) throw new Refusal("The challenge is no longer open.");
		if (seat(c.seats, user) != null) throw new Refusal("You are already in this challenge.");
		if (c.password != null && !c.password.equals(password)) throw new Refusal("Wrong challenge password.");
		if (side < 0 || side >= c.sides) throw new Refusal("No such side.");
		for (Seat s : c.seats) if (s.side == side) throw new Refusal("That side is taken.");
		c.seats.add(seat(user, side, false));
		if (c.seats.size() < c.sides) return true;

		// All sides are filled: the challenge becomes a game at step 0 holding the challenge's file.
		challenges.remove(id);
		Game g = new Game();
		g.id = nextId++;
		g.challengeId = c.id;
		g.title = c.title;
		g.sides = c.sides;
		g.stepMaxTime = c.stepMaxTime;
		g.seats = c.seats;
		g.created = g.lastPlay = now();
		for (Seat s : g.seats) s.playing = s.side == c.startingSide ? 1 : 0;
		g.files.put(0, turnFile(c.seats.get(0), c.file));
		games.put(g.id, g);
		return true;
	}

	private Object leaveChallenge(User user, int id) {
		Challenge c = challenges.get(id);
		Seat seat = c == null ? null : seat(c.seats, user);
		if (seat == null) throw new Refusal("You are not in this challenge.");
		if (seat.challenger) challenges.remove(id);
		else c.seats.remove(seat);
		return true;
	}

	private Object file(User user, int id, int step) {
		TurnFile f = playerGame(user, id).files.get(step);
		if (f == null) throw new Refusal("No file for step " + step + ".");
		return map("UserID", f.user.id, "SideNum", f.side, "UpdateDateTime", f.date, "StepNum", step, "FileB64", f.file);
	}

	private Object upload(User user, JsonNode request) {
		Game g = playerGame(user, request.path("InstanceID").asInt());
		Seat seat = seat(g.seats, user);
		if (seat.playing == 0) throw new Refusal("It is not your turn.");
		if (request.path("StepNum").asInt() != g.step) throw new Refusal("Step " + request.path("StepNum").asInt() + " is not the current step " + g.step + ".");
		Seat next = null;
		for (Seat s : g.seats) if (s.user.id == request.path("NextUserID").asInt()) next = s;
		if (next == null || text(request, "FileB64") == null) throw new Refusal("The upload names no next player or has no file.");

		g.step++;
		g.files.put(g.step, turnFile(seat, text(request, "FileB64")));
		g.lastPlay = now();
		seat.playing = 0;
		next.playing = 1;
		if (request.path("GameOver").asBoolean()) {
			g.status = 2;
			next.playing = 0;
		}
		return true;
	}

	private Object enrol(User user, int id, boolean join) {
		Tournament t = tournaments.get(id);
		if (t == null) throw new Refusal("No such tournament.");
		if (Instant.parse(t.start).isBefore(Instant.now())) throw new Refusal("The tournament has started.");
		if (t.players.contains(user) == join) throw new Refusal(join ? "You are already enrolled." : "You are not enrolled.");
		if (join) t.players.add(user);
		else t.players.remove(user);
		return true;
	}

	private Game playerGame(User user, int id) {
		Game g = games.get(id);
		if (g == null || seat(g.seats, user) == null) throw new Refusal("You are not in this game.");
		if (g.status > 1) throw new Refusal("The game is over.");
		return g;
	}

	private static Seat seat(User user, int side, boolean challenger) {
		Seat s = new Seat();
		s.user = user;
		s.side = side;
		s.challenger = challenger;
		return s;
	}

	private static Seat seat(List<Seat> seats, User user) {
		for (Seat s : seats) if (s.user == user) return s;
		return null;
	}

	private static TurnFile turnFile(Seat seat, String file) {
		TurnFile f = new TurnFile();
		f.user = seat.user;
		f.side = seat.side;
		f.date = now();
		f.file = file;
		return f;
	}

	private Object challengeJson(Challenge c) {
		List<Object> players = new ArrayList<>();
		for (Seat s : c.seats) players.add(map("SideNum", s.side, "UserID", s.user.id, "IsChallenger", s.challenger, "Username", s.user.login));
		return map("ChallengeID", c.id, "ParentProductID", 326, "PlayersNum", c.sides, "SidesNum", c.sides, "Title", c.title,
				"Private", c.password != null, "Status", 0, "Players", players, "StepMaxTime", c.stepMaxTime);
	}

	private Object gameJson(Game g) {
		List<Object> players = new ArrayList<>();
		for (Seat s : g.seats) players.add(map("UserID", s.user.id, "Username", s.user.login, "SideNum", s.side, "PlayingStatus", s.playing));
		return map("InstanceID", g.id, "ChallengeID", g.challengeId, "Tournament", null, "StepNum", g.step, "Title", g.title, "Status", g.status,
				"CreatedDateTime", g.created, "LastPlayDateTime", g.lastPlay, "Players", players, "SidesNum", g.sides, "StepMaxTime", g.stepMaxTime, "ParentProductID", 326);
	}

	private Object tournamentJson(Tournament t) {
		List<Object> players = new ArrayList<>();
		for (User u : t.players) players.add(map("UserID", u.id, "Username", u.login));
		return map("TournamentID", t.id, "ParentProductID", 326, "Title", t.title, "StartDateTime", t.start, "Status", 0,
				"Players", players, "PlayersNum", players.size(), "ActualRoundNum", 0);
	}

	private static String text(JsonNode node, String name) {
		return node.hasNonNull(name) ? node.get(name).asText() : null;
	}

	private static String now() {
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}
}
