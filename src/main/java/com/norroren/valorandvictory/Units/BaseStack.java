package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.AI.AIFireAssessmentData;
import com.norroren.valorandvictory.AI.AIGOAP.StackStatus;
import com.norroren.valorandvictory.AI.AIOpportunityFireAssessmentData;
import com.norroren.valorandvictory.AIgoap.astar.node.planner.ASGPlanner;
import com.norroren.valorandvictory.AIgoap.domain.GPlan;
import com.norroren.valorandvictory.AIgoap.domain.GState;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Default stack. Most type checks and fire and movement values return false, 0 or NONE here and
 * are overridden by stack subclasses. Units are keyed by integer, with a separate render order
 * deque.
 */
public class BaseStack implements IStack{
    protected StateEngine stateEngine ;
    protected StackStatus stackStatus = new StackStatus() ;
    protected GPlan stackPlan;
    protected ASGPlanner planner;
    protected GState gState;

    protected Map<Integer, BaseUnit> units;
    protected ArrayDeque<Integer> renderOrder;
    protected UnitStackProperties unitStackProperties;
    protected boolean showContentsOfStack; // show the images of unit types for unit cycling on unit click contact
    protected int numberHexRows; // number of hex rows for current map
    protected AIOpportunityFireAssessmentData aiOpportunityFireAssessmentData; //complex data regarding AI assessment of a unit stack for opportunity fire purposes
    protected AIFireAssessmentData aiFireAssessmentData; //complex data regarding AI assessment of a unit stack for firing purposes
    protected ArrayList<Hex> movementPath;
    public boolean isReversing() {
        return false;
    }
    public boolean isEqual(BaseStack compareStack)
    {
           return true;
    }






    protected int STACKSPACING = 3 ; // pixels for the spacing of units in a stack when rendering a stack
    protected float threatAssessment ;
    boolean reverseFlag;
    public BaseStack(String hexLocation, StateEngine stateEngine){
        this.stateEngine = stateEngine;
        // Requires a state engine with a map UI. Only the location string is stored here. Row and
        // column stay unset until setHexLocation parses them.
        numberHexRows = stateEngine.getMapUI().getNumberHexRows();
        Logger.getInstance().writeLogs("Initialize new Stack");
        unitStackProperties = new UnitStackProperties();
        unitStackProperties.setHexLocation(hexLocation);
        units = new HashMap<Integer, BaseUnit>() ;
        renderOrder = new ArrayDeque<Integer>() ;
        reverseFlag = false ;
    }

    /**
     * instanceof, so any subclass of VehicleStack also counts as a vehicle stack.
     */
    public boolean isVehicleStack(){
        // testing anything in the stack instead requires different logic and is especially problematic when we add in the planes
        // so set this flag or loop through the stack based on the type of stack being processed!
        return (this instanceof VehicleStack) ;
    }

    public boolean isAFVorTransportStack(){
        // testing anything in the stack instead requires different logic and is especially problematic when we add in the planes
        // so set this flag or loop through the stack based on the type of stack being processed!
        return false ;
    }

    public boolean isInfantryStack(){
        // instanceof, so any subclass of UnitStack also counts as an infantry stack.
        return (this instanceof UnitStack) ;
    }

    public boolean isAFVStack(){
        // testing anything in the stack instead requires different logic and is especially problematic when we add in the planes
        // so set this flag or loop through the stack based on the type of stack being processed!
        return false ;
    }

    public boolean isGunStack(){
        // testing anything in the stack instead requires different logic and is especially problematic when we add in the gliders and headquarters
        // so set this flag or loop through the stack based on the type of stack being processed!

        // basestack has no units so always return false,
        return false ;
    }

    public boolean isHeavyGunStack(){
        // basestack has no units so always return false,
        return false ;
    }

    public boolean isTransportStack(){
        // testing anything in the stack instead requires different logic and is especially problematic when we add in the planes
        // so set this flag or loop through the stack based on the type of stack being processed!
        return false ;
    }


    public boolean isSoftTransportStack() {
        return false ;
    }

    public boolean hasPassengers(){
        // basestack has no userunits yet so always return false,
        // theoretically is someone creates with passengers they will get checked when userUnits adeed
        return false ;
    }

    public boolean hasTowedGun(){
        // basestack has no userunits yet so always return false,
        // theoretically is someone creates with passengers they will get checked when userUnits adeed
        return false ;
    }


    public boolean canUnloadPassengers() {
        // stacks that carry passengers override this
        return false ;
    }

    public int getAdvanceHexes(){
        return 1 ;
    }

    public boolean canAdvance() {
        // per the rules infantry and towed guns can always advance, transports cannot (assault moving only), paratrooper gliders can unload while advancing
        // only transport stacks can override this logic, everyone else can always advance
        return true ;
    }

    public  Map<Integer, BaseUnit> getBaseUnits(){
        return units ;
    }

    public UnitStackProperties getUnitStackProperties() {
        return unitStackProperties;
    }

    public boolean isEmpty() {
        return units.isEmpty();
    }

    public int getStackCount() {
        int count = 0 ;
        // Null guard, so a stack without a unit map counts as 0.
        if (units != null){
            count = units.size();
        }
        return count ;
    }

    public boolean hasSelectedUnits() {
        return (getStackSelectedCount() > 0);
    }

    public int getStackSelectedCount() {
        int count = 0 ;
        if (units != null) {

            // move through the units to check each of their states
            for (BaseUnit unit : units.values()) {
                if (unit.isSelected()) {
                    count++;
                }
            }
        }
        return count ;
    }


    public boolean allUnitsCanMove() {
        boolean available = true ;
        if (units != null) {

            // move through the units to check each of their states
            for (BaseUnit unit : units.values()) {
                // One pinned, fired or finished unit makes the whole stack unavailable. An empty
                // stack returns true.
                if ((unit.isPinned())||(unit.isFired())||(unit.isFinishedMove())) {
                    available = false ;
                }
            }
        }
        return available ;   // hide the buttons if everything is pinned or fired
    }



    public float showContentsOfStack(){
       return showContentsOfStack(0);
    }

    public float showContentsOfStack(float yPosition){
        showContentsOfStack = true ;
        // The y position is returned unchanged. Only the show flag changes here.
        return yPosition ;
    }

    public void hideContentsOfStack(){
        hideContentsOfStack(0);
    }

    public void hideContentsOfStack(int yPosition){
        showContentsOfStack = false ;
    }

    public void dumpContents(){
        String text = "Stack";

        if (getUnitStackProperties().isMovedInTurn()) {
            text += " (moved)" ;
        }

        text += " @" + getHexLocation() + " includes:";

        System.out.println(text) ;
    }

    public void clear(){
        units.clear();
    }

    public void remove(){

        // remove the unitimages from stage and then release them from memory
        Iterator<BaseUnit> iter = units.values().iterator() ;
        while (iter.hasNext() ) {
            BaseUnit unit = iter.next();
            // Each unit is deleted before the map is cleared, so its images leave the stage first.
            unit.delete();
        }

        units.clear(); // now must release memory
        // Cleared with the units so the render order never refers to removed keys.
        renderOrder.clear(); // don't forget render order
    }

    public void setHexLocation(String hexLocation) {
        unitStackProperties.setHexLocation( hexLocation);
        // Location is "row,column", e.g. "3,7" gives row 3 and column 7. A missing comma or
        // non-numeric part throws.
        String[] coords = hexLocation.split(",") ;
        unitStackProperties.setRow(Integer.parseInt(coords[0]));
        unitStackProperties.setColumn(Integer.parseInt(coords[1]));
        hideContentsOfStack();
    }

    public String getHexLocation() {
        return unitStackProperties.getHexLocation();
    }


    public void setUnitStackandUnitsInStackHexLocation(String hexLocation) {
        // set all units in hex to a new location, used when moving stacks
        for (BaseUnit unit : units.values()) {
            // Units take the new location before the stack does.
            unit.setHexPosition(hexLocation);
        }

        setHexLocation(hexLocation);
        unitStackProperties.setHexLocation(hexLocation);
        String[] coords = hexLocation.split(",") ;
        unitStackProperties.setRow(Integer.parseInt(coords[0]));
        unitStackProperties.setColumn(Integer.parseInt(coords[1]));
        hideContentsOfStack();
    }


    public Nationality getAlignment() {
        return Nationality.NONE;
    }

    public void resetAllStatus() {
        // do nothing most items do not need to reset all status
    }

    public void resetMoveStatus() {
        // do nothing most items do not need to reset move status
    }

    public String saveStack(){
        String saveGame = "" ;


        return saveGame;
    }

    public boolean hasUnitsAvailableToMove(){
        boolean hasUnitsAvailableToMove = false ;

        // if units not finished moving, can attack, then they can try to move
        // let Path logic determine if they can actually move
        for (BaseUnit unit : units.values()) {
            // A unit counts if it has not finished moving and can still attack. Path logic decides
            // whether it can really move.
            if (!unit.isFinishedMove() && unit.canAttack()){
                hasUnitsAvailableToMove = true ;
            }
        }

        return hasUnitsAvailableToMove ;
    }

    public void setMovementPointsRemaining(int movementPointsUsed){

        // an assault move costs double movement points
        for (BaseUnit unit : units.values()) {
            if (unitStackProperties.isAssaultMove()){
                // An assault move records double the cost, e.g. 3 MP used is stored as 6.
                unit.setMovementUsed(movementPointsUsed*2) ;
            }else {
                unit.setMovementUsed(movementPointsUsed);
            }
        }

        // if assault move was used, then they exhausted movement even if they did not use all MP
        if (unitStackProperties.isAssaultMove()) {
            // Once set, the stack counts as having used an assault move even with MP left.
            unitStackProperties.setAlreadyMoveUsingAssaultMove(true);
        }
    }

    public int getSelectedMovementPointsRemaining() {
        // used by unitMovement routines
        // SupportStack method covers all of them and checks selection
        return getMovementPointsRemaining(true) ;
    }

    public int getMovementPointsRemaining(boolean selected) {
        // The default stack has no movement points. Stacks with units override this.
        return 0 ;
    }

    public int getMovementPointsRemaining(){
        // used by AI for stack
        return getMovementPointsRemaining(true) ;
    }

    public int getMovementPointsRemainingUsingAssault() {
        // used by unitMovement routines
        // SupportStack method covers all of them and checks selection
        // this returns the difference in MP for a move using assault vs the given number of MP so that the hexes labelled can toggle if possible

        // TODO:  ADD note so that DEV's realize that Infantry and Tow Guns alone can use Assault
        // Per Rule 5.21 Para 4, Wheeled and Tracked Vehicle Stacks, Towed Gun Stacks, and HQ Stacks cannot use assault move

        return 0 ;
    }

    public int getCombatMovementRange(){
        // used by unitCombat routines
        // SupportStack method covers all of them and checks selection
        return 0 ;
    }

    public void setMovementPath(ArrayList<Hex> path) {
        movementPath = path ;
    }

    public ArrayList<Hex> getMovementPath() {
        return movementPath ;
    }

    public void setTurnFinished() {
        for (BaseUnit unit : units.values()) {
            unit.setFinishedMove(true) ; // no more movement
        }
    }

    public void setReverse(boolean reverse) {
        reverseFlag = reverse ;
    }


    public boolean canEnterHex(Hex hex) {
        // used by Player and AI path finder routines to check if they can move into/through the hex
        // there is no separate AI verision because if the AI misses this then when the actual move happens it will fail, and break autoplay
        // so just apply fair rules to everyone

        // by default most items can enter any hex, people, transport, etc...
        boolean canEnterHex = true ;

        // heavy guns and vehicles cannot enter buildings
        if (hex.isBuilding()) {
            // a heavy gun cannot enter a building hex
            if (isGunStack()) {
                // Assumes any stack that reports isGunStack() is a VehicleStack with a top gun.
                GunUnit gun = ((VehicleStack)this).getTopGunInStack() ;
                if (gun.getGunType() == GunType.HEAVY) {

                    if (hex.isBuilding()) {
                        canEnterHex = false ;
                    }
                }
            } else {
              // Gun stacks skip this branch, so only heavy guns are kept out of buildings among
              // them. Every other vehicle stack is blocked.
              if (isVehicleStack()){
                  canEnterHex = false ;
              }
            }
        }

        // Soft Transport Stacks cannot enter a Hex containing Barbed Wire
        if (isSoftTransportStack() && hex.isBarbedWire()) {
            canEnterHex = false ;
        }

        return canEnterHex ;
    }

    public boolean hasUnitsAvailableToFire(){
        boolean hasUnitsAvailableToMove = false ;

        // any unit that can attack is available to fire
        for (BaseUnit unit : units.values()) {
            if (unit.canAttack()){
                hasUnitsAvailableToMove = true ;
            }
        }

        return hasUnitsAvailableToMove ;
    }

    public boolean hasUnpinnedUnits(){
        // called at start of PLAYER_ACTION and AI_ACTION phases to set Heroic Leadership which employs unpinned leaders for modifiers
        boolean hasUnpinnedUnits = false ;

        for (BaseUnit unit : units.values()) {
                // The first unpinned unit is enough, so the loop stops there.
                if (!unit.isPinned()){
                    hasUnpinnedUnits = true ;
                    break ;
                }
            }

        return hasUnpinnedUnits ;
    }


    /**
     * The selected flag is ignored here. Without a leader the modifier is 0.
     */
    public int getLeaderModifier(boolean selected){
        // called by all actions that have selected unit feedback
        // they engage getStackSelectedXXX which then calls this for leader modifiers
        // AI uses default getLeaderModifier which looks at entire stack
        return getLeaderModifier();
    }

    public int getLeaderModifier(){
        // if it makes it into this class we did not have a leader for the unit and the answer is always 0

        return 0 ;
    }

    public int getLeaderModifierForOpportunityFire(){
        int leaderModifier = 0 ; // default for those not having leaders

        return leaderModifier ;
    }


    // we are doing stack Fire Data now since each stack is now in effect a "unit" that executes one action
    public int getStackFireRange(){
        return 0 ;
    }

    public int getStackAPFP(){
        return 0 ;
    }

    public int getStackAPFP(float range){
        return 0 ;
    }

    public int getStackAPFP(float range, int facing){
        return 0 ;
    }

    public int getStackCloseAssaultAPFP(boolean attacking){

        int APFP = 0;
        // Sums every unit in the stack, selected or not. The flag picks the attacking or defending
        // value. An empty stack gives 0.
        for (BaseUnit unit : getBaseUnits().values()){
            if (attacking) {
                APFP+= unit.getCloseAssaultAttackingApfp();
            }else{
                APFP += unit.getCloseAssaultDefendingApfp() ;
            }
        }
        return APFP ;
    }


    public int getStackOpportunityAPFP(float range){
        // TODO: put in the code to call me and Fire Screen for Opportunity Fire assessments
        return 0 ;
    }

    // ATFP logic since we do not use abstract classes
    public ATFPRating getStackATFP(){
        return  ATFPRating.NONE ;
    }

    public boolean hasATFP(){
        return false ;
    }

    public ATFPRating getStackATFP(float range){
        return ATFPRating.NONE ;
    }

    public boolean hasATFP(float range){
        return false ;
    }

    public ATFPRating getStackATFP(float range, int facing){
        return ATFPRating.NONE ;
    }

    public boolean hasATFP(float range, int facing){
        return false ;
    }

    public boolean hasATFP(Hex targetHex){
        return false ;
    }

    // sounds for stacks
    public String getAPWeaponSound(){
            // AP and AT sounds both fall back to the stack weapon sound unless a subclass
            // overrides them.
            return getWeaponSound() ;
    }

    public String getATWeaponSound(){
        return getWeaponSound() ;
    }


    public String getWeaponSound(){

        String weapon = "VV_SFX_Weapons_MG34" ;
        return weapon ;
    }

    public String getWeaponSound(int facing){

        return getWeaponSound() ;
    }


    public int getStackSelectedUnitsAPFP(float range){
        return 0 ;
    }

    public int getStackSelectedUnitsAPFP(float range, int facing){
        return 0 ;
    }

    public ATFPRating getStackSelectedUnitsATFP(){
        // overridden by child for selected options
        return ATFPRating.NONE ;
    }

    public ATFPRating getStackSelectedUnitsATFP(float range){
        // overridden by child for selected options
        return ATFPRating.NONE ;
    }

    public ATFPRating getStackSelectedUnitsATFP(int facing){
        // overridden by child for selected options
        return ATFPRating.NONE ;
    }


    public int getStackAPFPForAIUse(float range) {
        return 0;
    }

    // for Opportunity FIRE
    public int getStackPotentialAPFP(float range){
        return 0 ;
    }

    public boolean areAllAvailiableUnitsInRange(float range){
        return true ;
    }

    public void deselectUnitsNotInRange(float range){
    }

    public void markSelectedUnitsAsFired(){
    }

    public float getThreatAssessment() {
        return threatAssessment;
    }

    public void setThreatAssessment(float threatAssessment) {
        this.threatAssessment = threatAssessment;
    }

    public int getEnemyStackAPFPFire() {
        return 0 ;
    }


    public AIOpportunityFireAssessmentData getAiOpportunityFireAssessmentData() {
        return aiOpportunityFireAssessmentData;
    }

    public void setAiOpportunityFireAssessmentData(AIOpportunityFireAssessmentData aiOpportunityFireAssessmentData) {
        this.aiOpportunityFireAssessmentData = aiOpportunityFireAssessmentData;
    }

    public AIFireAssessmentData getAiFireAssessmentData() {
        return aiFireAssessmentData;
    }

    public void setAiFireAssessmentData(AIFireAssessmentData aiFireAssessmentData) {
        this.aiFireAssessmentData = aiFireAssessmentData;
    }



    // leadership and rally logic
    public void rallyUnits(int leaderModifier, boolean autoRally){

        // go through all units and have them make a rally self attempt
        for (BaseUnit base : units.values()) {
            boolean rallied = false ;
            // Auto rally ignores the leader modifier.
            if (autoRally){
                rallied = base.autoRally();
            }else {
                rallied = base.rally(leaderModifier);
            }

            if (rallied) {
                // The rally icon is drawn at each rallied unit's own hex position.
                stateEngine.getEffectsManager().getCombatIcons().displayRallyImage(stateEngine.getHexLayer().getHexes().get(base.getHexPosition()));
            }
        }
    }

    public Image getTopUnitImage() {
        return null ;
    }

    public boolean canMakeAPAttack(String targetHex) {
        return false ;
    }

    public boolean canMakeATAttack(String targetHex) {
        return false ;
    }

    public boolean canMakeAnyAttack(String targetHex) {
        // The AT check runs only when no AP attack is possible.
        return canMakeAPAttack(targetHex) || canMakeATAttack(targetHex) ;
    }
    public StackStatus getStackStatus() {
        return stackStatus;
    }

    public void setStackStatus(StackStatus stackStatus) {
        this.stackStatus = stackStatus;
    }
    public GPlan getStackPlan() {
        return stackPlan;
    }

    public void setStackPlan(GPlan stackPlan) {
        this.stackPlan = stackPlan;
    }

    public ASGPlanner getPlanner() {
        return planner;
    }

    public void setPlanner(ASGPlanner planner) {
        this.planner = planner;
    }

    public GState getgState() {
        return gState;
    }

    public void setgState(GState gState) {
        this.gState = gState;
    }



}
