/*
 * Provides the shared help popup. initialize builds the title and introduction labels and runs the
 * subclass hooks. It then wraps a two-column inner table in a vertically scrolling pane, inside a
 * nine-patch outer table with a close button. Next it lets setLayout fill the inner table and adds
 * the hidden panel to the HUD stage. show toggles visibility afterwards.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.Stages;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class HelpTemplate {

	private Label titleLabel;
	private Label introductionLabel;

	public Table outerTable;
	public Table table;

	private ScrollPane scrollPane;

	/**
	 * Order matters: the title labels must exist before initializeTable puts them in the inner
	 * table, and setLayout must run after initializeTable because it adds to the table created
	 * there.
	 */
	public void initialize(Stages stages, String title, String introduction, float tableHeight) {
		initializeLabels(title, introduction);

		initializeCustomImages();
		initializeCustomLabels();

		initializeTable(850, tableHeight);
		setLayout();
		stages.getHudUIStage().addActor(outerTable);
	}

	public void show(boolean bool) {
		// Z index 0 moves the panel to the back of its parent's actor order on every toggle.
		outerTable.setZIndex(0);
		outerTable.setVisible(bool);
		if(bool) {
			InputEvent ie = new InputEvent();
			ie.setType(InputEvent.Type.touchDown);
			scrollPane.fire(ie);
		}
	}

	/**
	 * Subclass hook, empty here; it runs before the table exists, so overrides should only create
	 * widgets, not add them.
	 */
	public void initializeCustomImages(){

	}

	public void initializeCustomLabels(){

	}

	private void initializeLabels(String title, String introduction) {
		//titles
		titleLabel = CustomUIElements.getInstance().createLabel(title);
		titleLabel.setColor(Color.RED);
		titleLabel.setWrap(false);
		introductionLabel = CustomUIElements.getInstance().createLabel(introduction);
		introductionLabel.setWrap(false);
	}

	private void initializeTable(float tableWidth,  float tableHeight) {
		outerTable = new Table();
		NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("scenariobackground"), 12, 12, 12, 12); 
		outerTable.setBackground(new NinePatchDrawable(np));

		outerTable.setSize(tableWidth, tableHeight);
		// Centers the panel: an 850-wide table on a 1920-wide screen gets x = 960 - 425 = 535;
		// getWidth() is an int, so halving it drops an odd pixel before the float subtraction.
		outerTable.setPosition(
				Gdx.graphics.getWidth() / 2 - tableWidth / 2,
				Gdx.graphics.getHeight() / 2 - tableHeight / 2);
		// The panel stays hidden until show(true) is called.
		outerTable.setVisible(false);

		initializeInnerTable();
		initializeScrollPane();

		outerTable.row();
		outerTable.add(scrollPane).expand();

		outerTable.row().height(44).pad(10);
		TextButton closeButton = CustomUIElements.getInstance().createTextButton("close");
		// Clicking posts notifications rather than hiding the panel itself, so closing is up to
		// whatever handles CLOSE_HELP.
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				EventNotifier.getInstance().sendNotification(EventMessages.CLOSE_HELP);
				//continue the tutorial
				EventNotifier.getInstance().sendNotification(EventMessages.START_TUTORIAL);
			}
		});
		outerTable.add(closeButton).align(Align.center);		
	}

	public void setLayout(){

	}

	/**
	 * The title and introduction each span both columns so the later two-column rows fit beneath
	 * them; the trailing padded row is the first row setLayout fills.
	 */
	private void initializeInnerTable() {
		table = new Table();
		table.row();
		table.add(titleLabel).colspan(2).center().pad(20);
		table.row();
		table.add(introductionLabel).colspan(2).align(Align.left);

		table.row().pad(10);
	}

	private void initializeScrollPane() {
		scrollPane = new ScrollPane(table, getScrollPaneStyle());
		scrollPane.setFadeScrollBars(true);
		scrollPane.setSmoothScrolling(false);
		// Horizontal scrolling is disabled and vertical scrolling left on, so long help text
		// scrolls only up and down.
		scrollPane.setScrollingDisabled(true, false);
	}

	private ScrollPane.ScrollPaneStyle getScrollPaneStyle() {
		ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
		// The style sets only the vertical knob, a nine-patch with 5-pixel borders that stretches
		// its middle while keeping its ends intact.
		NinePatch np = new NinePatch(
				new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("vscrollknob")),
				5, 5, 5, 5
				); 
		scrollPaneStyle.vScrollKnob = new NinePatchDrawable(np);
		return scrollPaneStyle;
	}
}
