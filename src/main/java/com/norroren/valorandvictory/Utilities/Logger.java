/*
 * Writes log lines on desktop only. The constructor resolves the log file and loads the three
 * output flags from GamePreferences. writeLogs sends a line to each output whose flag is set,
 * while writeLogsToFile always appends to the file. The fields are static, but logFile is assigned
 * only in the constructor, so getInstance must have run before writeLogsToFile is used.
 */
package com.norroren.valorandvictory.Utilities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class Logger {

    private static Logger instance;
    private static boolean logToConsole, logToFile,logToDevConsole;
    private static FileHandle logFile;

    private Logger()
    {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            this.logFile = GamePreferences.getSaveLogFileLocation();
            if (logFile.exists()) {
            }
            loadLoggingLevel();


        }
    }

    public static Logger getInstance() {

        if (instance == null) {
            instance = new Logger();

        }
        return instance;
    }
    public static void writeLogs (String log)
    {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            if (logToFile) {
                // Appends the line with a CRLF ending, keeping earlier content.
                logFile.writeString(log + "\r\n", true);
            }

            if (logToConsole) {
                Gdx.app.log("", log);
            }

            if (logToDevConsole) {
                ConsoleCommands.getConsole().log(log);
            }
        }
    }
    public static void writeLogsToFile (String log)
    {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            logFile.writeString(log + "\r\n", true);
        }
    }
    private static void loadLoggingLevel()
    {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {

            logToConsole = GamePreferences.isLogToConsole();
            logToFile = GamePreferences.isLogToFile();
            logToDevConsole = GamePreferences.isLogToDevConsole();

        }

    }
    /**
     * Changes the flag for this session only; nothing is saved to preferences.
     */
    public static void logToFile(boolean log)
    {
        logToFile = log;

    }
    /**
     * One switch sets both the console and the dev console flags, then confirms on the dev
     * console.
     */
    public static void logToConsole(boolean log)
    {
        logToConsole = log;
        logToDevConsole = log;
        ConsoleCommands.getConsole().log("Now logging to here");


    }

}
