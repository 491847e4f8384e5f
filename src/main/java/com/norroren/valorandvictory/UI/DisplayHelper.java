/*
 * Works out where the map layer sits when centered on the screen and uses those positions with the
 * camera frustum to decide whether the view may pan further in each direction. Screen size is read
 * from Gdx.graphics and map size from the StateEngine's map layer on every call, so results follow
 * resizes without any cached state. The bounds methods give screen-centered coordinates, and the
 * corner and middle helpers subtract the offsets to turn them into map-local points. The canPan
 * methods ask the edge-visibility checks, which test those points or a thin box against the
 * current camera frustum.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.norroren.valorandvictory.StateEngine;

public class DisplayHelper {

    /**
     * Source of the map layer, camera and HUD; each is fetched fresh on every call.
     */
    private StateEngine stateEngine;

    public DisplayHelper(StateEngine stateEngine){
        this.stateEngine = stateEngine;
    }

    public int getScreenWidth(){
        return Gdx.graphics.getWidth();
    }

    public int getScreenHeight(){
        return Gdx.graphics.getHeight();
    }

    /**
     * Margin left of a centered map, e.g. screen 1280 and map 1000 give (1280 - 1000) / 2 = 140;
     * negative when the map is wider than the screen.
     */
    public int getOffsetX(){
        return (getScreenWidth() - stateEngine.getMapLayer().getWidth()) /2;
    }

    public int getOffsetY(){
        return (getScreenHeight() - stateEngine.getMapLayer().getHeight()) /2;
    }

    /**
     * Truncates each half separately, so it can differ from getOffsetX by one: screen 1280 and map
     * 1001 give 640 - 500 = 140 against an offset of 279 / 2 = 139.
     */
    public int getLeftBounds(){
        return (getScreenWidth() /2)-(stateEngine.getMapLayer().getWidth()/2);
    }

    public int getRightBounds(){
        return (getScreenWidth() /2)+(stateEngine.getMapLayer().getWidth()/2);
    }

    /**
     * When the screen beats the map in both dimensions, the top is the centered map top, e.g. 720
     * / 2 + 600 / 2 = 660; otherwise it is map height plus 50, e.g. 900 + 50 = 950.
     */
    public int getTopBounds() {
        int i = 0;

        if(isScreenLargerThanMap()){
            i = (getScreenHeight()/2) + (stateEngine.getMapLayer().getHeight()/2);
        } else {
            i = stateEngine.getMapLayer().getHeight() + 50;
        }
        return i;
    }

    /**
     * Can go negative: screen 720 and map 600 give (720 - 150 - 600) / 2 = -15, since integer
     * division truncates toward zero.
     */
    public int getBottomBounds() {
        return (getScreenHeight() - 150 - stateEngine.getMapLayer().getHeight()) / 2;
    }

    /**
     * Subtracting the offsets moves the centered bounds into map-local space, so with screen 1280
     * and map 1000 the left x becomes 140 - 140 = 0.
     */
    private Vector3 getBottomLeftMapCorner() {
        return new Vector3(getLeftBounds()-getOffsetX(), getBottomBounds()-getOffsetY(), 0);
    }

    private Vector3 getBottomRightMapCorner() {
        return new Vector3(getRightBounds()-getOffsetX(), getBottomBounds()-getOffsetY(), 0);
    }

    /**
     * The y here is getTopBounds as is, with no offset subtracted, unlike the bottom corners.
     */
    private Vector3 getTopLeftMapCorner() {
        return new Vector3(getLeftBounds()-getOffsetX(), getTopBounds(), 0);
    }

    private Vector3 getTopRightMapCorner() {
        return new Vector3(getRightBounds() -getOffsetX(), getTopBounds(), 0);
    }

    private Vector3 getLeftMiddle() {
        return new Vector3(getLeftBounds() - getOffsetX(), (getTopBounds() - getBottomBounds()) / 2, 0);
    }

    private Vector3 getRightMiddle() {
        return new Vector3(getRightBounds()-getOffsetX(), (getTopBounds() - getBottomBounds()) / 2, 0);
    }

    private Vector3 getTopMiddle() {
        return new Vector3((getRightBounds() - getLeftBounds()) / 2, getTopBounds()  , 0);
    }

    public Vector3 getBottomMiddle() {
        return new Vector3((getRightBounds() - getLeftBounds()) / 2, getBottomBounds() - getOffsetY(), 0);
    }

    /**
     * Both dimensions must be strictly larger; a screen exactly the size of the map in either
     * dimension gives false.
     */
    public boolean isScreenLargerThanMap(){
        boolean screenLarger = false;
        if(getScreenWidth() > stateEngine.getMapLayer().getWidth() && getScreenHeight() > stateEngine.getMapLayer().getHeight()){
            screenLarger = true;
        }
        return screenLarger;
    }

    private boolean isRightEdgeVisibleOLD() {
        //returns true if right edge is visible
        boolean rightRowIsVisible = false;
        Camera camera = stateEngine.getCamera();

        // The edge counts as visible if any one of its three sample points lies inside the
        // frustum.
        if ((camera.frustum.pointInFrustum(getTopRightMapCorner()) || camera.frustum.pointInFrustum(getBottomRightMapCorner()) || camera.frustum.pointInFrustum(getRightMiddle()))) {
            rightRowIsVisible = true;
        }
        return rightRowIsVisible;
    }

    public boolean isRightEdgeVisible(){
        //returns true if right edge is visible with a 2 pixel margin
        boolean rightRowIsVisible = false;
        // The BoundingBox constructor orders each axis, so the box spans x from one to two pixels
        // right of the map-local right edge and y from 0 to the top bound.
        BoundingBox boundingBox = new BoundingBox(new Vector3(getRightBounds()-getOffsetX()+2, 0, 0), new Vector3(getRightBounds()-getOffsetX()+1, getTopBounds(), 0));
        Camera camera = stateEngine.getCamera();

        if (camera.frustum.boundsInFrustum(boundingBox)) {
            rightRowIsVisible = true;
        }
        return rightRowIsVisible;
    }

    /**
     * The result depends only on the current camera frustum; the passed position does not change
     * it.
     */
    public boolean canPanRight(float xPosition) {
        boolean room = true;
        int tempX = Math.round(xPosition);

        if (isRightEdgeVisible()) {
            room = false;
        }

        return room;
    }

    private boolean isLeftEdgeVisibleOLD() {
        boolean leftRowIsVisible = false;
        Camera camera = stateEngine.getCamera();

        if ((camera.frustum.pointInFrustum(getBottomLeftMapCorner()) || camera.frustum.pointInFrustum(getTopLeftMapCorner()) || camera.frustum.pointInFrustum(getLeftMiddle()))) {
            leftRowIsVisible = true;
        }
        return leftRowIsVisible;
    }

    private boolean isLeftEdgeVisible() {
        //returns true if Left edge is visible with a 2 pixel margin
        boolean leftRowIsVisible = false;
        // Mirrors the right-edge box: x spans one to two pixels left of the map-local left edge.
        BoundingBox boundingBox = new BoundingBox(new Vector3(getLeftBounds()-getOffsetX()-2, 0, 0), new Vector3(getLeftBounds()-getOffsetX()-1, getTopBounds(), 0));
        Camera camera = stateEngine.getCamera();

        if (camera.frustum.boundsInFrustum(boundingBox)) {
            leftRowIsVisible = true;
        }
        return leftRowIsVisible;
    }

    public boolean canPanLeft(float xPosition) {
        boolean room = true;
        int tempX = Math.round(xPosition);

        if (isLeftEdgeVisible()) {
            room = false;
        }

        return room;
    }

    private boolean isTopMapRowVisible() {
        boolean topRowIsVisible = false;
        Camera camera = stateEngine.getCamera();

        // Visible when any of the top-left corner, top-right corner or top middle lies inside the
        // camera frustum.
        if ((camera.frustum.pointInFrustum(getTopLeftMapCorner()) || camera.frustum.pointInFrustum(getTopRightMapCorner()) || camera.frustum.pointInFrustum(getTopMiddle()) )){
            topRowIsVisible = true;
        }
        return topRowIsVisible;
    }

        public boolean canPanUp(float yPosition) {
        boolean room = true;
        int tempY = Math.round(yPosition);

        if (isTopMapRowVisible()) {
            room = false;
        }

        return room;
    }

    private boolean isBottomMapRowVisible() {
        boolean bottomRowIsVisible = false;
        Camera camera = stateEngine.getCamera();

        // Uses the offset-adjusted bottom corners and getBottomMiddle, so all three points share
        // the same y.
        if ((camera.frustum.pointInFrustum(getBottomLeftMapCorner()) || camera.frustum.pointInFrustum(getBottomRightMapCorner()) || camera.frustum.pointInFrustum(getBottomMiddle()))) {
            bottomRowIsVisible = true;
        }
        return bottomRowIsVisible;
    }

    public boolean canPanDown(float yPosition){
        boolean room = true;
        int tempY = Math.round(yPosition);

        if(isBottomMapRowVisible()){
            room = false;
        }

        return room;
    }

    /**
     * Height of the HUD's top menu actor, read live from the StateEngine.
     */
    public int topMenuBounds() {
        return stateEngine.getHudUI().getTopMenu().getHeight();
    }

    public int getUIFudgeFactor() {
        return 25;
    }
}
