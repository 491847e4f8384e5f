/*
 * Runs the PBEM client flow end to end against a PbemServer started in this process: accounts are
 * registered and logged in, challenges are hosted, joined and left, tournaments are joined and
 * left, and turn files are uploaded and downloaded. The small view classes at the bottom implement
 * the view interfaces with fixed values and keep what the controllers hand back, so each
 * controller is driven as a screen would drive it. Callback calls are made blocking by await and
 * load, which wait at most ten seconds. All tests share one server, one headless game and a static
 * account counter. Each test therefore makes its own fresh accounts, and the tests rely on the
 * controllers acting for whichever account logged in last.
 */
package com.norroren.valorandvictory.PBEM;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.GameScreen;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.ValorandVictoryGame;
import com.norroren.pbemserver.PbemServer;
import com.norroren.valorandvictory.PBEM.api.InstancesApi;
import com.norroren.valorandvictory.PBEM.api.PBEMUser;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.instances.UploadFileModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.InstanceModel;
import com.norroren.valorandvictory.PBEM.controllers.CreateChallengeController;
import com.norroren.valorandvictory.PBEM.controllers.GamesListController;
import com.norroren.valorandvictory.PBEM.controllers.LoginController;
import com.norroren.valorandvictory.PBEM.controllers.MultiplayerGameController;
import com.norroren.valorandvictory.PBEM.controllers.RegisterController;
import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.models.IGame;
import com.norroren.valorandvictory.PBEM.models.Instance;
import com.norroren.valorandvictory.PBEM.models.Scenario;
import com.norroren.valorandvictory.PBEM.models.Tournament;
import com.norroren.valorandvictory.PBEM.views.createChallenge.ICreateChallengeView;
import com.norroren.valorandvictory.PBEM.views.gameLoading.IGameLoadingView;
import com.norroren.valorandvictory.PBEM.views.games.IGamesView;
import com.norroren.valorandvictory.PBEM.views.login.ILoginView;
import com.norroren.valorandvictory.PBEM.views.register.IRegisterView;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Drives the PBEM controllers and API classes against the local stand-in server, as the views do.
 */
class PbemFlowTest {

    /**
     * Every account gets this password, so any test can log back in as an earlier account.
     */
    private static final String PASSWORD = "secret";
    /**
     * The smallest turn file challenges are made from, naming the Allied side as current player;
     * it is enough for tests that list and join but never open the game.
     */
    private static final String START = "<scenario><scenariodetails><game><currentplayer value=\"Allied\"/></game></scenariodetails></scenario>";

    private static HttpServer server;
    /**
     * Counts the accounts made so far; names run player1, player2 and so on, so "player" +
     * accounts is the last one made.
     */
    private static int accounts;
    private static ValorandVictoryGame game;
    private static StateEngine stateEngine;
    private static String woods;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, whose number is then read back from the
        // server's address.
        server = PbemServer.start(0);
        // Read once, when the API classes first load.
        System.setProperty("pbem.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        game = HeadlessGdx.game();
        stateEngine = (StateEngine) HeadlessGdx.field(game, "stateEngine");
        // Read as text for the tests that upload or edit a real turn file.
        woods = Files.readString(Path.of("assets/scenarios/Village/woods/woods.dat"));
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void registerRefusesMismatchedPasswordsBeforeAnyRequest() {
        CompletableFuture<AnswerModel> answer = new CompletableFuture<>();
        new RegisterController(new Register("mismatch", PASSWORD, "other")).register(answer::complete);
        // Answered before register returned, so nothing went to the server.
        assertTrue(answer.isDone());
        assertFalse(answer.join().isSuccess());
    }

    @Test
    void logInNeedsTheRegisteredPassword() throws Exception {
        // Registered inline because account() would also assert that the login succeeds.
        String name = "player" + ++accounts;
        assertTrue(await(new RegisterController(new Register(name, PASSWORD, PASSWORD))::register).isSuccess());

        AnswerModel refused = logIn(name, "wrong");
        assertFalse(refused.isSuccess());
        assertNotNull(refused.getMessage());
        // A successful login answers with a non-empty session token as its data.
        assertFalse(((String) logIn(name, PASSWORD).getData()).isEmpty());
    }

    @Test
    void serverAskingForANewerGameRefusesTheLogIn() throws Exception {
        String name = account();
        // With pbem.version set to this value, the login is expected to fail the version check
        // with the localized message; the property is cleared in finally so later logins are not
        // refused.
        System.setProperty("pbem.version", "1.00.01");
        try {
            assertEquals(GameMenuLoader.instance.localization.get("pbemVersionCheckFailed"), logIn(name, PASSWORD).getMessage());
        } finally {
            System.clearProperty("pbem.version");
        }
    }

    @Test
    void listsFillTheFourTabsUntilLogOut() throws Exception {
        account();
        assertTrue(await(new CreateChallengeController(new Create("Listed", "", START))::createGame).isSuccess());

        Games games = refresh();
        // A new account has no running games; its own challenge shows under My challenges and also
        // among the open challenges.
        assertEquals(0, games.myGames.length);
        assertEquals("Listed", games.myChallenges[0].getGameName());
        assertTrue(Arrays.stream(games.openChallenges).anyMatch(c -> c.getGameName().equals("Listed")));
        // The server is expected to list this tournament first.
        assertEquals("Open tournament", games.tournaments[0].getTournamentName());

        // logout gets an empty callback because only the cleared session matters here.
        new GamesListController(games).logout(() -> {});
        // The emptied session token is refused.
        assertEquals(0, refresh().openChallenges.length);
    }

    @Test
    void hostedChallengeIsListedAsTheHostsOwnUntilCancelled() throws Exception {
        account();
        assertTrue(await(new CreateChallengeController(new Create("Hosted", "", START))::createGame).isSuccess());

        Games games = new Games();
        GamesListController controller = load(games);
        assertEquals("Hosted", games.myChallenges[0].getGameName());
        assertTrue(games.myChallenges[0].isPlayerChallenge());

        // The controllers act on the game the view reports as selected, so the field is set
        // directly.
        games.selected = games.myChallenges[0];
        // For the host, leaving his own challenge cancels it.
        assertTrue(await(controller::leaveChallenge).isSuccess());
        assertEquals(0, refresh().myChallenges.length);
    }

    @Test
    void joiningAChallengeStartsTheGameOnTheStartingSidesTurn() throws Exception {
        String host = hostAndJoin("Joined", START);

        Games games = refresh();
        assertFalse(Arrays.stream(games.openChallenges).anyMatch(c -> c.getGameName().equals("Joined")));
        assertEquals(host, games.myGames[0].getOpponentName());
        // Step 0 and not the joiner's turn: the host took side 0, the Allied side that START names
        // as current player.
        assertEquals(0, games.myGames[0].getStepNum());
        assertFalse(games.myGames[0].isPlayerTurn());
    }

    @Test
    void privateChallengeTakesOnlyItsPassword() throws Exception {
        account();
        // A non-empty password makes the challenge private.
        assertTrue(await(new CreateChallengeController(new Create("Private", "sesame", START))::createGame).isSuccess());
        account();
        Games games = new Games();
        GamesListController controller = load(games);
        games.selected = Arrays.stream(games.openChallenges).filter(c -> c.getGameName().equals("Private")).findFirst().orElseThrow();
        assertTrue(((Challenge) games.selected).hasPassword());

        // The view's password is read when joinChallenge runs.
        games.password = "wrong";
        AnswerModel refused = await(controller::joinChallenge);
        // The server's own text, from the answer's envelope, is what the error dialog shows.
        assertFalse(refused.isSuccess());
        assertEquals("Wrong challenge password.", refused.getMessage());
        games.password = "sesame";
        assertTrue(await(controller::joinChallenge).isSuccess());
        // Once joined, the challenge is the fresh joiner's first game.
        assertEquals("Private", refresh().myGames[0].getGameName());
    }

    @Test
    void playedTurnReachesTheOpponentWithItsMessageAndMoves() throws Exception {
        String host = hostAndJoin("Played", woods);
        // hostAndJoin last raised accounts for the joiner, so this rebuilds the joiner's name.
        String joiner = "player" + accounts;

        // The host, on side 0, moves first.
        logIn(host, PASSWORD);
        play();
        // The message and one recorded move go into the turn that the save uploads.
        stateEngine.setPbemMessage("your move");
        stateEngine.getRecorder().recordMove("6,1", "5,1");
        stateEngine.getSaveGame().save();
        logIn(joiner, PASSWORD);
        awaitTurn();
        // The host's game is cleared before the joiner downloads and opens the same instance.
        game.restartGame();

        play();
        assertEquals("your move", stateEngine.getPbemMessage());
        // The recorded move comes back to the opponent as a replay.
        assertTrue(stateEngine.getReplayPlayer().hasReplay());
        game.restartGame();
    }

    @Test
    void refusedTurnKeepsTheGameAndOffersTheEndOfTurnPopupAgain() throws Exception {
        String host = hostAndJoin("Refused", woods);
        logIn(host, PASSWORD);
        play();
        // The runnables the upload's answer posts to the render thread are run here, frame by frame.
        Queue<Runnable> posted = new ConcurrentLinkedQueue<>();
        Application app = Gdx.app;
        // Only postRunnable is diverted into the queue; every other call reaches the real headless
        // application.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class}, (proxy, method, args) -> {
            if (!method.getName().equals("postRunnable")) return method.invoke(app, args);
            posted.add((Runnable) args[0]);
            return null;
        });
        try {
            // A restarted server knows no session, so it refuses the upload.
            int port = server.getAddress().getPort();
            server.stop(0);
            // Started again on the same port, so the client's configured URL still reaches it.
            server = PbemServer.start(port);
            // This save uploads the turn, which the restarted server refuses.
            stateEngine.getSaveGame().save();
            // Input comes back on when the answer's callback has run.
            InputMultiplexer input = (InputMultiplexer) HeadlessGdx.field(stateEngine, "multiplexer");
            // Up to 100 rounds of 100 ms; each round runs the posted runnables on this thread, as
            // the render thread would, and renders a frame, and an empty multiplexer means input
            // is still off.
            for (int i = 0; i < 100 && input.size() == 0; i++) {
                Thread.sleep(100);
                for (Runnable runnable; (runnable = posted.poll()) != null; ) runnable.run();
                game.render();
            }
            // Fails if the refusal's callback has not turned input back on within about ten
            // seconds.
            assertNotEquals(0, input.size());
            // Still this PBEM game, not the main menu, with the popup that sends the turn again.
            assertInstanceOf(GameScreen.class, game.getScreen());
            assertTrue(stateEngine.isPBEMGame());
            assertTrue(endTurnPopupShown());
        } finally {
            Gdx.app = app;
            game.restartGame();
        }
    }

    @Test
    void lastTurnEndsTheGameAndScoresEachPlayerForHisSide() throws Exception {
        // The host (Allied) has wiped out the Germans and hands the victory lap to the joiner (Axis);
        // the file still names the Allied side as the current player.
        String host = hostAndJoin("Finished", woods);
        String joiner = "player" + accounts;
        // Empties the German units and marks the file as the victory lap, so advancing the phase
        // ends the game.
        String last = woods.replaceAll("(?s)<axisunits>.*</axisunits>", "<axisunits></axisunits>")
                .replace("</scenario>", "<pbem><victorylap value=\"true\"/></pbem></scenario>");
        // The host's last turn is uploaded through the API directly instead of being played in the
        // game.
        InstancesApi api = new InstancesApi();
        // The login's data is the session token that the API calls take.
        String token = (String) logIn(host, PASSWORD).getData();
        AnswerModel<InstanceModel[]> list = await(done -> api.instancesList(token, done));
        InstanceModel model = list.getData()[0];
        // Step 0, from side 0 to side 1, with the joiner (Players[1]) as the next user to move.
        UploadFileModel.Builder turn = new UploadFileModel.Builder().instanceID(model.InstanceID).stepNum(0)
                .thisSideNum(0).nextSideNum(1).nextUserID(model.Players[1].UserID).fileB64(new Scenario("", "", last).getDataEncoded());
        // The cast gives the lambda the Consumer<AnswerModel> type that the generic await needs.
        assertTrue(await((Consumer<AnswerModel> done) -> api.uploadFile(token, turn, done)).isSuccess());

        logIn(joiner, PASSWORD);
        play();
        // With no German units left, one phase advance is expected to end the game.
        stateEngine.getNextPhase().nextPhase();
        assertTrue(stateEngine.getVictoryChecker().isEndGame());

        List<Net.HttpRequest> sent = new ArrayList<>();
        Net net = Gdx.net;
        // Every HTTP request the save sends is recorded and still passed on to the real Net.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendHttpRequest")) sent.add((Net.HttpRequest) args[0]);
            return method.invoke(net, args);
        });
        try {
            stateEngine.getSaveGame().save();
        } finally {
            Gdx.net = net;
        }
        game.restartGame();
        // The first request sent is taken as the upload, and its JSON body is parsed.
        JsonNode upload = new ObjectMapper().readTree(sent.get(0).getContent());
        assertTrue(upload.path("GameOver").asBoolean());
        // Entry 0 is the joiner with 0, and entry 1 gets 1, the full share for the Allied side
        // that won.
        assertEquals(model.Players[1].UserID, upload.at("/PlayerPoints/0/UserID").asInt());
        assertEquals(0f, upload.at("/PlayerPoints/0/PointsPercentage").floatValue());
        assertEquals(1f, upload.at("/PlayerPoints/1/PointsPercentage").floatValue());
        // The game may close on the server only after the upload's answer, so My games is polled
        // for up to five seconds until it empties.
        for (int i = 0; i < 50 && refresh().myGames.length > 0; i++) Thread.sleep(100);
        assertEquals(0, refresh().myGames.length);
        // The host's list must be empty too.
        logIn(host, PASSWORD);
        assertEquals(0, refresh().myGames.length);
    }

    @Test
    void playAfterTheSessionExpiredAnswersWithTheFailure() throws Exception {
        hostAndJoin("Expired", START);
        Games games = new Games();
        GamesListController controller = load(games);
        games.selected = games.myGames[0];
        // Joining the instance succeeds while the session is still known.
        assertTrue(await(controller::joinInstance).isSuccess());
        // A restarted server knows no session.
        int port = server.getAddress().getPort();
        server.stop(0);
        server = PbemServer.start(port);
        // The download must answer with a failure; if it never answered, await would time out
        // instead.
        assertFalse(await(new MultiplayerGameController(new Loading())::downloadScenario).isSuccess());
    }

    @Test
    void gameLeftOnYourTurnEndsForBothPlayers() throws Exception {
        String host = hostAndJoin("Left", START);
        String joiner = "player" + accounts;

        // The host logs back in; at step 0 it is his turn.
        logIn(host, PASSWORD);
        Games games = new Games();
        GamesListController controller = load(games);
        games.selected = games.myGames[0];
        assertTrue(games.myGames[0].isPlayerTurn());
        // Leaving a running game on one's own turn is expected to remove it for both players.
        assertTrue(await(controller::leaveInstance).isSuccess());
        assertEquals(0, refresh().myGames.length);
        logIn(joiner, PASSWORD);
        assertEquals(0, refresh().myGames.length);
    }

    @Test
    void joinedTournamentIsLeftAgain() throws Exception {
        account();
        Games games = new Games();
        GamesListController controller = load(games);
        // The first tournament listed is the one joined and then left.
        games.selectedTournament = games.tournaments[0];
        assertFalse(games.tournaments[0].isPlayerEnrolled());

        assertTrue(await(controller::joinTournament).isSuccess());
        // Reloaded, because the earlier list still shows the player as not enrolled.
        games.selectedTournament = refresh().tournaments[0];
        assertTrue(((Tournament) games.selectedTournament).isPlayerEnrolled());
        assertTrue(await(controller::leaveTournament).isSuccess());
        assertFalse(refresh().tournaments[0].isPlayerEnrolled());
    }

    /**
     * Play on the user's game in My games, as InstanceList and GameLoadingView do it: the game is
     * looked up, its turn file downloaded and opened as a PBEM game.
     */
    private static void play() throws Exception {
        Games games = new Games();
        GamesListController controller = load(games);
        games.selected = games.myGames[0];
        assertTrue(await(controller::joinInstance).isSuccess());
        Loading loading = new Loading();
        assertTrue(await(new MultiplayerGameController(loading)::downloadScenario).isSuccess());
        // The downloaded file lies in the PBEM scenarios folder under the name the loading view
        // was given.
        stateEngine.setScenario(GamePreferences.getPBEMScenariosLocation() + "/" + loading.getFileName());
        stateEngine.setAINationality(Nationality.NONE);
        // All these settings are made before showGameScreen opens the game.
        stateEngine.setPBEMGame(true);
        game.showGameScreen(false, false);
    }

    /** Waits until the upload has handed the turn to the logged-in player. */
    private static void awaitTurn() throws Exception {
        // Up to 50 tries 100 ms apart; the assert after the loop reports the outcome.
        for (int i = 0; i < 50 && !refresh().myGames[0].isPlayerTurn(); i++) Thread.sleep(100);
        assertTrue(refresh().myGames[0].isPlayerTurn());
    }

    /** The end-of-turn popup, its title over the message area, is open on the HUD stage. */
    private static boolean endTurnPopupShown() {
        String title = GameMenuLoader.instance.localization.get("pbemendturn");
        for (Actor actor : HeadlessGdx.all(stateEngine.getStages().getHudUIStage().getRoot())) {
            // Only text areas whose whole ancestor chain is visible count, and a sibling label
            // with the end-of-turn title identifies the popup.
            if (!(actor instanceof TextArea) || !actor.ascendantsVisible()) continue;
            for (Actor sibling : actor.getParent().getChildren()) {
                if (sibling instanceof Label && ((Label) sibling).textEquals(title)) return true;
            }
        }
        return false;
    }

    /** A fresh account hosts a challenge as side 0 and another fresh account, left logged in, joins it. */
    private static String hostAndJoin(String title, String data) throws Exception {
        String host = account();
        assertTrue(await(new CreateChallengeController(new Create(title, "", data))::createGame).isSuccess());
        account();
        Games games = new Games();
        GamesListController controller = load(games);
        // orElseThrow fails the helper if the challenge is not among the open ones.
        games.selected = Arrays.stream(games.openChallenges).filter(c -> c.getGameName().equals(title)).findFirst().orElseThrow();
        assertTrue(await(controller::joinChallenge).isSuccess());
        return host;
    }

    /** Registers a new account and logs it in. */
    private static String account() throws Exception {
        String name = "player" + ++accounts;
        assertTrue(await(new RegisterController(new Register(name, PASSWORD, PASSWORD))::register).isSuccess());
        assertTrue(logIn(name, PASSWORD).isSuccess());
        return name;
    }

    private static AnswerModel logIn(String name, String password) throws Exception {
        // The login view carries only the name and password, and its setters drop what they are
        // given.
        return await(new LoginController(new Login(name, password))::login);
    }

    private static Games refresh() throws Exception {
        Games games = new Games();
        load(games);
        return games;
    }

    private static GamesListController load(Games games) throws Exception {
        GamesListController controller = new GamesListController(games);
        // loadAll reports once, when the challenge and game lists and the tournaments are in.
        CountDownLatch done = new CountDownLatch(1);
        controller.loadAll(done::countDown);
        // Ten seconds without the callback fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return controller;
    }

    /**
     * Makes a callback call blocking: the call gets complete on a fresh future as its callback,
     * and get waits up to ten seconds, throwing TimeoutException if nothing answers. An answer
     * given before accept returns is already there when get runs.
     */
    private static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        CompletableFuture<T> answer = new CompletableFuture<>();
        call.accept(answer::complete);
        return answer.get(10, TimeUnit.SECONDS);
    }

    /**
     * Fixed credentials; getToken returns null and setPBEMUser drops the user it is given.
     */
    private static class Login implements ILoginView {
        private final String login, password;
        Login(String login, String password) { this.login = login; this.password = password; }
        public String getLogin() { return login; }
        public void setLogin(String login) {}
        public String getPassword() { return password; }
        public void setPassword(String password) {}
        public String getKey() { return ""; }
        public void setKey(String key) {}
        public void setPBEMUser(PBEMUser pbemUser) {}
        public String getToken() { return null; }
    }

    private static class Register implements IRegisterView {
        private final String login, password, confirm;
        Register(String login, String password, String confirm) { this.login = login; this.password = password; this.confirm = confirm; }
        public String getLogin() { return login; }
        public void setLogin(String accountValue) {}
        public String getPassword() { return password; }
        public void setPassword(String passwordValue) {}
        public String getConfirmPassword() { return confirm; }
        public void setConfirmPassword(String confirmPasswordValue) {}
        /**
         * Each account gets a distinct e-mail address built from its login.
         */
        public String getEmail() { return login + "@localhost"; }
        public void setEmail(String emailValue) {}
    }

    private static class Create implements ICreateChallengeView {
        private final String title, password, data;
        Create(String title, String password, String data) { this.title = title; this.password = password; this.data = data; }
        /**
         * No scenario lists; the selected scenario is always one named after the challenge and
         * built from the given data, and the host always takes side 0.
         */
        public Scenario[] getOfficialScenarios() { return new Scenario[0]; }
        public void setOfficialScenarios(Scenario[] officialScenarios) {}
        public Scenario[] getUserScenarios() { return new Scenario[0]; }
        public void setUserScenarios(Scenario[] userScenarios) {}
        public String getChallengeName() { return title; }
        public int getSide() { return 0; }
        public void setSide(int side) {}
        public String getPassword() { return password; }
        public void setPassword(String password) {}
        public Scenario getSelectedScenario() { return new Scenario(title, "", data); }
        public void selectScenario(Scenario scenario) {}
    }

    /**
     * Keeps whatever lists the controller sets; selected and selectedTournament are read back as
     * the user's choice, and password is read when joining.
     */
    private static class Games implements IGamesView {
        Instance[] myGames;
        Challenge[] openChallenges, myChallenges;
        Tournament[] tournaments;
        IGame selected, selectedTournament;
        String password;
        public String getPassword() { return password; }
        public Instance[] getMyGames() { return myGames; }
        public void setMyGames(Instance[] instances) { myGames = instances; }
        public Challenge[] getOpenChallenges() { return openChallenges; }
        public void setOpenChallenges(Challenge[] challenges) { openChallenges = challenges; }
        public Challenge[] getMyChallenges() { return myChallenges; }
        public void setMyChallenges(Challenge[] challenges) { myChallenges = challenges; }
        public IGame getSelectedGame() { return selected; }
        public void selectGame(IGame game) { selected = game; }
        public void joinGame(IGame game) {}
        public void leaveGame(IGame game) {}
        public void setTournaments(Tournament[] tournaments) { this.tournaments = tournaments; }
        public IGame getSelectedTournament() { return selectedTournament; }
        public void selectTournament(IGame game) { selectedTournament = game; }
        public void joinTournament(Tournament tournament) {}
        public void leaveTournament(Tournament tournament) {}
    }

    /**
     * Keeps the file name the controller sets after downloading, which play uses to open the file.
     */
    private static class Loading implements IGameLoadingView {
        private String fileName;
        public String getFileName() { return fileName; }
        public void setFileName(String fileName) { this.fileName = fileName; }
    }
}
