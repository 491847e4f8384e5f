/*
 * Owns one instance of each map effect and switches them on and off for the rest of the game. The
 * constructor builds every effect against the shared StateEngine and then calls
 * initializeEffectsState. That method copies the saved display settings from the game properties
 * and applies the smoke and weather settings. The start/stop pairs for smoke, birds and weather
 * write their state back to those properties. The one-shot combat effects (dice, tracers, flashes,
 * explosions, gun smoke) are placed from a Hex and added as actors to one of the engine's stages.
 */
package com.norroren.valorandvictory.Effects;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;

public class EffectsManager {

    private StateEngine stateEngine;
    /**
     * Each of these flags starts true; initializeEffectsState overwrites smoke, bird, dice, speech
     * and weather from the game properties.
     */
    private boolean smokeEffects = true;
    private boolean cloudEffects = true;
    private boolean birdEffects = true;
    private boolean diceEffects = true;
    private boolean speechEffects = true;
    private boolean rainEffects = true;
    private boolean snowEffects = true;
    private boolean weatherEffects = true;
    private boolean nightEffects = true;

    private BirdsFlying birdsFlying;
    private ChimneySmokeEffect chimneySmokeEffect;
    private RainEffect rainEffect;
    private SnowEffect snowEffect;
    private DiceEffect diceEffect;
    private GunsFiringEffect gunsFiringEffect;
    private GunsFiringEffect gunsFiringEffect2;
    private MuzzleFlash muzzleFlash;
    private MgFlash mgFlash;
    private long soundID;
    private NightEffect nightEffect;
    private SmokeManager smokeManager;
    private Explosions explosions;
    private CombatResultsTextEffect combatResultsTextEffect;
    private CombatIcons combatIcons;
    private GunSmoke gunSmoke;

    public EffectsManager(StateEngine stateEngine) {

        this.stateEngine = stateEngine;

        //initialize effects
        birdsFlying = new BirdsFlying(stateEngine);
        chimneySmokeEffect = new ChimneySmokeEffect(stateEngine);
        rainEffect = new RainEffect(stateEngine);
        diceEffect = new DiceEffect(stateEngine);
        gunsFiringEffect = new GunsFiringEffect(stateEngine);
        gunsFiringEffect2 = new GunsFiringEffect(stateEngine);
        snowEffect = new SnowEffect(stateEngine);
        nightEffect = new NightEffect(stateEngine);
        muzzleFlash = new MuzzleFlash();
        mgFlash = new MgFlash();
        smokeManager = new SmokeManager(stateEngine);
        explosions = new Explosions();
        combatResultsTextEffect = new CombatResultsTextEffect(stateEngine);
        combatIcons = new CombatIcons(stateEngine);
        gunSmoke = new GunSmoke();
        // Runs last because setSmokeEffect and setWeatherEffect call into chimneySmokeEffect,
        // rainEffect and snowEffect, which must already exist by then.
        initializeEffectsState();
    }

    /**
     * Reads each saved setting into its flag. Only smoke and weather are applied here, through
     * their setters, which also write the value back. The bird, dice and speech flags are only
     * stored.
     */
    public void initializeEffectsState() {

        smokeEffects = stateEngine.getGameProperties().getShowSmokeEffect();
        setSmokeEffect(smokeEffects);

        birdEffects = stateEngine.getGameProperties().getShowBirdsFlyingEffect();

        diceEffects = stateEngine.getGameProperties().getShowDiceEffect();

        speechEffects = stateEngine.getGameProperties().getShowSpeechEffect();

        weatherEffects = stateEngine.getGameProperties().getShowWeatherEffect();
        setWeatherEffect(weatherEffects);

    }

    //CLOUD EFFECT//////////////////////////////////////////////////////////////////////

    public void setCloudEffect(boolean newCloudEffect) {

        // Cloud, bird and night effects all go through playAmbientSound, and stopAmbientSound
        // takes no name, so stopping clouds or birds is not tied to one named loop.
        if (newCloudEffect) {
            startCloudEffect();
        } else {
            stopCloudEffect();
        }

    }

    private void startCloudEffect() {
        stateEngine.getHudUI().getCloudEffect().start();
        SoundsManager.getInstance().playAmbientSound("VV_SFX_Ambience_Birds-Loop");
    }

    private void stopCloudEffect() {
        SoundsManager.getInstance().stopAmbientSound();
        stateEngine.getHudUI().getCloudEffect().stop();
    }

    //SMOKE EFFECT//////////////////////////////////////////////////////////////////////

    public void setSmokeEffect(boolean smokeEffect) {

        if (smokeEffect) {
            startSmokeEffect();
        } else {
            stopSmokeEffect();
        }

    }

    public void startSmokeEffect() {
        // The property is written before the chimney smoke starts, so the saved setting matches
        // what is running.
        stateEngine.getGameProperties().putShowSmokeEffect(true);
        chimneySmokeEffect.start();
    }

    public void stopSmokeEffect() {
        stateEngine.getGameProperties().putShowSmokeEffect(false);
        chimneySmokeEffect.stop();
    }

    //BIRD EFFECTS//////////////////////////////////////////////////////////////////////

    public void setBirdEffects(boolean birdEffects) {
        if (birdEffects) {
            startBirdsEffect();
        } else {
            stopBirdsEffect();
        }
    }

    public void startBirdsEffect() {
        SoundsManager.getInstance().playAmbientSound("VV_SFX_Ambience_Birds-Loop");
        // The bird loop is requested before the birds start, and the setting is saved afterwards;
        // stopBirdsEffect keeps the same order.
        birdsFlying.start();
        stateEngine.getGameProperties().putShowBirdsFlying(true);
    }

    public void stopBirdsEffect() {
        SoundsManager.getInstance().stopAmbientSound();
        birdsFlying.stop();
        stateEngine.getGameProperties().putShowBirdsFlying(false);
    }

    //RAIN EFFECT//////////////////////////////////////////////////////////////////////

    public void startRainEffect() {
        rainEffect.start();
    }

    public void stopRainEffect() {
        rainEffect.stop();
    }

    //SNOW EFFECT//////////////////////////////////////////////////////////////////////

    public void startSnowEffect() {
        snowEffect.start();
    }

    public void stopSnowEffect() {
        snowEffect.stop();
    }

    //WEATHER EFFECTS//////////////////////////////////////////////////////////////////////

    public void setWeatherEffect(boolean weatherEffect) {
        // Starts or stops the effects first and then records the choice in the game properties on
        // both branches.
        if (weatherEffect) {
            startWeatherEffect();
            stateEngine.getGameProperties().putShowWeatherEffect(true);
        } else {
            stopWeatherEffect();
            stateEngine.getGameProperties().putShowWeatherEffect(false);
        }
    }

    public void startWeatherEffect() {

        stateEngine.getGameProperties().putShowWeatherEffect(true);
        // Picks the effect from the engine's weather string. "rain", "snow" and "cloudy" each
        // start only the matching effect, and any other non-null value stops all three. A null
        // weather leaves whatever is running untouched.
        if (stateEngine.getWeather() != null) {
            if (stateEngine.getWeather().equals("rain")) {
                startRainEffect();
            } else if (stateEngine.getWeather().equals("snow")) {
                startSnowEffect();
            } else if (stateEngine.getWeather().equals("cloudy")) {
                startCloudEffect();
            }

            else {
                stopAllWeatherEffects();
            }
        }

    }

    /**
     * Stops rain, snow and cloud together; going through stopCloudEffect also stops the ambient
     * sound.
     */
    private void stopAllWeatherEffects() {
        stopRainEffect();
        stopSnowEffect();
        stopCloudEffect();
    }

    public void stopWeatherEffect() {
        stopAllWeatherEffects();
    }

    //NIGHT EFFECT//////////////////////////////////////////////////////////////////////

    public void startNightEffect() {
        // nightEffect is already on the weather stage from its constructor, so starting it only
        // sets its flag.
        SoundsManager.getInstance().playAmbientSound("VV_SFX_Ambience_Night-Loop");
        nightEffect.start();
    }



    //ADDITIONAL EFFECTS///////////////////////////////////////////////////////////////

    public void startRedDiceEffect(int number) {
        diceEffect.rollRedDice(number);
    }

    public void startBlueDiceEffect(int number) {
        diceEffect.rollBlueDice(number);
    }

    public void startGunFiringEffect(Hex startHex, Hex finishHex) {
        // The same tracer actor is reused for every shot, so a new call restarts its animation
        // from the first points, and adding it again does not make a second copy.
        gunsFiringEffect.start(startHex, finishHex);

        stateEngine.getStages().getEffectsStage().addActor(gunsFiringEffect);
    }

    public void startAssaultFiringEffect(Hex startHex, Hex finishHex) {
        gunsFiringEffect.start(startHex, finishHex);
        stateEngine.getStages().getEffectsStage().addActor(gunsFiringEffect);

        // The second tracer runs the reverse line, from the target back to the start hex, so the
        // two hexes appear to fire at each other.
        gunsFiringEffect2.start(finishHex, startHex);
        stateEngine.getStages().getEffectsStage().addActor(gunsFiringEffect2);

    }

    public void startExplosion(Hex hex) {
        // Each one-shot sprite goes at the hex's UI position minus the display helper's offset,
        // shifted by a fixed amount per sprite. A hex at (500, 300) with offset (100, 50) puts the
        // explosion at (375, 205). Explosions go on the vehicle stage, and the flashes and gun
        // smoke go on the map additions stage.
        explosions.setPosition(hex.getHexUIPosition().x - 25 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y - 45 - stateEngine.getDisplayHelper().getOffsetY());
        stateEngine.getStages().getVehicleStage().addActor(explosions);
    }

    public void startMuzzleFlash(Hex hex) {
        muzzleFlash.setPosition(hex.getHexUIPosition().x - 40 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y - 60 - stateEngine.getDisplayHelper().getOffsetY());
        stateEngine.getStages().getMapAdditionsStage().addActor(muzzleFlash);
    }

    public void startMGFlash(Hex hex) {
        mgFlash.setPosition(hex.getHexUIPosition().x + 15- stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y - 10- stateEngine.getDisplayHelper().getOffsetY());
        stateEngine.getStages().getMapAdditionsStage().addActor(mgFlash);
    }

    public void startGunSmoke(Hex hex) {
        gunSmoke.setPosition(hex.getHexUIPosition().x + 30 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y - 30 - stateEngine.getDisplayHelper().getOffsetY());
        stateEngine.getStages().getMapAdditionsStage().addActor(gunSmoke);
    }

    /**
     * Stops and detaches both tracers and mgFlash; the muzzle flash, explosion and gun smoke
     * actors are not removed here.
     */
    public void stopGunFiringEffect() {
        gunsFiringEffect.stop();
        gunsFiringEffect.remove();
        gunsFiringEffect2.stop();
        gunsFiringEffect2.remove();
        mgFlash.stop();
        mgFlash.remove();
    }

    public SmokeManager getSmokeManager() {
        return smokeManager;
    }

    public CombatResultsTextEffect getCombatResultsTextEffect() {
        return combatResultsTextEffect;
    }

    public CombatIcons getCombatIcons() {
        return combatIcons;
    }
}
