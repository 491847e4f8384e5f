// Stand-in for the gdx-gameanalytics client. Its analytics service can't be reached here, so this
// takes every call the game makes and sends nothing.
package de.golfgl.gdxgameanalytics;

import com.badlogic.gdx.Preferences;

public class GameAnalytics {

	public enum ProgressionStatus { Start, Complete }

	public void setGameBuildNumber(String gameBuildNumber) {}

	public void setDevice(String device) {}

	public void setManufacturer(String manufacturer) {}

	public void setPlatformVersionString(String platformVersion) {}

	public void setPrefs(Preferences prefs) {}

	public void setGameKey(String gameKey) {}

	public void setGameSecretKey(String gameSecretKey) {}

	public void startSession() {}

	public void closeSession() {}

	public void submitDesignEvent(String event) {}

	public void flushQueueImmediately() {}

	public void submitProgressionEvent(ProgressionStatus status, String progression01, String progression02, String progression03) {}

	public void sendThrowableAsErrorEventSync(Throwable e) {}
}
