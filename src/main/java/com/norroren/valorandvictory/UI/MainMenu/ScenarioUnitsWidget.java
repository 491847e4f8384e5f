/*
 * Shows one side's order of battle as unit icons with count labels, read from a scenario's XML
 * data file. The nationality given at construction picks the background asset, the XML element to
 * read ("axisoob" or "alliesoob") and which tab gets a click handler. loadScenarioDetailsXMLFile
 * clears and refills the icon group on each call, so one panel serves any number of scenarios. Tab
 * handlers fire on touch-down, play a click sound and post menu events; the panel switch itself is
 * left to whoever listens.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.SetUp.Battle.Battle;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Units.Nationality;

public class ScenarioUnitsWidget extends Group {
	private Group unitGroup;
	private Image backgroundImage;
	private Nationality nationality;

	private Label tab1;
	private Label tab2;
	private Label tab3;

	public ScenarioUnitsWidget(Nationality nationality) {
		this.nationality = nationality;
		// unitGroup holds only the icons and count labels, so clearing it keeps the background and
		// tabs.
		unitGroup = new Group();
		this.setSize(840, 600);

		initializeImageBackGround();
		initializeLables();
		setVisible(false);
	}

	private void initializeLables() {
		tab1 = CustomUIElements.getInstance().createLabel("scenariodetail", backgroundImage.getX() + 15,
				backgroundImage.getY() + backgroundImage.getHeight() - 40);
		tab1.setSize(265, 40);
		tab1.setVisible(true);
		addActor(tab1);
		tab1.addListener(new ClickListener() {
			// Reacts on press rather than on release, and returning true claims the touch.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				SoundsManager.getInstance().playMouseClick();
				EventNotifier.getInstance().sendNotification(MenuEventTypes.SHOWDETAILSTAB);
				return true;
			}
		});

		tab2 = CustomUIElements.getInstance().createLabel("axisorderofbattle", backgroundImage.getX() + 290,
				backgroundImage.getY() + backgroundImage.getHeight() - 40);
		tab2.setSize(265, 40);
		addActor(tab2);
		tab2.setVisible(true);
		// Only the other side's tab gets a handler: the allied panel makes the axis tab clickable
		// and the axis panel the allied tab, while the details tab always is.
		if (nationality == Nationality.ALLIED) {
			tab2.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
					SoundsManager.getInstance().playMouseClick();
					EventNotifier.getInstance().sendNotification(MenuEventTypes.SHOWAXISUNITSTAB);
					return true;
				}
			});
		}

		tab3 = CustomUIElements.getInstance().createLabel("alliedorderofbattle", backgroundImage.getX() + 570,
				backgroundImage.getY() + backgroundImage.getHeight() - 40);
		tab3.setSize(265, 40);
		addActor(tab3);
		tab3.setVisible(true);
		if (nationality == Nationality.AXIS) {
			tab3.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
					SoundsManager.getInstance().playMouseClick();
					EventNotifier.getInstance().sendNotification(MenuEventTypes.SHOWALLIEDUNITSTAB);
					return true;
				}
			});
		}
	}

	private void initializeImageBackGround() {
		NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tab3"), 22, 22, 42,
				22);
		// The axis panel uses the "tab2" asset; any other nationality keeps "tab3".
		if (nationality == Nationality.AXIS){
			np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tab2"), 22, 22, 42,
					22);			
		}
		backgroundImage = new Image();
		backgroundImage.setDrawable(new NinePatchDrawable(np));
		backgroundImage.setHeight(600);
		backgroundImage.setWidth(840);
		addActor(backgroundImage);
	}

	private FileHandle getFileHandle(String path) {
		FileHandle file;
		// Paths containing "valorandvictory" resolve against external storage; all others resolve
		// against local storage.
		if (path.contains("valorandvictory")) {
			file = Gdx.files.external(path);
		} else {
			file = Gdx.files.local(path);
		}
		return file;
	}

	/***
	 * Reads the scenario's XML file and displays the units of this
	 * widget's order of battle.
	 */
	public void loadScenarioDetailsXMLFile(Battle battle, String fileName) {
		FileHandle file;
		// For a battle path "b" and fileName "s" this opens "b/s/s.dat".
		file = getFileHandle(battle.getPath() + "/" + fileName + "/" + fileName + ".dat");
		XmlReader reader = new XmlReader();
		XmlReader.Element root = reader.parse(file);
		// Clearing first keeps repeated loads from stacking icons on top of each other.
		unitGroup.clear();
		displayOOB(root);
		addActor(unitGroup);
	}

	private void displayOOB(XmlReader.Element root) {
		String oobName = "alliesoob";
		if (nationality == Nationality.AXIS) {
			oobName = "axisoob";
		}
		// Each getChildByName returns null when its element is missing, so every level from
		// scenariodetails down to the side's oob element must exist.
		Array<XmlReader.Element> items = root.getChildByNameRecursive("scenariodetails").getChildByName("description")
				.getChildByName(oobName).getChildrenByName("unit");
		// With the background at y=0 and 600 high, the first row starts at y=530.
		int y = (int) backgroundImage.getY() + (int) backgroundImage.getHeight() - 70;
		displayOOB(items, y);
	}

	private void displayOOB(Array<XmlReader.Element> items, int y) {
		int x = 10;
		for (XmlReader.Element child : items) {
			String imageID = child.getAttribute("image");
			TextureRegion region =  null;
			// Unit images are looked up first, then support weapons; if neither has the id, a
			// message is printed and the region stays null.
			if (AssetLoader.instance.units.assets.containsKey(imageID)) {
				region = new TextureRegion(AssetLoader.instance.units.assets.get(imageID));
			} else if (AssetLoader.instance.supportWeapons.assets.containsKey(imageID) ) {
				region = new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(imageID));
			} else {
				System.out.println("Unable to find image for " + imageID);
			}
			Image newImage = new Image(region);
			// When the next icon would pass the panel's 840 width, it starts a new row at x=10,
			// 136 lower.
			if (x + newImage.getWidth() - getIconOffset(newImage) > this.getWidth()) {
				x = 10;
				y -=  Math.round(136f);
			}
			newImage.setSize(newImage.getWidth(), newImage.getHeight());
			// A 164-wide icon gets offset 25: at x=10 it is drawn at -15, the next x becomes
			// 10+164+5-50=129, and at y=530 a 164-high one has its bottom at 530-139=391.
			newImage.setPosition(backgroundImage.getX() + x - getIconOffset(newImage),
					y - (newImage.getHeight() - getIconOffset(newImage)));
			// +5 for a bit of space between the icons
			x += newImage.getWidth() + 5 - getIconOffset(newImage) * 2;
			unitGroup.addActor(newImage);
			// The count label shows the number only when it is above 1; otherwise it holds empty
			// text.
			int number = Integer.parseInt(child.getAttribute("number"));

			Label label;
			Label.LabelStyle style = new Label.LabelStyle();
			style.font = Fonts.getInstance().getFont24();
			if (number > 1)
				label = new Label("" + number, style);
			else
				label = new Label("", style);
			label.pack();
			GlyphLayout layout = label.getGlyphLayout();
			// The label is centred under the icon, shifted 2 left; icons 164 high get it 7 above
			// their bottom edge, others 15 below it.
			if (newImage.getHeight() == 164) {
				label.setPosition(newImage.getX() + newImage.getWidth() / 2 - 2 - layout.width / 2,
						newImage.getY() + 7);
			} else {
				label.setPosition(newImage.getX() + newImage.getWidth() / 2 - 2 - layout.width / 2,
						newImage.getY() - 15);
			}
			unitGroup.addActor(label);
		}
	}
	/**
	 * Only icons exactly 164 wide get the 25 offset; all others get 0.
	 */
	private float getIconOffset(Image image){
		int offset = 0;
		if (image.getWidth()==164)
			offset = 25;
		return offset;
	}

}
