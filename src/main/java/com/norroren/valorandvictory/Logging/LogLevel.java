/*
 * Values that Logger.changeLogging accepts to switch console and file output.
 */
package com.norroren.valorandvictory.Logging;

public enum  LogLevel {

    NO_LOGGING,
    LOG_TO_FILE,
    LOG_TO_CONSOLE,
    NO_LOG_TO_FILE,
    NO_LOG_TO_CONSOLE

}
