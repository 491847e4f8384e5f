/*
 * Shows a selected editor vehicle in a centred panel, where a left click deletes it and a right
 * click rotates it. populate records the unit's map position, builds the background, rotate and
 * close images in a Group, and moves the unit actor into that Group with fresh listeners. The
 * close button and the HIDE_SCENARIO_EDITOR_SUPPORT_POPUP event, received through EventNotifier,
 * both return the unit to the vehicles stage at the recorded position. A left-click delete instead
 * drops the unit from ScenarioDATA's per-side stacks. The Group's name "vehicle" is how populate
 * recognises a unit that is already shown.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;

import java.util.Observable;
import java.util.Observer;

public class ScenarioEditorVehiclePopUp implements Observer {

    private Group group;
    private Image backGround;
    private Image close;
    private Image rotateImage;
    private ScenarioEditorVehicle scenarioEditorVehicle;
    private boolean visible;
    /**
     * The unit's coordinates on the vehicles stage before it was moved into the panel, used to put
     * it back on close or hide.
     */
    private Vector2 mapPosition;

    private StateEngine stateEngine;


    public ScenarioEditorVehiclePopUp(Stage stage, StateEngine stateEngine) {

        this.stateEngine = stateEngine;

        this.group = new Group();
        this.group.setVisible(false);
        this.group.setName("vehicle");
        stage.addActor(group);

        this.mapPosition = new Vector2();
        // Registers this popup so update receives editor messages for as long as this object
        // exists.
        EventNotifier.getInstance().addObserver(this);

    }

    public void populate(final int count, int totalNumber, final ScenarioEditorVehicle unit) {

        // A unit whose parent is this panel's Group is already on display, so calling populate for
        // it again only removes the panel from the stage.
        if (unit.hasParent() && unit.getParent().getName()!=null && unit.getParent().getName().equals("vehicle")) {

            this.group.remove();
            return;
        }


        this.scenarioEditorVehicle = unit;

        // These are captured before the setPosition below moves the unit into panel coordinates.
        this.mapPosition.x = this.scenarioEditorVehicle.getX();
        this.mapPosition.y = this.scenarioEditorVehicle.getY();

        this.group.clear();
        this.group.setVisible(true);
        this.visible = true;

        initializeBackGroundImage(count, totalNumber);

        initializeRotateImage();

        initializeCloseImage();

        // Places the unit inside the panel at a fixed offset of 22, 29 from the background's
        // corner. backGround must already be built, so initializeBackGroundImage has to run before
        // this.
        unit.setPosition(Math.round(backGround.getX()) + 22, Math.round(backGround.getY()) + 29);
        // Removes the listeners the unit had on the map, so the two below are its only ones and
        // repeated populate calls do not stack them.
        unit.clearListeners();

        unit.addListener(new ClickListener(Input.Buttons.LEFT) {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();

                // Deletes the unit from its side's map of stacks, keyed by hex location, and then
                // drops the hex's entry once its stack is empty, so ScenarioDATA keeps no empty
                // stacks. The unit is removed from the stage rather than returned to the map.
                if (unit.getAlignment().equals("Axis")) {

                    ((ScenarioEditorVehicleStack) ScenarioDATA.getInstance().getAxisVehicleInPlay().get(unit.getHexLocation())).getUnits().remove(unit.getID());
                    if (((ScenarioEditorVehicleStack) ScenarioDATA.getInstance().getAxisVehicleInPlay().get(unit.getHexLocation())).getUnits().size() == 0)
                        ScenarioDATA.getInstance().getAxisVehicleInPlay().remove(unit.getHexLocation());
                }

                if (unit.getAlignment().equals("Allied")) {

                    ((ScenarioEditorVehicleStack) ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(unit.getHexLocation())).getUnits().remove(unit.getID());
                    if (((ScenarioEditorVehicleStack) ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(unit.getHexLocation())).getUnits().size() == 0)
                        ScenarioDATA.getInstance().getAlliedVehicleInPlay().remove(unit.getHexLocation());
                }

                scenarioEditorVehicle.remove();
                scenarioEditorVehicle = null;

                group.remove();
                group.clear();
            }


        });

        unit.addListener(new ClickListener(Input.Buttons.RIGHT) {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();
                // Each facing is one child actor of the unit, and only the child at the current
                // facing index is visible. Facing runs from 0 to 5, so a facing of 5 advances to 6
                // and then wraps to 0.
                unit.getChildren().get(unit.getFacing()).setVisible(false);
                unit.setFacing(unit.getFacing() + 1);
                if (unit.getFacing() > 5)
                    unit.setFacing(0);
                unit.getChildren().get(unit.getFacing()).setVisible(true);

            }
        });

        // Adding the unit after the background images draws it above them.
        unit.toFront();
        this.group.addActor(unit);


    }

    private void initializeBackGroundImage(final int count, int totalNumber) {

        this.backGround = new Image();


        this.backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("armorPlacementDisplay"))));

        this.backGround.setWidth(208);
        this.backGround.setHeight(210);

        // With several vehicles, each 208-wide panel is placed side by side, starting one panel
        // width left of centre. On a 1280-wide screen, count 0 sits at x 432 and count 1 at x 640.
        // A single panel is centred.
        if (totalNumber > 1)
            this.backGround.setPosition((Gdx.graphics.getWidth() / 2) - (this.backGround.getWidth()) + (208 * count), (Gdx.graphics.getHeight() / 2) - (this.backGround.getHeight() / 2));
        else
            this.backGround.setPosition((Gdx.graphics.getWidth() / 2) - (this.backGround.getWidth() / 2), (Gdx.graphics.getHeight() / 2) - (this.backGround.getHeight() / 2));
        this.group.addActor(this.backGround);


    }

    private void initializeRotateImage() {
        rotateImage = new Image();
        rotateImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("rotate"))));
        rotateImage.setWidth(24);
        rotateImage.setHeight(24);
        rotateImage.setPosition(Math.round(this.backGround.getX()) + 160, Math.round(this.backGround.getY()) + 35);
        this.group.addActor(rotateImage);

    }

    private void initializeCloseImage() {

        close = new Image();
        close.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("close"))));
        close.setWidth(41);
        close.setHeight(29);
        close.setPosition((this.backGround.getX()) + 2, (this.backGround.getY()) + 2);
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {


                SoundsManager.getInstance().playMouseClick();

                // The field is null after a left-click delete, and then there is nothing to put
                // back.
                if (scenarioEditorVehicle != null) {

                    scenarioEditorVehicle.remove();
                    scenarioEditorVehicle.setPosition(mapPosition.x, mapPosition.y);
                    stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorVehicle);

                }


                group.clear();
                group.remove();


            }

        });

        this.group.addActor(close);

    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void update(Observable observable, Object object) {

        // Other message types and other event values are ignored.
        if (object instanceof ScenarioEditorMessagePackage) {

            EventMessages eventMessages = ((ScenarioEditorMessagePackage) object).getEventMessage();

            switch (eventMessages) {
                case HIDE_SCENARIO_EDITOR_SUPPORT_POPUP:

                    if (this.scenarioEditorVehicle != null) {

                        this.scenarioEditorVehicle.remove();
                        this.scenarioEditorVehicle.setPosition(this.mapPosition.x, this.mapPosition.y);
                        this.stateEngine.getEditorScreen().getVehiclesStage().addActor(this.scenarioEditorVehicle);
                        this.scenarioEditorVehicle = null;

                    }

                    this.group.clear();
                    this.group.remove();


                    break;
            }


        }


    }

}
