/*
 * Desktop-only logger, reached through getInstance, that writes messages to a log file, the
 * console or both according to two flags kept in GamePreferences. Constructing it deletes any
 * existing log file and loads the flags. changeLogging flips a flag and saves it back, and
 * writeLogs checks the flags on every call. On other platforms no file is opened and writeLogs,
 * changeLogging and the preference methods do nothing, so both flags stay false.
 */
package com.norroren.valorandvictory.Logging;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norroren.valorandvictory.SetUp.Install.InstalledFolder;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.GamePreferences;

/**
 * Custom logging class which can be used to log errors to the log.txt
 *File is wiped irrespective of logging level
 */
public class Logger {

    private FileHandle logFile;
    private boolean logLevelToConsole;
    private boolean logToInGameConsole;
    private boolean logLevelToFile;
    private StateEngine stateEngine;
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static Logger instance;

    public Logger () {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            // The log lives under valorandvictory on external storage, in the folder given by
            // InstalledFolder.LOGS.
            logFile = Gdx.files.external("valorandvictory/" + InstalledFolder.LOGS.getPath() + "/log.txt");

            // Any existing file is removed whether or not file logging is enabled, so each run
            // starts with an empty log.
            if (logFile.exists()) {
                logFile.delete();
            }
            loadLoggingLevel();
        }
    }

    public void setStateEngine (StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void writeLogs (String log) {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            if (logLevelToFile) {
                // Appends rather than overwrites, and ends each entry with CRLF.
                logFile.writeString(log + "\r\n", true);
            }
            if (logLevelToConsole) {
                Gdx.app.log("", log);
            }
            if (logToInGameConsole) {
            }
        }

    }


    public void changeLogging (LogLevel logLevel) {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {

            switch (logLevel) {
                case LOG_TO_CONSOLE:
                    logLevelToConsole = true;
                    break;
                case LOG_TO_FILE:
                    logLevelToFile = true;
                    // Written after the flag is set, so this confirmation is the first line logged
                    // to file once file logging is enabled.
                    writeLogs("Logging to file enabled");
                    break;
                case NO_LOG_TO_CONSOLE:
                    logLevelToConsole = false;
                    break;
                case NO_LOG_TO_FILE:
                    logLevelToFile = false;
                    break;
                case NO_LOGGING:
                    logLevelToConsole = false;
                    logLevelToFile = false;
                    break;
            }
            // Every change is saved at once, so loadLoggingLevel picks the choice up again on the
            // next start.
            saveLoggingLevel();
        }

    }
    private void loadLoggingLevel () {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            logLevelToConsole = GamePreferences.isLogToConsole();
            logLevelToFile = GamePreferences.isLogToFile();
            saveLoggingLevel();
        }

    }

    private void saveLoggingLevel () {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            GamePreferences.logToConsole(logLevelToConsole);
            GamePreferences.logToFile(logLevelToFile);
        }

    }

    /**
     * Returns the location stored in preferences, not the logFile handle opened by the
     * constructor.
     */
    public FileHandle returnLogFilePath () {
        return GamePreferences.getSaveLogFileLocation();
    }


    public boolean isLogLevelToConsole() {
        return logLevelToConsole;
    }


    public boolean isLogLevelToFile() {
        return logLevelToFile;
    }

    public void setLogToInGameConsole(boolean logToInGameConsole) {
        this.logToInGameConsole = logToInGameConsole;
    }
}
