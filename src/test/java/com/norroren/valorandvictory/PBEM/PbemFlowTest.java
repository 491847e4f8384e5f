package com.norroren.valorandvictory.PBEM;

import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.pbemserver.PbemServer;
import com.norroren.valorandvictory.PBEM.api.InstancesApi;
import com.norroren.valorandvictory.PBEM.api.PBEMUser;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.instances.UploadFileModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.GetFileModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.InstanceModel;
import com.norroren.valorandvictory.PBEM.controllers.CreateChallengeController;
import com.norroren.valorandvictory.PBEM.controllers.GamesListController;
import com.norroren.valorandvictory.PBEM.controllers.LoginController;
import com.norroren.valorandvictory.PBEM.controllers.RegisterController;
import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.models.IGame;
import com.norroren.valorandvictory.PBEM.models.Instance;
import com.norroren.valorandvictory.PBEM.models.Scenario;
import com.norroren.valorandvictory.PBEM.models.Tournament;
import com.norroren.valorandvictory.PBEM.views.createChallenge.ICreateChallengeView;
import com.norroren.valorandvictory.PBEM.views.games.IGamesView;
import com.norroren.valorandvictory.PBEM.views.login.ILoginView;
import com.norroren.valorandvictory.PBEM.views.register.IRegisterView;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Drives the PBEM controllers and API classes against the local stand-in server, as the views do.
 */
class PbemFlowTest {

    private static final String PASSWORD = "secret";
    private static final String START = "<scenario><scenariodetails><game><currentplayer value=\"Allied\"/></game></scenariodetails></scenario>";
    private static final String TURN = "<scenario><pbem><pbemmessage text=\"your move\"/></pbem></scenario>";

    private static HttpServer server;
    private static int accounts;

    @BeforeAll
    static void start() throws Exception {
        server = PbemServer.start(0);
        // Read once, when the API classes first load.
        System.setProperty("pbem.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        HeadlessGdx.start();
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
        String name = "player" + ++accounts;
        assertTrue(await(new RegisterController(new Register(name, PASSWORD, PASSWORD))::register).isSuccess());

        AnswerModel refused = logIn(name, "wrong");
        assertFalse(refused.isSuccess());
        assertNotNull(refused.getMessage());
        assertFalse(((String) logIn(name, PASSWORD).getData()).isEmpty());
    }

    @Test
    void hostedChallengeIsListedAsTheHostsOwn() throws Exception {
        account();
        assertTrue(await(new CreateChallengeController(new Create("Hosted"))::createGame).isSuccess());

        Games games = refresh();
        assertEquals("Hosted", games.myChallenges[0].getGameName());
        assertTrue(games.myChallenges[0].isPlayerChallenge());
    }

    @Test
    void joiningAChallengeStartsTheGameOnTheStartingSidesTurn() throws Exception {
        String host = hostAndJoin("Joined");

        Games games = refresh();
        assertFalse(Arrays.stream(games.openChallenges).anyMatch(c -> c.getGameName().equals("Joined")));
        assertEquals(host, games.myGames[0].getOpponentName());
        assertEquals(0, games.myGames[0].getStepNum());
        assertFalse(games.myGames[0].isPlayerTurn());
    }

    @Test
    void uploadedTurnGoesToTheOpponent() throws Exception {
        String host = hostAndJoin("Uploaded");
        String joiner = "player" + accounts;
        InstancesApi api = new InstancesApi();

        String token = (String) logIn(host, PASSWORD).getData();
        AnswerModel<InstanceModel[]> list = await(done -> api.instancesList(token, done));
        InstanceModel game = list.getData()[0];
        AnswerModel<GetFileModel> first = await(done -> api.downloadFile(token, game.InstanceID, game.StepNum, done));
        assertEquals(START, Scenario.getFromEncodedData(first.getData().FileB64).getData());

        UploadFileModel.Builder turn = new UploadFileModel.Builder().instanceID(game.InstanceID).stepNum(game.StepNum)
                .thisSideNum(0).nextSideNum(1).nextUserID(game.Players[1].UserID).fileB64(new Scenario("", "", TURN).getDataEncoded());
        assertTrue(await((Consumer<AnswerModel> done) -> api.uploadFile(token, turn, done)).isSuccess());

        String otherToken = (String) logIn(joiner, PASSWORD).getData();
        Instance mine = refresh().myGames[0];
        assertTrue(mine.isPlayerTurn());
        AnswerModel<GetFileModel> next = await(done -> api.downloadFile(otherToken, mine.getInstanceID(), mine.getStepNum(), done));
        assertEquals(TURN, Scenario.getFromEncodedData(next.getData().FileB64).getData());
    }

    /** A fresh account hosts a challenge as side 0 and another fresh account, left logged in, joins it. */
    private static String hostAndJoin(String title) throws Exception {
        String host = account();
        assertTrue(await(new CreateChallengeController(new Create(title))::createGame).isSuccess());
        account();
        Games games = new Games();
        GamesListController controller = load(games);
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
        return await(new LoginController(new Login(name, password))::login);
    }

    private static Games refresh() throws Exception {
        Games games = new Games();
        load(games);
        return games;
    }

    private static GamesListController load(Games games) throws Exception {
        GamesListController controller = new GamesListController(games);
        // loadAll reports twice: after the challenge and game lists, and after the tournaments.
        CountDownLatch done = new CountDownLatch(2);
        controller.loadAll(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return controller;
    }

    private static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        CompletableFuture<T> answer = new CompletableFuture<>();
        call.accept(answer::complete);
        return answer.get(10, TimeUnit.SECONDS);
    }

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
        public String getEmail() { return login + "@localhost"; }
        public void setEmail(String emailValue) {}
    }

    private static class Create implements ICreateChallengeView {
        private final String title;
        Create(String title) { this.title = title; }
        public Scenario[] getOfficialScenarios() { return new Scenario[0]; }
        public void setOfficialScenarios(Scenario[] officialScenarios) {}
        public Scenario[] getUserScenarios() { return new Scenario[0]; }
        public void setUserScenarios(Scenario[] userScenarios) {}
        public String getChallengeName() { return title; }
        public int getSide() { return 0; }
        public void setSide(int side) {}
        public String getPassword() { return ""; }
        public void setPassword(String password) {}
        public Scenario getSelectedScenario() { return new Scenario(title, "", START); }
        public void selectScenario(Scenario scenario) {}
    }

    private static class Games implements IGamesView {
        Instance[] myGames;
        Challenge[] openChallenges, myChallenges;
        IGame selected;
        public String getPassword() { return null; }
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
        public void setTournaments(Tournament[] tournaments) {}
        public IGame getSelectedTournament() { return null; }
        public void selectTournament(IGame game) {}
        public void joinTournament(Tournament tournament) {}
        public void leaveTournament(Tournament tournament) {}
    }
}
