/*
 * Draws a vehicle unit that can face six directions, sixty degrees apart, and works out facing
 * rules from them. The unit's graphics group holds the six facing images as children 0–5, followed
 * by greyed, selected and pinned overlays at the MOVED, SELECTED and PINNED indices. Turning
 * changes currentFacing, which shows the matching facing child and replaces each overlay at its
 * index with the image drawn for that facing. Turn cost, rear facing and the front arc are all
 * derived from currentFacing with wraparound modulo six.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.AssetLoader;

import java.util.ArrayList;

public class VehicleUnit extends BaseUnit implements Cloneable{
	
	/**
	 * Filled with one region per facing in loadUnitImages, indexed 0–5.
	 */
	private ArrayList<TextureRegion> facingRegions;	
	
	/**
	 * These four lists are indexed by facing 0–5; the three marker lists supply the overlay that
	 * is swapped in whenever the facing changes.
	 */
	private ArrayList<Image> facingImages;
	private ArrayList<Image> greyedImages;
	private ArrayList<Image> pinnedImages;
	private ArrayList<Image> selectedImages;
	
	// An offset in unit coordinated to properly position the unit's weapon icon
	private Vector2 IconOffSet = new Vector2(20f, -10f);

	/**
	 * Written by the turn methods so that restoreFacing can return to the last committed facing.
	 */
	private int saveFacing;
	private int currentFacing = 0;
	
	
	// Vehicle Graphics
	protected int FACING_0 = 0;
	protected int FACING_1 = 1;
	protected int FACING_2 = 2;
	protected int FACING_3 = 3;
	protected int FACING_4 = 4;
	protected int FACING_5 = 5;

	/**
	 * The index constants match the order in which loadUnitImages adds children: the six facings
	 * first, then the greyed (MOVED 6), selected (SELECTED 7) and pinned (PINNED 8) overlays.
	 */
	public VehicleUnit() {
		super();
		this.currentFacing = 0;
		this.BASEIMAGE = FACING_0;
		
		FACING_0 = 0;
		FACING_1 = 1;
		FACING_2 = 2;
		FACING_3 = 3;
		FACING_4 = 4;
		FACING_5 = 5;
		MOVED = 6;
		SELECTED = 7;
		PINNED = 8;

		
		// Initialize images array
		facingRegions = new ArrayList<TextureRegion>(6);

		facingImages = new ArrayList<Image>(6);
		greyedImages = new ArrayList<Image>(6);
		pinnedImages = new ArrayList<Image>(6);
		selectedImages = new ArrayList<Image>(6);
	}
	
	public boolean isTurreted() { return false; }
	
	/**
	 * The old facing is captured before wrapping so its child can be hidden; for example, going
	 * from facing 5 to setFacing(7) hides child 5 and shows child 1.
	 */
	public void setFacing(int _f) {
		int _o =  currentFacing;
		currentFacing = getSafeFacing(_f);
		this.getUnitGraphics().getChildren().get(_o).setVisible(false);
		this.getUnitGraphics().getChildren().get(currentFacing).setVisible(true);
		setMarkerFacing();
		this.getUnitGraphics().invalidate();
	}
	
	
	@Override
	public void hideUnit() {
		this.unitGraphics.getChildren().get(currentFacing).setVisible(false);
		this.unitGraphics.getChildren().get(MOVED).setVisible(false);
		this.unitGraphics.getChildren().get(PINNED).setVisible(false);
		this.unitGraphics.getChildren().get(SELECTED).setVisible(false);

	}

	@Override
	public void showUnit() {
		this.unitGraphics.getChildren().get(currentFacing).setVisible(true);
		this.unitGraphics.getChildren().get(PINNED).setVisible(isPinned());
		this.setPinnedMarkerFacing();
		this.unitGraphics.getChildren().get(MOVED).setVisible(isFinishedMove());
		this.setGreyedMarkerFacing();

	}
	
	protected void setMarkerFacing() {
		setGreyedMarkerFacing();
		setSelectedMarkerFacing();
		setPinnedMarkerFacing();
	}


	protected void setMarkerFacing(int marker, int facing) {

		this.getUnitGraphics().addActorAt(marker, getMarkerImageForFacing(marker, facing));
	}
	
	protected boolean isMarkerVisible(int marker) {
		return this.getUnitGraphics().getChildren().get(marker).isVisible();
	}

	/**
	 * Visibility is read before the old actor is removed, and the new facing's image is inserted
	 * at the same index with that visibility applied, so a visible marker stays visible after
	 * turning.
	 */
	protected void swapMarkerFacingGraphic(int marker) {
		if(isMarkerVisible(marker)) {
			removeUnitMarker(marker);
			setMarkerFacing(marker, currentFacing);
			setMarkerFacingVisible(marker, true);

		} else {
			removeUnitMarker(marker);
			setMarkerFacing(marker, currentFacing);
			setMarkerFacingVisible(marker, false);
		}
	}

	protected void removeUnitMarker(int marker) {
		Actor actor = this.getUnitGraphics().getChildren().get(marker);
		if(actor!=null)
			this.getUnitGraphics().removeActor(actor);

	}	
	protected void setPinnedMarkerFacing() {
		swapMarkerFacingGraphic(PINNED);
	}

	protected void setSelectedMarkerFacing() {
		swapMarkerFacingGraphic(SELECTED);
	}

	protected void setGreyedMarkerFacing() {
		swapMarkerFacingGraphic(MOVED);
	}	

	/**
	 * Wraps any facing into 0–5, e.g. -1 gives (6 + -1) % 6 = 5, -7 gives (6 + -1) % 6 = 5, and 8
	 * gives 2.
	 */
	protected int getSafeFacing(int _f) {
		int f = _f;
		if(_f < 0) {
			// Modulus operator doesn't behave intuitively for negative numbers in java
			f = (6 + _f%6) % 6;
		} else if(_f > 5) {
			f = _f % 6;
		}
		
		return f;
	}

	/**
	 * Saving after the turn makes this facing the one restoreFacing goes back to.
	 */
	public void turnLeft() {
		setFacing(getFacing() -1);
		this.saveFacing();
	}

	public void turnRight() {
		setFacing(getFacing() + 1);
		this.saveFacing();

	}


	public void turnToFacing(int _f) {
		setFacing(_f);
		this.saveFacing();
	}

	public void saveFacing() { saveFacing = this.getFacing(); }
	
	public void restoreFacing() { this.setFacing(saveFacing); }
	
	public int getFacing() { return currentFacing; }
	
	/**
	 * Opposite facing, e.g. facing 4 gives 7, which wraps to 1.
	 */
	public int getRearFacing() { return getSafeFacing(currentFacing + 3); }
	
	/**
	 * Facing 0–5 maps to 0–300 degrees in steps of 60.
	 */
	private int getBearingForFacing() {
		int facingAngle = getFacing() * 60;
		return facingAngle;
	}
	
	/**
	 * A bearing in the front arc lies within 60 degrees of the facing angle on either side.
	 * Bearings from 360 upward are reduced by one turn. For example, facing 5 (300) and bearing 10
	 * give (300 - 10 + 540) % 360 - 180 = -70, which is outside the arc.
	 */
	public boolean isFacingInFrontArc(int _bearing) {
		boolean inFrontArc = false;
		int trueBearing = _bearing;
		if (trueBearing >= 360)
			trueBearing -= 360;

		int facingAngle = getBearingForFacing();

		int angleDiff = ((facingAngle - trueBearing + 180 + 360) % 360) - 180;

		if (angleDiff <= 60 && angleDiff >= -60) {
			inFrontArc = true;
		}
		return inFrontArc;
	}
	
	/**
	 * Prices the facing opposite _f; with current facing 0, passing 0 checks facing 3 and costs 2.
	 */
	public int getReverseTurnCost(int _f) {
		int cost = 0;
		int facing = getSafeFacing( _f + 3 );
		cost = getTurnCost(facing);
		return cost;
	}
	
	/**
	 * The same or an adjacent facing costs 0, two steps away costs 1, and the opposite facing
	 * costs 2. With current facing 1, facings 3 and 5 cost 1 and facing 4 costs 2.
	 */
	public int getTurnCost(int _f) {
		int cost = 0;
		if (_f == getSafeFacing(currentFacing + 2) || _f == getSafeFacing(currentFacing - 2)) {
			cost +=1;
		} else if(_f == getSafeFacing(currentFacing + 3)) {
			cost += 2;
		}
		
		return cost;
	}
	
	public void setImmobile() {}
	
	/**
	 * Each pass appends facing image i as hidden child i. After the loop the current facing is
	 * shown, and the three facing-0 overlays are appended hidden, which only lines up with the
	 * index constants if the group held no children beforehand.
	 */
	protected void loadUnitImages() {
		for(int i =0; i<6;i++) {

			// Create facing image
			Image image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(getImageFacingLabel(i))));
			facingImages.add(i,image);

			
			// Create greyed overlay image
			image = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get(getMarkerLabel("greyed",i))));
			greyedImages.add(i,image);
			
			// Create pinned image
			image = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get(getMarkerLabel("pinned",i))));
			pinnedImages.add(i,image);

			// Create selected image
			image = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get(getMarkerLabel("selected",i))));
			selectedImages.add(i,image);
			
			// Add regular facing image to the unit graphics
			unitGraphics.add(facingImages.get(i));
			unitGraphics.getChildren().get(i).setVisible(false);
			
			// Loads a second, separate region from the same asset as the facing image.
			facingRegions.add(i, new TextureRegion( AssetLoader.instance.units.assets.get(getImageFacingLabel(i))));
		}

		unitGraphics.getChildren().get(this.getFacing()).setVisible(true);
		unitGraphics.add(getGreyedImageForFacing(0));
		unitGraphics.getChildren().get(MOVED).setVisible(false);
		unitGraphics.add(getSelectedImageForFacing(0));
		unitGraphics.getChildren().get(SELECTED).setVisible(false);
		unitGraphics.add(getPinnedImageForFacing(0));
		unitGraphics.getChildren().get(PINNED).setVisible(false);

	}
	
	/**
	 * Asset labels are 1-based, so facing 0 looks up the fileID followed by the separator and "1".
	 */
	protected String getImageFacingLabel(int _f) { return this.getFileID() +TEXTURE_REGION_SEPARATOR + (_f+1); }

	protected String getMarkerLabel(String _type, int _f) { return _type+NEW_TEXTURE_REGION_SEPARATOR + (_f+1); }
	
	@Override
	public Vector2 getIconOffset() {
		return IconOffSet;
	}
	

	@Override
	public void initializeUnit(XmlReader.Element unit) {
		super.initializeUnit(unit);
		// The graphics are prepared after the base class has read the XML, because the label
		// depends on getFileID.
		prepareUnitGraphics(getImageFacingLabel(0));
	}
	
	@Override
	protected void initializeMarkers(String _facing) {
		super.initializeMarkers(_facing);
		// The first facing's textures serve as the unit's default regions.
		this.setUnitTextureRegion(AssetLoader.instance.units.assets.get(this.getFileID()+ TEXTURE_REGION_SEPARATOR + "1"));
		this.setUnitTextureRegionGreyed(AssetLoader.instance.unitMarkers.assets.get("greyed"+NEW_TEXTURE_REGION_SEPARATOR + "1"));
		this.setUnitTextureRegionSelected(AssetLoader.instance.unitMarkers.assets.get("selected"+NEW_TEXTURE_REGION_SEPARATOR + "1"));
		this.setUnitTextureRegionPinned(AssetLoader.instance.unitMarkers.assets.get("pinned"+NEW_TEXTURE_REGION_SEPARATOR + "1"));

	}
	
	@Override
	protected void prepareUnitGraphics(String _facing) {
		super.prepareUnitGraphics(_facing);
		this.getUnitGraphics().setSize(164,164);	
		loadUnitImages();
		this.getUnitGraphics().getChildren().get(0).setVisible(true);

		setMoveStatusVisible(false);
		setPinnedStatusVisible(false);
		setSelectedStatusVisible(false);
}	
	
	/**
	 * Returns null for any marker other than MOVED, PINNED or SELECTED.
	 */
	protected Image getMarkerImageForFacing(int marker, int facing) {
		
		Image image = null;
		
		if(marker == MOVED) {
			image =  getGreyedImageForFacing(facing);
		} else if(marker == PINNED) {
			image = getPinnedImageForFacing(facing);
		} else if(marker == SELECTED) {
			image=getSelectedImageForFacing(facing);
		}

		return image;

	}

	protected Image getGreyedImageForFacing(int _f) {
		int f = getSafeFacing(_f);
		return greyedImages.get(f);
	}

	protected Image getPinnedImageForFacing(int _f) {
		int f = getSafeFacing(_f);
		return pinnedImages.get(f);
	}
	
	protected Image getSelectedImageForFacing(int _f) {
		int f = getSafeFacing(_f);
		return selectedImages.get(f);
	}


	protected void setMarkerFacingVisible(int marker, boolean visible) {
		this.getUnitGraphics().getChildren().get(marker).setVisible(visible);
	}
	
	@Override
	protected void setMoveStatusVisible(boolean visible) {
		// Inserts the current facing's overlay at the marker index before the base class sets its
		// visibility.
		setMarkerFacing(MOVED,currentFacing);
		super.setMoveStatusVisible(visible);
	}
	
	@Override
	protected void setPinnedStatusVisible(boolean visible) {
		setMarkerFacing(PINNED,currentFacing);

		super.setPinnedStatusVisible(visible);
	}



	@Override
	protected void setSelectedStatusVisible(boolean visible) {
		setMarkerFacing(SELECTED,currentFacing);

		super.setSelectedStatusVisible(visible);
	}
	
	@Override
	public int getRange() {
		return 100;
	}
	
	public ArmorRating getArmorRating(int _direction) { return ArmorRating.NONE; }
	
	@Override
	public TextureRegion getUnitTextureRegion() {
		return super.getUnitTextureRegion();
	}

	
	@Override
	public TextureRegion getUnitTextureRegionSelected() {
		return super.getUnitTextureRegionSelected();
	}
	
	@Override
	public String dumpUnit() {
		String text = super.dumpUnit();
		// Prefixes the base dump so that vehicles can be told apart in the output.
		text = "Vehicle " + text;
		return text;
	}
	
	@Override
	public void delete() {
		// Hides the visible facing child before the base class performs its own deletion.
		this.getUnitGraphics().getChildren().get(getFacing()).setVisible(false);
		super.delete();
	}
	
	@Override
	public String saveUnit() {
		String saveString =  super.saveUnit();
		// Appends the facing as an XML element after the base fields, so that a loaded unit can
		// turn to it.
		saveString += "<facing value=\""+this.getFacing()+"\"/>\n";
		return saveString;
	}
	
}
