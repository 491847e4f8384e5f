/*
 * Keeps persistent settings and builds file locations for the game. Two libGDX Preferences stores
 * are opened when the class loads: one for general settings and one for analytics. Getters supply
 * defaults, and every setter flushes at once. The location methods join "valorandvictory/" with an
 * InstalledFolder path and return external-storage handles, except for the built-in scenarios,
 * which are local. All members are static; getInstance returns an object that holds no state.
 */
package com.norroren.valorandvictory.Utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.norroren.valorandvictory.SetUp.Install.InstalledFolder;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class GamePreferences
{

    private static GamePreferences instance;
    /**
     * Static initializers run on first use of the class, so Gdx.app must already exist at that
     * point.
     */
    private static Preferences prefs = Gdx.app.getPreferences("valorandvictory/valorandvictory_prefs");
    private static Preferences prefsAnalytics = Gdx.app.getPreferences("valorandvictory/valorandvictory_prefs_analytics_prefs");

    private GamePreferences()
    {

    }

    public static GamePreferences getInstance() {

        if (instance == null) {
            instance = new GamePreferences();
        }
        return instance;
    }


    public static void saveWindowSize(int width, int height)
    {
        prefs.putInteger("screensize_width", width);
        prefs.putInteger("screensize_height", height);

        prefs.flush();
    }
    /**
     * With nothing saved, it falls back to the current display mode's size.
     */
    public static Vector2 getWindowSize()
    {
        Vector2 windowSize = new Vector2(prefs.getInteger("screensize_width", Gdx.graphics.getDisplayMode().width),
                prefs.getInteger("screensize_height", Gdx.graphics.getDisplayMode().height));

        return windowSize;
    }
    public static void saveFullScreen (boolean fullscreen)
    {
        prefs.putBoolean("fullscreen", fullscreen);
        prefs.flush();
    }
    public static boolean isPlayingIntroductoryMusic ()
    {
        return  prefs.getBoolean("playintroductorymusic",true);
    }
    public static void playIntroductoryMusic (boolean playMusic)
    {
        prefs.putBoolean("playintroductorymusic",playMusic);
        prefs.flush();
    }
    public static void setLanguage (String language)
    {
        prefs.putString("language",language);
        prefs.flush();
    }
    public static String getLanguage()
    {
        return prefs.getString("language","");
    }
    /**
     * Despite the parameter name, this stores the hide-advanced-instructions flag.
     */
    public static void hideAdvancedInstructions (boolean fullscreen)
    {
        prefs.putBoolean("hideadvancedinstructions", fullscreen);
        prefs.flush();
    }
    public static boolean isHideAdvancedInstructions ()
    {
        return  prefs.getBoolean("hideadvancedinstructions",false);
    }
    public static boolean isFullScreen()
    {
        // Defaults to true, so the game runs fullscreen until a false value is saved.
        return  prefs.getBoolean("fullscreen",true);
    }
    public static FileHandle getScenariosLocation()
    {
        // Local storage, unlike every other location here, which uses external storage.
        return Gdx.files.local("assets/scenarios");
    }
    public static FileHandle getCustomBattleLocation()
    {
        String customFolder = "valorandvictory/" + InstalledFolder.CUSTOM_SCENARIOS.getPath();
        return Gdx.files.external(customFolder);
    }
    public static FileHandle getPBEMScenariosLocation()
    {
        String pbemFolder = "valorandvictory/" + InstalledFolder.PBEM.getPath();
        return Gdx.files.external(pbemFolder);
    }
    /**
     * The name is the current time in milliseconds plus ".png", so each capture gets its own file
     * unless two land in the same millisecond.
     */
    public static FileHandle getSaveScreenShotsFileLocation()
    {
        Date date = new Date(TimeUtils.millis());
        String screenshotFile = ( date.getTime() + ".png");
        String fullPath = "valorandvictory/" + InstalledFolder.SCREENSHOTS.getPath() + "/" + screenshotFile;
        return Gdx.files.external(fullPath);
    }
    public static FileHandle getSaveScenarioZipFileLocation()
    {
        String path = "valorandvictory/" + InstalledFolder.EDITOR_EXPORT.getPath();
        return Gdx.files.external(path);
    }
    /**
     * Returns a String ending in "/" rather than a FileHandle; callers append the file name.
     */
    public static String getSaveGamesFileLocation()
    {
        String saveGamePath = "valorandvictory/" + InstalledFolder.SAVED_GAMES.getPath() + "/";
        return saveGamePath;
    }
    public static FileHandle getUnZIPScenarioFileLocation(String name)
    {
        String path = "valorandvictory/" + InstalledFolder.CUSTOM_SCENARIOS.getPath() + "/" + name;
        return Gdx.files.external(path);
    }
    /**
     * Overload that adds ".zip": "campaign" gives valorandvictory/<EDITOR_EXPORT>/campaign.zip.
     */
    public static FileHandle getSaveScenarioZipFileLocation(String zipFileName)
    {
        String path = "valorandvictory/" + InstalledFolder.EDITOR_EXPORT.getPath() + "/" + zipFileName + ".zip";
        return Gdx.files.external(path);
    }
    public static FileHandle getFileToZipFileLocation(String folderName)
    {
        String path = "valorandvictory/" + InstalledFolder.EDITOR_DRAFT.getPath() + "/" + folderName;
        return Gdx.files.external(path);
    }
    public static FileHandle getLoadScenarioZipFileLocation()
    {
        String path = "valorandvictory/" + InstalledFolder.EDITOR_IMPORT.getPath();
        return Gdx.files.external(path);
    }
    /**
     * Each scenario has its own folder named after it: "alpha" gives
     * <CUSTOM_SCENARIOS>/alpha/alpha.dat. The PNG and the editor-draft variants below use the same
     * layout.
     */
    public static FileHandle getSaveScenarioToGameDATFileLocation(String filename)
    {
        String fullPath = "valorandvictory/" + InstalledFolder.CUSTOM_SCENARIOS.getPath() + "/"+ filename + "/" + filename + ".dat";
        return Gdx.files.external(fullPath);

    }
    public static FileHandle getSaveScenarioToGamePNGFileLocation(String filename)
    {
        String fullPath = "valorandvictory/" + InstalledFolder.CUSTOM_SCENARIOS.getPath() + "/"+ filename + "/" + filename + ".png";
        return Gdx.files.external(fullPath);

    }
    public static FileHandle getSaveScenarioDATFileLocation(String filename)
    {
        String path = "valorandvictory/" + InstalledFolder.EDITOR_DRAFT.getPath() + "/"+ filename + "/" + filename +".dat";
        return Gdx.files.external(path);
    }
    public static FileHandle getSaveScenarioPNGFileLocation(String filename)
    {
        String path = "valorandvictory/" + InstalledFolder.EDITOR_DRAFT.getPath() + "/" + filename + "/" + filename + ".png";
        return Gdx.files.external(path);
    }
    public static FileHandle getImportScenarioFileLocation()
    {
        String path = "valorandvictory/" + InstalledFolder.EDITOR_IMPORT.getPath();
        return Gdx.files.external(path);
    }
    public static FileHandle getSaveScenarioFileLocation()
    {
        String path = "valorandvictory/" + InstalledFolder.EDITOR_DRAFT.getPath();
        return Gdx.files.external(path);
    }
    /**
     * Always the same log.txt, so the Logger appends to one file across runs.
     */
    public static FileHandle getSaveLogFileLocation()
    {
        Date date = new Date(TimeUtils.millis());
        return Gdx.files.external("valorandvictory/" + InstalledFolder.LOGS.getPath() + "/log.txt");
    }
    public static void logToConsole(boolean log)
    {
        prefs.putBoolean("logtoconsole",log);
        prefs.flush();
    }
    public static boolean isLogToConsole()
    {
        return  prefs.getBoolean("logtoconsole",false);
    }
    public static void logToFile(boolean log)
    {
        prefs.putBoolean("logtofile",log);
        prefs.flush();
    }
    public static boolean isLogToFile()
    {
        return  prefs.getBoolean("logtofile",false);
    }
    public static void logToInDevConsole(boolean log)
    {
        prefs.putBoolean("logtodevconsole",log);
        prefs.flush();
    }
    public static boolean isLogToDevConsole()
    {
        return  prefs.getBoolean("logtodevconsole",false);
    }
    /**
     * Checks whether the whole analytics store is empty, not the user_id key alone. Only on an
     * empty store is a random UUID written and flushed, so the id stays the same across later
     * runs.
     */
    public static void createAnalyticsData()
    {

        Map tmpmap = prefsAnalytics.get();
        if (tmpmap.isEmpty())
        {
            UUID uuid = UUID.randomUUID();
            String randomUUIDString = uuid.toString();
            prefsAnalytics.putString("user_id",randomUUIDString);
            prefsAnalytics.flush();
        }
    }
    public static Preferences getPrefsAnalytics()
    {
        // Returns the shared store itself, which initialize hands to the analytics library.
        return prefsAnalytics;
    }
}
