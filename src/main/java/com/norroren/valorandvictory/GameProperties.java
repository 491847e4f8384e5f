/*
 * Keeps the player's persisted settings in a libGDX Preferences store: on/off toggles for on-map
 * effects, a sound level and several speed values. Toggles and the sound level are read from the
 * store on every get call, and every put writes and flushes at once. The five speeds work
 * differently: the constructor parses them from stored strings into fields, the getters return
 * those cached fields, and only the AI movement and AI end-of-phase speeds have setters that
 * update both the field and the store.
 */
package com.norroren.valorandvictory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * This class is used for a persisted settings
 */
public class GameProperties {
    /**
     * Backing store for every toggle, the sound level and the speeds. Each put and getter pair
     * reaches the same entry through one of the key strings below.
     */
    private Preferences gamePreferences;
    /**
     * Renaming any key string leaves values saved under the old key unread, so their getters fall
     * back to their defaults.
     */
    private String OBJECTIVES_PREFERENCE = "objectives";
    private String BIRDS_PREFERENCE = "birds";
    private String SMOKE_PREFERENCE = "smoke";
    private String RAIN_PREFERENCE = "rain";
    private String NIGHT_PREFERENCE = "night";
    private String SNOW_PREFERENCE = "snow";
    private String CLOUDS_PREFERENCE = "clouds";
    private String SPEECH_PREFERENCE = "speech";
    private String DICE_PREFERENCE = "dice";

    private String WEATHER_PREFERENCE = "weather";

    private String SOUND_PREFERENCE = "sound";

    private float AIMovementSpeed;
    private float AIEndOfPhaseSpeed;

    private float combatSpeed;
    private float ATCombatSpeed;

    private float playerMovementSpeed;

    private Preferences prefsAnalytics;

    public GameProperties(){
        gamePreferences = Gdx.app.getPreferences("valorandvictory/valorandvictory_gameproperties");
        prefsAnalytics = Gdx.app.getPreferences("valor_analytics_prefs");
        // Speeds are stored as strings and parsed with Float.valueOf, so a stored value that is
        // not a number throws NumberFormatException while the object is being built. An unset key
        // takes the default string, e.g. "2.5" becomes 2.5f. The values are read only here, so
        // later writes to the store by other code are not seen.
        AIMovementSpeed = Float.valueOf(gamePreferences.getString("aimovementspeed","1"));
        AIEndOfPhaseSpeed = Float.valueOf(gamePreferences.getString("aiendofphasespeed","2.5"));
        combatSpeed = Float.valueOf(gamePreferences.getString("combatspeed","1.5"));
        ATCombatSpeed = Float.valueOf(gamePreferences.getString("atcombatspeed","1.5"));
        playerMovementSpeed = Float.valueOf(gamePreferences.getString("playermovementspeed","0.1"));
    }

    public void putShowObjectives(boolean showObjectives){
        gamePreferences.putBoolean(OBJECTIVES_PREFERENCE,showObjectives);
        // Flushing after each put writes the change out at once rather than waiting for a later
        // flush.
        gamePreferences.flush();
    }

    public Boolean getShowObjectives(){
        // Unlike the other toggle getters this returns a boxed Boolean. Unset toggles default to
        // true, so every effect starts switched on.
        return gamePreferences.getBoolean(OBJECTIVES_PREFERENCE,true);
    }

    public void putShowBirdsFlying(boolean showBirdsFlying){
        gamePreferences.putBoolean(BIRDS_PREFERENCE,showBirdsFlying);
        gamePreferences.flush();
    }

    public boolean getShowBirdsFlyingEffect(){
        return gamePreferences.getBoolean(BIRDS_PREFERENCE, true);
    }

    public void putShowSmokeEffect(boolean showSmokeEffect){
        gamePreferences.putBoolean(SMOKE_PREFERENCE, showSmokeEffect);
        gamePreferences.flush();
    }

    public boolean getShowSmokeEffect(){
        return gamePreferences.getBoolean(SMOKE_PREFERENCE, true);
    }

    public void putShowRainEffect(boolean showRainEffect){
        gamePreferences.putBoolean(RAIN_PREFERENCE, showRainEffect);
        gamePreferences.flush();
    }

    public void putShowSnowEffect(boolean showSnowEffect){
        gamePreferences.putBoolean(SNOW_PREFERENCE, showSnowEffect);
        gamePreferences.flush();
    }

    public boolean getShowRainEffect(){
        return gamePreferences.getBoolean(RAIN_PREFERENCE, true);
    }

    public void putShowCloudsEffect(boolean showCloudsEffect){
        gamePreferences.putBoolean(CLOUDS_PREFERENCE, showCloudsEffect);
        gamePreferences.flush();
    }

    public boolean getShowCloudsEffect(){
        return gamePreferences.getBoolean(CLOUDS_PREFERENCE, true);
    }

    public boolean getShowNightEffect(){
        return gamePreferences.getBoolean(NIGHT_PREFERENCE, true);
    }

    public void putShowNightEffect(boolean showNightEffect){
        gamePreferences.putBoolean(NIGHT_PREFERENCE, showNightEffect);
        gamePreferences.flush();
    }

    public boolean getShowWeatherEffect(){
        return gamePreferences.getBoolean(WEATHER_PREFERENCE, true);
    }

    public void putShowWeatherEffect(boolean showWeatherEffect){
        gamePreferences.putBoolean(WEATHER_PREFERENCE, showWeatherEffect);
        gamePreferences.flush();
    }

    public void putShowSpeechEffect(boolean showSpeechEffect){
        gamePreferences.putBoolean(SPEECH_PREFERENCE, showSpeechEffect);
        gamePreferences.flush();
    }

    public boolean getShowSpeechEffect(){
        return gamePreferences.getBoolean(SPEECH_PREFERENCE, true);
    }

    public void putShowDiceEffect(boolean showDiceEffect){
        gamePreferences.putBoolean(DICE_PREFERENCE, showDiceEffect);
        gamePreferences.flush();
    }

    public boolean getShowDiceEffect(){
        return gamePreferences.getBoolean(DICE_PREFERENCE, true);
    }

    public float getAIMovementSpeed() {
        return AIMovementSpeed;
    }

    /**
     * Updates the cached field and the stored string together, so the getter and the next
     * constructor agree.
     */
    public void setAIMovementSpeed(float AIMovementSpeed) {
        this.AIMovementSpeed = AIMovementSpeed;
        // String concatenation stores the float in Float.toString form, e.g. 1.5f becomes "1.5",
        // which Float.valueOf in the constructor reads back as the same value.
        gamePreferences.putString("aimovementspeed",""+AIMovementSpeed);
        gamePreferences.flush();
    }

    public float getAIEndOfPhaseSpeed() {
        return AIEndOfPhaseSpeed;
    }

    /**
     * Combat, AT combat and player movement speeds have no setter here, so they keep their stored
     * value or default for the life of this object.
     */
    public float getCombatSpeed() {
        return combatSpeed;
    }

    public float getATCombatSpeed() {
        return ATCombatSpeed;
    }

    public float getPlayerMovementSpeed() {
        return playerMovementSpeed;
    }

    public void setAIEndOfPhaseSpeed(float AIEndOfPhaseSpeed) {
        this.AIEndOfPhaseSpeed = AIEndOfPhaseSpeed;
        gamePreferences.putString("aiendofphasespeed",""+AIEndOfPhaseSpeed);
        gamePreferences.flush();
    }

    public void putSoundLevel(float soundLevel){
        // The sound level is stored as a native float, not as a string the way the speeds are.
        gamePreferences.putFloat(SOUND_PREFERENCE, soundLevel);
        gamePreferences.flush();
    }

    public float getSoundLevel(){
        // Defaults to 0.5f when no level has been saved.
        return gamePreferences.getFloat(SOUND_PREFERENCE, 0.5f);
    }
}
