/*
 * Shows the player's active games as a header row of column labels above a VisUI ListView. An
 * inner adapter builds one row for each Instance in a shared Array. setInstances refills that
 * array and rebuilds the view. A row click goes to onClick, and the per-row buttons go to onJoin
 * and onLeave. A Play button appears only when it is the player's turn. A Leave button appears
 * only on those rows when the game is not part of a tournament. All other rows show a waiting
 * label instead.
 */
package com.norroren.valorandvictory.PBEM.views.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter;
import com.kotcrab.vis.ui.util.adapter.SimpleListAdapter;
import com.kotcrab.vis.ui.widget.ListView;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.PBEM.models.Instance;
import com.norroren.valorandvictory.PBEM.util.EllipsisVisLabel;
import com.norroren.valorandvictory.PBEM.util.ScrollFocusListener;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;

import java.util.function.Consumer;

/**
 * View that holds the list of active instances (My games)
 */
public class InstanceList extends Table{
	private final static float GAME_NAME_WIDTH = 290f;
	private final static float OPPONENT_NAME_WIDTH = 180f;
	private final static float LABEL_HEIGHT = 30f;
	
	private final static float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
	private final static float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;
	private final static float LEFT_PADDING = 50f;
	private final static float RIGHT_PADDING = 50f;
	private final static float CENTER_PADDING = 10f;
	
	private Consumer<Instance> onJoin;
	private Consumer<Instance> onLeave;
	private ListView<Instance> instanceList;
	/**
	 * The same Array object is handed to the adapter, so refilling it and calling rebuildView is
	 * how rows are refreshed.
	 */
	private Array<Instance> instances;
	
	/**
	 * onClick is not stored. It is only adapted into the ListView's item click listener.
	 */
	InstanceList(Consumer<Instance> onClick, Consumer<Instance> onJoin, Consumer<Instance> onLeave){
		this.onJoin = onJoin;
		this.onLeave = onLeave;
		I18NBundle localization = GameMenuLoader.instance.localization;
		
		// Header for the table
		VisTable header = new VisTable();
		header.padLeft(LEFT_PADDING).padRight(RIGHT_PADDING);
		// An empty cell that gives the header row a minimum height of BUTTON_HEIGHT +
		// CENTER_PADDING.
		header.add().height(BUTTON_HEIGHT+CENTER_PADDING); // row height spacer
		VisLabel labelGameName = new EllipsisVisLabel(localization.get("pbemGamename"));
		header.add(labelGameName).size(GAME_NAME_WIDTH, LABEL_HEIGHT);
		VisLabel labelOpponentName = new EllipsisVisLabel(localization.get("pbemOpponentname"));
		header.add(labelOpponentName).size(OPPONENT_NAME_WIDTH, LABEL_HEIGHT);
		VisLabel labelRound = new EllipsisVisLabel(localization.get("pbemTurn"));
		header.add(labelRound).size(170f, LABEL_HEIGHT);
		VisLabel labelState = new EllipsisVisLabel("Status");
		header.add(labelState).size(90f, LABEL_HEIGHT).padLeft(CENTER_PADDING);
		add(header).row();
		
		// Adapter for ListView
		instances = new Array<>();
		SimpleListAdapter<Instance> adapter = new ChallengeAdapter(instances);
		instanceList = new ListView<>(adapter);
		instanceList.setItemClickListener(onClick::accept);
		ScrollPane pane = instanceList.getScrollPane();
		pane.addListener(new ScrollFocusListener(pane));
		add(instanceList.getMainTable()).padTop(5f).colspan(3).grow();
	}
	
	/**
	 * Returns the libgdx Array's internal items storage, not a copy.
	 */
	public Instance[] getInstances(){
		return instances.items;
	}
	
	/**
	 * Clears before adding, so the list always shows exactly the given array. rebuildView is
	 * needed for the ListView to pick up the change.
	 */
	public void setInstances(Instance[] challenges){
		instances.clear();
		instances.addAll(challenges);
		instanceList.rebuildView();
	}
	
	
	private class ChallengeAdapter extends SimpleListAdapter<Instance>{

		ChallengeAdapter(Array<Instance> array) {
			super(array);	
			// Only one row can be selected at a time.
			setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);
		}

		@Override
		protected VisTable createView(Instance item) {
			I18NBundle localization = GameMenuLoader.instance.localization;
			GameMenuLoader.GameMenu assets = GameMenuLoader.instance.gameMenu;
			
			VisTable view = new VisTable();
			view.padLeft(LEFT_PADDING).padRight(RIGHT_PADDING);
			// An empty cell that sets the row to at least BUTTON_HEIGHT tall.
			view.add().height(BUTTON_HEIGHT);
			
			// If tournament game, add an icon
			if(item.isTournamentGame()){
				Image tournamentIcon = new Image(new TextureRegion(assets.asset.get("tournament")));
				view.add(tournamentIcon).size(16f, 16f);
			} else {
				// A 16-wide empty cell keeps the labels aligned with rows that show the tournament
				// icon.
				view.add().width(16f);
			}
			
			// Add labels
			VisLabel labelGameName = new EllipsisVisLabel(item.getGameName());
			view.add(labelGameName).size(GAME_NAME_WIDTH, LABEL_HEIGHT);
			VisLabel labelOpponentName = new EllipsisVisLabel(item.getOpponentName());
			view.add(labelOpponentName).size(160f, LABEL_HEIGHT);
			String turnInformation = getTurnInformation(item.getStepNum());
			VisLabel labelRound = new EllipsisVisLabel(turnInformation);
			view.add(labelRound).size(180f, LABEL_HEIGHT);
			
			// Button
			if(item.isPlayerTurn()){
				VisTextButton playButton = new VisTextButton(localization.get("pbemPlay"));
				playButton.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						SoundsManager.getInstance().playMouseClick();
						
						// stop menu music
						EventNotifier.getInstance().sendNotification(MenuEventTypes.STOPMUSIC);
						
						if(onJoin != null) onJoin.accept(item);
					}
				});
				view.add(playButton).pad(5f).size(BUTTON_WIDTH/2f,BUTTON_HEIGHT-15f);
				
				// Tournament games get an empty cell of the same width instead, so the columns
				// stay aligned.
				if(!item.isTournamentGame()){
					VisTextButton leaveButton = new VisTextButton(localization.get("pbemLeave"));
					leaveButton.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							SoundsManager.getInstance().playMouseClick();
							if(onLeave != null) onLeave.accept(item);
						}
					});
					view.add(leaveButton).pad(5f).size(BUTTON_WIDTH/2f,BUTTON_HEIGHT-15f);
				} else {
					view.add().pad(5f).width(BUTTON_WIDTH/2f);
				}
				
			} else {
				VisLabel waiting = new VisLabel(localization.get("pbemWaitingopponent"));
				waiting.setAlignment(Align.center);
				// Matches the width of the two half-width buttons: each has a 5 pad on both sides,
				// so BUTTON_WIDTH/2 × 2 + 4 × 5 = BUTTON_WIDTH + 2 × CENTER_PADDING.
				view.add(waiting).width(BUTTON_WIDTH+CENTER_PADDING*2);
			}

			return view;
		}

	}
	/**
	 * Returns text describing current turn from integer representation of the step
	 * Formula for turn is n/6+1, where /6 is deliberately integer division
	 * Formula for phase is n%6
	 * Phase is command for values 0 and 3, defensive for 1 and 4, and advance for 2 and 5
	 * When the phase is 0 the turn is decremented by one, unless it is already 1
	 * @param stepNum The step in integer format
	 * @return String describing the turn and current phase
	 */
	private String getTurnInformation(int stepNum){
		I18NBundle localization = GameMenuLoader.instance.localization;
		
		String turn = localization.get("pbemTurn");
		// Six steps make a turn, e.g. stepNum 7 gives turnNum 7/6+1 = 2 and phaseNum 1, so the
		// result is Defensive.
		int turnNum = stepNum/6+1;
		int phaseNum = stepNum%6;
		// Deduct a round for first command phase
		if(phaseNum == 0 && turnNum >1) turnNum--;
		// Covers phases 0 and 3, and also any negative remainder from a negative stepNum.
		String phase = "Command"; // Default
		if(phaseNum == 1 || phaseNum == 4){ 
			phase = "Defensive";
		} else if(phaseNum == 2 || phaseNum == 5){
			phase = "Advance";
		}
		// Only the "Turn" word is localized. The phase names stay in English, e.g. "<Turn> 2
		// Defensive".
		turn = turn + " " + turnNum + " " + phase;
		return turn;
	}

}
