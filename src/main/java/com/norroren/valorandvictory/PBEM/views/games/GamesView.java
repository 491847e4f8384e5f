/*
 * Builds a tabbed panel that shows one of four list pages (my games, open challenges, my
 * challenges, tournaments) at a time, with logout, refresh and create-challenge buttons beneath.
 * The pages are kept in a name-keyed map, and the tab listeners swap which one sits in the content
 * container. The list pages call back into the select, join and leave methods here. Each of those
 * records the chosen entity (and any password) in fields exposed through the IGamesView getters
 * before calling GamesListController, whose calls take only a completion callback. Every join or
 * leave shows the loading overlay. On failure it hides the overlay and shows the answer's message;
 * on success it reloads all lists through loadAll and hides the overlay once that finishes.
 */
package com.norroren.valorandvictory.PBEM.views.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisImageButton;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.assets.PBEMAssets;
import com.norroren.valorandvictory.PBEM.controllers.GamesListController;
import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.models.IGame;
import com.norroren.valorandvictory.PBEM.models.Instance;
import com.norroren.valorandvictory.PBEM.models.Tournament;
import com.norroren.valorandvictory.PBEM.views.IViewManager;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.PBEM.views.View;
import com.norroren.valorandvictory.PBEM.views.createChallenge.CreateChallengeView;
import com.norroren.valorandvictory.PBEM.views.dialogs.ConfirmationDialog;
import com.norroren.valorandvictory.PBEM.views.dialogs.PasswordDialog;
import com.norroren.valorandvictory.PBEM.views.gameLoading.GameLoadingView;
import com.norroren.valorandvictory.PBEM.views.login.LoginView;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.HashMap;

/**
 * Games view, handles the display and management of different game modes (open
 * challenges, my challenges, my games, tournaments) and the option to create games
 */
public class GamesView extends View implements IGamesView{
	public final static float GAMESVIEWWIDTH = 905f;
	/**
	 * A quarter of the panel width, so the four tabs fill one row: 4 × 226.25 = 905.
	 */
	private final static float BUTTON_WIDTH = 226.25f;
	private final static float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;
	
	private GamesListController controller;
	private IGame selectedGame;
	private IGame selectedTournament;
	private String password; // Password used to join a challenge
	
	/**
	 * Page name to page actor, filled once in InitializeUI under the keys "myGames",
	 * "openChallenges", "myChallenges" and "tournaments", which every later lookup must match
	 * exactly.
	 */
	private HashMap<String,Actor> contentPages;
	/**
	 * Holds only the page currently on show; changePage replaces its single actor.
	 */
	private Container<Actor> contentTable;
	private VisTextButton createChallengeButton;
	private VisTextButton lastPageButton = null; // Retains last selected page button
	
	
	/**
	 * The map and the controller must exist before InitializeUI runs, because it registers pages
	 * and ends by calling controller.loadAll.
	 */
	public GamesView(){	
		contentPages = new HashMap<>();
		controller = new GamesListController(this);
		InitializeUI();
	}
	
	/**
	 * Lays out three rows: the tab strip, the growing content area, and the bottom button bar. No
	 * page is placed in the content area until the first loadAll finishes.
	 */
	private void InitializeUI(){
		setSize(GAMESVIEWWIDTH,450f);
		I18NBundle localization = GameMenuLoader.instance.localization;
		
		VisTable topButtonsTable = new VisTable();
		add(topButtonsTable).expandX().pad(5f).row();
		// One style is shared by all four tabs. Down, over and checked all use the selected
		// texture, so the checked tab looks the same as one being pressed.
		VisTextButton.VisTextButtonStyle textButtonStyle = new VisTextButton.VisTextButtonStyle(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tab"))),new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected"))),null,Fonts.getFont24());
		textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected")));
		textButtonStyle.checked = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected")));
		VisTextButton myGamesButton = new VisTextButton(localization.get("pbemMygames"), textButtonStyle);
		myGamesButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				changePage("myGames");
				deselectLastPageButton();
				// The button's own click handling toggles its checked state. Re-checking here
				// keeps a tab checked even when the user clicks the tab that is already selected.
				setPageButton(myGamesButton);
				// createChallengeButton is assigned further down, but this listener only runs
				// after construction, so the field is set by then. Every tab except tournaments
				// shows it.
				createChallengeButton.setVisible(true);
			}
		});
		topButtonsTable.add(myGamesButton).padLeft(2f).size(BUTTON_WIDTH, BUTTON_HEIGHT);
		// Starts checked to match the initial page shown by the loadAll callback and the
		// lastPageButton assignment at the end of this method.
		myGamesButton.setChecked(true);
		addPage("myGames", new InstanceList(this::selectGame, this::joinGame, this::leaveGame));
		
		VisTextButton openChallengesButton = new VisTextButton(localization.get("pbemOpenchallenges"), textButtonStyle);
		openChallengesButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				changePage("openChallenges");
				deselectLastPageButton();
				setPageButton(openChallengesButton);
				createChallengeButton.setVisible(true);
			}
		});
		topButtonsTable.add(openChallengesButton).size(BUTTON_WIDTH, BUTTON_HEIGHT);
		addPage("openChallenges", new ChallengeList(this::selectGame, this::joinGame, this::leaveGame));
		
		VisTextButton myChallengesButton = new VisTextButton(localization.get("pbemMychallenges"), textButtonStyle);
		myChallengesButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				changePage("myChallenges");	
				deselectLastPageButton();
				setPageButton(myChallengesButton);
				createChallengeButton.setVisible(true);
			}
		});
		topButtonsTable.add(myChallengesButton).size(BUTTON_WIDTH, BUTTON_HEIGHT);
		addPage("myChallenges", new ChallengeList(this::selectGame, this::joinGame, this::leaveGame));
		
		VisTextButton tournamentsButton = new VisTextButton(localization.get("pbemTournaments"), textButtonStyle);
		tournamentsButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				changePage("tournaments");	
				deselectLastPageButton();
				setPageButton(tournamentsButton);
				createChallengeButton.setVisible(false);
			}
		});
		topButtonsTable.add(tournamentsButton).size(BUTTON_WIDTH, BUTTON_HEIGHT);
		// The tournament page is wired to the tournament methods rather than the game ones, so it
		// updates selectedTournament instead of selectedGame.
		addPage("tournaments", new TournamentList(this::selectTournament, this::joinTournament, this::leaveTournament));
		
		contentTable = new Container<>();
		contentTable.align(Align.top);
		add(contentTable).grow().pad(5f).row();
		
		VisTable buttonsTable = new VisTable();
		add(buttonsTable).growX().pad(5f).row();
		
		// Add logout button
		VisTextButton logoutButton = new VisTextButton(localization.get("pbemLogout"));
		logoutButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				// The view switches to LoginView only inside the callback, that is, after the
				// controller has finished logging out.
				controller.logout(()->getManager().changeView(LoginView.class));
			}
		});
		buttonsTable.add(logoutButton).pad(5f).padLeft(20f).size(BUTTON_WIDTH,BUTTON_HEIGHT);
		
		// Add refresh button
		VisImageButton refreshButton = new VisImageButton(PBEMAssets.getDrawable("resync-icon"));
		refreshButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				// Clicks are ignored while the controller reports a refresh in progress. The flag
				// is set before the load starts, so a second click in the meantime does nothing.
				if (!controller.isRefreshInProgress()) {
					controller.setRefreshInProgress();
					// The manager is fetched once so the hideLoading reference passed to loadAll
					// is bound to the same manager that showed the overlay.
					IViewManager manager = getManager();
					manager.showLoading();
					controller.loadAll(manager::hideLoading);
				}
			}
		});
		// expand().left() lets the refresh cell take the spare width, which pushes the
		// create-challenge button to the right edge.
		buttonsTable.add(refreshButton).size(BUTTON_HEIGHT).expand().left();
		
		// Add 'Create challenge' button
		createChallengeButton = new VisTextButton(localization.get("pbemHostchallenge"));
		createChallengeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				getManager().changeView(CreateChallengeView.class);
				
			}
		});
		buttonsTable.add(createChallengeButton).pad(5f).padRight(20f).size(BUTTON_WIDTH,BUTTON_HEIGHT);
		
		// Load initial data
		controller.loadAll(()->changePage("myGames"));
		
		// Set last because the myGames tab was checked directly rather than through setPageButton.
		// The first tab switch then unchecks it.
		lastPageButton = myGamesButton;
	}
	
	/**
	 * Adds a new page to the holder table if the name isn't already in use
	 * @param <T> Actor in the page
	 * @param name Name of the page
	 * @param page Actor of the page
	 */
	private <T extends Actor> void addPage(String name, T page){
		// A duplicate name keeps the first page and drops the new one without any error.
		if(!contentPages.containsKey(name)){
			contentPages.put(name, page);
		}
	}
	
	/**
	 * Changes the page content to another page identified by its name
	 * @param name Name of the page
	 */
	private void changePage(String name){
		// An unknown name leaves the current page on screen.
		if(contentPages.containsKey(name)){
			Actor newActor = contentPages.get(name);
			contentTable.setActor(newActor);
		}
	}
	
	private void deselectLastPageButton(){
		// lastPageButton is null until the end of InitializeUI, so this guards clicks that could
		// arrive before it is set.
		if(lastPageButton != null && lastPageButton.isChecked()){
			lastPageButton.setChecked(false);
		}
	}
	
	/**
	 * Checks the given button and remembers it as the last selected page button
	 * @param button Button to be checked
	 */
	private void setPageButton(VisTextButton button){
		button.setChecked(true);
		lastPageButton = button;
	}
	
	/**
	 * Returns the requested page
	 * @param <T> Page actor
	 * @param name Name of the page
	 * @param type Class of the actor
	 * @return Actor in the page
	 */
	private<T extends Actor> T getPage(String name, Class<T> type){
		// Returns null when the name is unknown or the page has a different type. For example,
		// getPage("myGames", ChallengeList.class) gives null because that page is an InstanceList.
		if(contentPages.containsKey(name)){
			Actor result = contentPages.get(name);
			if(type.isInstance(result))
				return type.cast(result);
		}
		return null;
	}
	
	@Override
	public void onAttachToScreen() {
		controller.onAttach();
	}

	@Override
	public void onDetachFromScreen() {	
		controller.onDetach();
	}
	
	@Override
	public Instance[] getMyGames() {
		InstanceList pane = getPage("myGames",InstanceList.class);
		if(pane != null){
			return pane.getInstances();
		}
		return null;
	}
	@Override
	public void setMyGames(Instance[] instances) {
		// A null array is ignored, and the list keeps its previous contents. The same rule holds
		// for the other setters below.
		if(instances!=null){
			InstanceList pane = getPage("myGames",InstanceList.class);
			if(pane!=null){
				pane.setInstances(instances);
			}
		}	
	}
	@Override
	public Challenge[] getOpenChallenges() {
		ChallengeList pane = getPage("openChallenges",ChallengeList.class);
		if(pane != null){
			return pane.getChallenges();
		}
		return null;
	}
	@Override
	public void setOpenChallenges(Challenge[] challenges) {
		if(challenges!=null){
			ChallengeList pane = getPage("openChallenges",ChallengeList.class);
			if(pane!=null){
				pane.setChallenges(challenges);
			}
		}
	}
	@Override
	public Challenge[] getMyChallenges() {
		ChallengeList pane = getPage("myChallenges",ChallengeList.class);
		if(pane != null){
			return pane.getChallenges();
		}
		return null;
	}
	@Override
	public void setMyChallenges(Challenge[] instances) {
		if(instances!=null){
			ChallengeList pane = getPage("myChallenges",ChallengeList.class);
			if(pane!=null){
				pane.setChallenges(instances);
			}
		}	
	}
	
	@Override
	public IGame getSelectedGame() {
		return selectedGame;
	}
	@Override
	public void selectGame(IGame game) {
		// Only records the selection; no controller call is made.
		selectedGame = game;
		
	}
	@Override
	public void joinGame(IGame game) {
		// The selection is recorded before any branch so that it is already set when the
		// controller's join call runs.
		selectedGame = game;
		// Look for a potential password
		if(game instanceof Challenge){
			Challenge challenge = (Challenge) game;
			if(challenge.hasPassword()){
				// Only a String result continues. Any other dialog result leaves the selection
				// recorded but does nothing else.
				getManager().showDialog(PasswordDialog.class, null, (result)->{
					if(result instanceof String){
						// Stored before joinChallenge so that getPassword returns it during the
						// join.
						password = (String)result;
						getManager().showLoading();
						controller.joinChallenge((answer)->{
							if(!answer.isSuccess()){
								getManager().hideLoading();
								getManager().showErrorDialog(answer.getMessage());
							} else {
								// After a successful join, all lists are reloaded and the view
								// switches to the myGames page. The loading overlay is hidden only
								// after that reload.
								controller.loadAll(()->{
									changePage("myGames");
									getManager().hideLoading();
								});
							}
						});
					}
				});
			} else {
				getManager().showLoading();
				controller.joinChallenge((answer)->{
					if(!answer.isSuccess()){
						getManager().hideLoading();
						getManager().showErrorDialog(answer.getMessage());
					} else {
						controller.loadAll(()->{
							changePage("myGames");
							getManager().hideLoading();
						});
					}
				});
			}
		} else {
			// Entities that are neither a Challenge nor an Instance fall through here with only
			// the selection recorded.
			if(game instanceof Instance){
				getManager().showLoading();
				controller.joinInstance((answer)->{
					// Unlike the challenge branches, the overlay is hidden before the outcome is
					// checked. On success the view moves on to GameLoadingView with no reload.
					getManager().hideLoading();
					if(!answer.isSuccess()){
						getManager().showErrorDialog(answer.getMessage());
					} else {
						getManager().changeView(GameLoadingView.class);
					}
				});
			}
		}	
	}
	
	@Override
	public void leaveGame(IGame game) {
		selectedGame = game;
		// The callback does not inspect its result. Leaving proceeds whenever the confirmation
		// dialog invokes it, and the loading overlay is shown before the controller call.
		getManager().showDialog(ConfirmationDialog.class, "pbemLeaveGame", (result)->{
			getManager().showLoading();
			executeLeaveGame(game);
		});
	}
	
	/**
	 * Executes leaving the game depending on the type of the game entity
	 * @param game Game to leave
	 */
	private void executeLeaveGame(IGame game){
		// The caller has already shown the loading overlay. Both branches hide it on failure, or
		// after a full reload on success.
		if(game instanceof Challenge){
			controller.leaveChallenge((answer)->{
				if(!answer.isSuccess()){
					getManager().hideLoading();
					getManager().showErrorDialog(answer.getMessage());
				} else {
					controller.loadAll(()->{
						getManager().hideLoading();
					});
				}
			});
		} else {
			if(game instanceof Instance){
				controller.leaveInstance((answer)->{
					if(!answer.isSuccess()){
						getManager().hideLoading();
						getManager().showErrorDialog(answer.getMessage());
					} else {
						controller.loadAll(()->{
							getManager().hideLoading();
						});
					}
				});
			}
		}
	}

	@Override
	public void setTournaments(Tournament[] tournaments) {
		if(tournaments!=null){
			TournamentList pane = getPage("tournaments",TournamentList.class);
			if(pane!=null){
				pane.setTournaments(tournaments);
			}
		}
		
	}

	@Override
	public IGame getSelectedTournament() {
		return selectedTournament;
	}

	/**
	 * Takes any IGame, while join and leave take a Tournament. This only records the selection for
	 * later controller calls.
	 */
	@Override
	public void selectTournament(IGame game) {
		selectedTournament = game;
		
	}

	@Override
	public void joinTournament(Tournament tournament) {
		selectedTournament = tournament;
		getManager().showLoading();
		// On success all lists are reloaded, but the visible page is not changed.
		controller.joinTournament((answer)->{
			if(!answer.isSuccess()){
				getManager().hideLoading();
				getManager().showErrorDialog(answer.getMessage());
			} else {
				controller.loadAll(()->{
					getManager().hideLoading();
				});
			}
		});
	}

	@Override
	public void leaveTournament(Tournament tournament) {
		selectedTournament = tournament;
		getManager().showLoading();
		controller.leaveTournament((answer)->{
			if(!answer.isSuccess()){
				getManager().hideLoading();
				getManager().showErrorDialog(answer.getMessage());
			} else {
				controller.loadAll(()->{
					getManager().hideLoading();
				});
			}
		});
		
	}

	@Override
	public String getPassword() {
		// Holds the last string returned by the password dialog in joinGame, or null if none has
		// been entered yet.
		return password;
	}
}
