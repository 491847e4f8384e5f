/*
 * Reports game events and crashes through the GameAnalytics library as one shared instance. On any
 * platform other than Android, initialize sets the build and device fields, binds the analytics
 * preferences (which first get a random user id if empty) and starts a session; on Android it does
 * nothing. sendAnalyticsProperty and the two progression helpers then submit events.
 * registerUncaughtExceptionHandler puts in a default handler that sends the crash, writes its
 * stack trace to the log file and then passes it on to whichever default handler was in place
 * before.
 */
package com.norroren.valorandvictory.Utilities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import de.golfgl.gdxgameanalytics.GameAnalytics;

public class Analytics extends GameAnalytics {


    private Thread.UncaughtExceptionHandler desktopUncaughtExceptionHandler;
    /**
     * The public constructor also assigns this field, so the most recently built object is the one
     * getInstance returns.
     */
    public static Analytics instance;


    public Analytics()
    {
        this.instance = this;
    }

    public static Analytics getInstance() {

        if (instance == null) {
            instance = new Analytics();

        }
        return instance;
    }
    public void initialize(String buildNumber)
    {
        if (!Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            // Runs before setPrefs so the store handed to the library already holds a user_id on
            // the first run.
            GamePreferences.getInstance().createAnalyticsData();
            setGameBuildNumber(buildNumber);
            setDevice("Desktop");
            setManufacturer("");
            setPlatformVersionString("1");
            setPrefs(GamePreferences.getInstance().getPrefsAnalytics());
            setGameKey("YOUR_GAME_KEY");
            setGameSecretKey("YOUR_GAME_SECRET_KEY");
            startSession();
        }
    }

    public void sendAnalyticsProperty(String property)
    {

        submitDesignEvent(property);
        // Flushing right after submitting sends each design event at once rather than leaving it
        // in the queue.
        flushQueueImmediately();
    }

    public void startProgressionEvent(String game)
    {
        // Keeps only the text after the last slash, so "scenarios/Ardennes" becomes "Ardennes";
        // with no slash lastIndexOf gives -1 and the whole string is kept.
        String gameName = game.substring(game.lastIndexOf("/") + 1);
        submitProgressionEvent(GameAnalytics.ProgressionStatus.Start ,gameName, "", "");
    }

    public void finishProgressionEvent(String game)
    {
        // Unlike startProgressionEvent, the name is passed unchanged.
        submitProgressionEvent(GameAnalytics.ProgressionStatus.Complete ,game, "", "");
    }

    public void registerUncaughtExceptionHandler() {

        // Returns early once a previous handler has been captured, so the wrapper is not put in a
        // second time over itself.
        if (desktopUncaughtExceptionHandler != null) return;

        desktopUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    // The synchronous send is used so the error event goes out before the previous
                    // handler may end the process.
                    sendThrowableAsErrorEventSync(e);
                    e.printStackTrace();
                    for (StackTraceElement te: e.getStackTrace()) {

                        Logger.getInstance().writeLogsToFile(te.toString());

                    }
                    Logger.getInstance().writeLogsToFile(e.getMessage());
                } catch (Throwable analyticsThrowable) {
                    // discard
                } finally {
                    // Runs whether or not reporting failed; if there was no earlier default
                    // handler, nothing further happens.
                    if (desktopUncaughtExceptionHandler != null) {
                        desktopUncaughtExceptionHandler.uncaughtException(t, e);
                    }
                }

            }
        });

    }

}
