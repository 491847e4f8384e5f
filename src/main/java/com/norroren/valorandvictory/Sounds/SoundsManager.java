/*
 * A lazily created singleton that plays the game's sound effects and its looping background
 * tracks. Short effects come from the AssetManager and are tracked by the IDs Sound.play or loop
 * returns, so they can later be stopped or given a new volume. Vehicle movement, ambient and
 * weather tracks are Music objects streamed from local files. assignAssets must be called before
 * initializeMouseClick or playSound, which both read the manager. One static volume applies to
 * everything. The ambient track is muted when a first shot is fired, and each later playSound call
 * raises it a little.
 */
package com.norroren.valorandvictory.Sounds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitType;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SoundsManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static SoundsManager instance;
    /**
     * One-shot sounds by ID; entries leave only through stopPlayingSound or stopPlayingAllSounds.
     */
    private Map<Long, Sound> playingSounds;
    /**
     * Looping sounds by ID; only stopPlayingAllSounds stops and removes them.
     */
    private Map<Long, Sound> playingSoundsLoop;

    private Sound mouseclick;

    private Music s1;
    private Music s2;
    private Music s3;
    private Music s4;
    private Music s5;
    private Music s6;

    private Music ambientSound;

    private Music weatherSound;

    /**
     * Current ambient volume: stopAmbientSound sets it to zero, and each playSound call raises it
     * by 0.01, up to volume.
     */
    private float ambientSoundLevel = 0.0f;

    private static float volume = 1.0f;

    private AssetManager assetManager;

    /**
     * The six vehicle tracks are opened here, so the first getInstance call needs the Gdx audio
     * and file modules to be ready.
     */
    private SoundsManager() {
        playingSounds = new HashMap<Long, Sound>();
        playingSoundsLoop = new HashMap<Long, Sound>();
        
        s1 = Gdx.audio.newMusic(Gdx.files.local(getFullFilePath("VV_SFX_Vehicles_Armour-Move-Start")));
        s2 = Gdx.audio.newMusic(Gdx.files.local(getFullFilePath("VV_SFX_Vehicles_Armour-Move-Loop")));
        s3 = Gdx.audio.newMusic(Gdx.files.local(getFullFilePath("VV_SFX_Vehicles_Armour-Move-End")));

        s4 = Gdx.audio.newMusic(Gdx.files.local(getFullFilePath("VV_SFX_Vehicles_Truck-Move-Start")));
        s5 = Gdx.audio.newMusic(Gdx.files.local(getFullFilePath("VV_SFX_Vehicles_Truck-Move-Loop")));
        s6 = Gdx.audio.newMusic(Gdx.files.local(getFullFilePath("VV_SFX_Vehicles_Truck-Move-End")));
    }

    public static SoundsManager getInstance() {

        if (instance == null) instance = new SoundsManager();

        return instance;
    }

    public void assignAssets(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void initializeMouseClick() {
        // Needs assignAssets first, with the click sound already loaded under its full path key.
        mouseclick = assetManager.get(getFullFilePath("VV_SFX_UI_Click"), Sound.class);
    }

    /**
     * The loop track is set to repeat before the start track plays, so once the completion
     * listener starts it, it keeps going until stopArmourMoveSound.
     */
    public void playArmourMoveSound() {
        s2.setLooping(true);
        s1.play();
        s1.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                s2.play();
            }
        });
    }

    public void playTruckMoveSound() {
        s5.setLooping(true);
        s4.play();
        s4.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                s5.play();
            }
        });
    }

    /**
     * The first shot in a fire phase mutes the ambient track, plays the aggressive cue and sets
     * the first-fire flag. The first shot in a defensive-fire or move phase plays the defensive
     * cue and sets the defensive flag. Both branches need neither flag to be set, so whichever cue
     * plays first blocks the other until the StateEngine clears its flags. PBEM games play neither
     * cue.
     */
    public void playFirstFire(StateEngine stateEngine) {
        if ((stateEngine.getPhase().equals(Phase.AXIS_FIRE_PHASE)
                || stateEngine.getPhase().equals(Phase.ALLIED_FIRE_PHASE)) && !stateEngine.isPBEMGame()
                && !stateEngine.isFirstFirePhaseFire() && !stateEngine.isFirstDefensivePhaseFire()) {
            stopAmbientSound();
            playSound("VV_Music_Score_FirstWeaponFired-Aggressive", false);
            stateEngine.setFirstFirePhaseFire(true);
        } else if ((stateEngine.getPhase().equals(Phase.AXIS_DEFENSIVE_FIRE_PHASE)
                || stateEngine.getPhase().equals(Phase.ALLIED_DEFENSIVE_FIRE_PHASE)
                || stateEngine.getPhase().equals(Phase.AXIS_MOVE_PHASE)
                || stateEngine.getPhase().equals(Phase.ALLIED_MOVE_PHASE)) && !stateEngine.isPBEMGame()
                && !stateEngine.isFirstFirePhaseFire() && !stateEngine.isFirstDefensivePhaseFire()) {
            stopAmbientSound();
            playSound("VV_Music_Score_FirstWeaponFired-Defensive", false);
            stateEngine.setFirstDefensivePhaseFire(true);
        }
    }

    /**
     * Each vehicle set is handled on its own: if its start or loop track is playing, both stop and
     * its end track plays once. When nothing is moving, no end sound plays.
     */
    public void stopArmourMoveSound() {
        if (s1.isPlaying() || s2.isPlaying()) {
            s1.stop();
            s2.stop();
            s3.play();
        }
        if (s4.isPlaying() || s5.isPlaying()) {
            s4.stop();
            s5.stop();
            s6.play();
        }
    }

    public void playMouseClick() {
        mouseclick.play();
    }

    /**
     * For example, "VV_SFX_UI_Click" becomes "/assets/sounds/VV_SFX_UI_Click.wav". That string
     * serves both as the AssetManager key and as the local Music path.
     */
    private String getFullFilePath(String fileName) {
        return "/assets/sounds/" + fileName + ".wav";
    }

    /**
     * An empty name leaves the current weather track as it is. The old track is disposed before
     * the new one opens, so at most one weather loop plays. Any exception is swallowed.
     */
    public void playWeatherSound(String sound) {
        try {
            if (sound.length() > 0) {

                if (weatherSound != null) weatherSound.dispose();
                weatherSound = Gdx.audio.newMusic(Gdx.files.local(getFullFilePath(sound)));
                weatherSound.setVolume(volume);
                weatherSound.setLooping(true);
                weatherSound.play();
              
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * nextInt(3) gives 0, 1 or 2, and each value picks one of the three explosions. The method
     * returns playSound's ID, or 0 on failure.
     */
    public long playExplosion() {
        long newSoundID = 0;

        try {
            Random diceRoller = new Random();

            int diceResult = diceRoller.nextInt(3);

            if (diceResult == 0) {
                newSoundID = playSound("VV_SFX_Vehicles_Explosion-01",false);
            } else if (diceResult == 1) {
                newSoundID = playSound("VV_SFX_Vehicles_Explosion-02",false);
            } else {
                newSoundID = playSound("VV_SFX_Vehicles_Explosion-03",false);
            }
        } catch (Exception e) {
        }

        return newSoundID;
    }

    /**
     * Works like playWeatherSound, but also resets ambientSoundLevel to full volume, so the next
     * playSound calls have nothing to raise.
     */
    public void playAmbientSound(String sound) {
        try {
            if (sound.length() > 0) {

                if (ambientSound != null) ambientSound.dispose();
                ambientSound = Gdx.audio.newMusic(Gdx.files.local(getFullFilePath(sound)));
                ambientSound.setVolume(volume);
                ambientSoundLevel = volume;
                ambientSound.setLooping(true);
                ambientSound.play();
              
            }
        } catch (Exception e) {
        }
    }

    public void stopWeatherSound() {
        if (weatherSound != null) {
            weatherSound.stop();
        }
    }

    /**
     * Mutes the track rather than stopping it, so it keeps playing and playSound can bring it back
     * up. With volume 1.0 it is at 0.5 after 50 calls and full after 100.
     */
    public void stopAmbientSound() {
        if (ambientSound != null) {
            ambientSound.setVolume(0.0f);
            ambientSoundLevel = 0.0f;
        }
    }

    public long playSound(String sound, boolean loop) {

        // The ambient step happens even when the name is empty or the lookup fails.
        ambientSoundLevel += .01;

        if (ambientSoundLevel > volume) ambientSoundLevel = volume;

        if (ambientSound != null) {
            ambientSound.setVolume(ambientSoundLevel);
        }

        // Returns 0 for an empty name or any failure, such as a sound that is not loaded.
        long newSoundID = 0;

        try {
            if (sound.length() > 0) {
                Sound newSound = assetManager.get(getFullFilePath(sound), Sound.class);

                if (loop) {
                    newSoundID = newSound.loop(volume);
                    playingSoundsLoop.put(newSoundID, newSound);
                } else {
                    newSoundID = newSound.play(volume);
                    playingSounds.put(newSoundID, newSound);
                }

            }
        } catch (Exception e) {
        }

        return newSoundID;
    }

    public void selectUnitClick(UnitType type) {
        if (type.equals(UnitType.AFV)) {
            playSound("VV_SFX_UI_Select_Vehicle", false);
        } else {
            playSound("VV_SFX_UI_Select_Human", false);
        }
    }

    /**
     * Only one-shot IDs are found here; a looping ID is ignored.
     */
    public void stopPlayingSound(long ID) {
        if (playingSounds.containsKey(ID)) {
            Sound sound = playingSounds.remove(ID);
            sound.stop();
        }
    }

    /**
     * Stops and forgets every tracked sound, stops the ambient track and ends vehicle movement
     * with its end sound. The weather track keeps playing.
     */
    public void stopPlayingAllSounds() {

        for (Map.Entry<Long, Sound> entry : playingSounds.entrySet()) {
            entry.getValue().stop();
        }
        
        for (Map.Entry<Long, Sound> entry : playingSoundsLoop.entrySet()) {
            entry.getValue().stop();
        }
        
        playingSounds.clear();
        playingSoundsLoop.clear();
 
       if (ambientSound != null) ambientSound.stop();

        stopArmourMoveSound();
    }

    public void setVolume(float volume) {

        // Stored first so that later play calls use the new level; every tracked sound and track
        // is then set to it.
        SoundsManager.volume = volume;

        for (Map.Entry<Long, Sound> entry : playingSounds.entrySet()) {
            long key = entry.getKey();
            Sound sound = entry.getValue();
            sound.setVolume(key, volume);
        }

        for (Map.Entry<Long, Sound> entry : playingSoundsLoop.entrySet()) {
            entry.getValue().setVolume(entry.getKey(), volume);
        }

        s1.setVolume(volume);
        s2.setVolume(volume);
        s3.setVolume(volume);
        s4.setVolume(volume);
        s5.setVolume(volume);
        s6.setVolume(volume);
        
        if (ambientSound != null) ambientSound.setVolume(volume);

        if (weatherSound != null) weatherSound.setVolume(volume);
    }

    /**
     * Gets movement sound for unit
     * @param type UnitType for unit
     * @return long id of sound
     */
    public long playVehicleMovementSound(UnitType type) {
        // Only the GUN branch returns a real ID. AFV and other units use Music tracks that are not
        // tracked by ID, so they return 0 and are stopped through stopArmourMoveSound.
        long id = 0;
        if (type == UnitType.GUN) {
            id = playSound("VV_SFX_Movement_Human_Grass", false);
        } else if (type == UnitType.AFV) {
            playArmourMoveSound();
        } else {
            playTruckMoveSound();
        }
        return id;
    }

    /**
     * Plays moving sound for hex
     * 
     * @param hex Hex unit is moving to
     */
    public void playMovementSound(Hex hex) {

        // Terrain is checked in this order: road, stream, woods, building, then grass. So a hex
        // that is both road and woods plays the road sound.
        if (hex.isRoad()) {
            playSound("VV_SFX_Movement_Human_Road", false);
        } else if (hex.isStream()) {
            playSound("VV_SFX_Movement_Human_Water", false);
        } else if (hex.isWoods()) {
            playSound("VV_SFX_Ambience_Forest", false);
        } else if (hex.isBuilding()) {
            Random diceRoller = new Random();

            // Gives 1 to 15, so the dog plays with a 1 in 15 chance and the indoor step otherwise.
            int diceResult = diceRoller.nextInt(15) + 1;

            if (diceResult == 1) {
                playSound("VV_SFX_Ambience_Dog", false);
            } else {
                playSound("VV_SFX_Movement_Human_Indoor", false);
            }
        } else {
            playSound("VV_SFX_Movement_Human_Grass", false);
        }
    }

}
