/*
 * Holds PBEM session state in static fields and a libGDX Preferences store shared by the
 * controllers in this package. Login, password, key and token are kept in a reversible text
 * encoding, while IDs, step and side are plain integers; the game ID lives only in memory. Setters
 * change only the in-memory preferences, and save must be called to write them to disk.
 */
package com.norroren.valorandvictory.PBEM.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.norroren.valorandvictory.Utilities.Slitherine.SlitherineApplication;

import java.util.Base64;

class Settings {
    private static Preferences preferences;
    /**
     * Game ID sent with version, login and tournament requests until setGameID changes it; it is
     * not persisted.
     */
    private static int gameID =326;

    static {  preferences = Gdx.app.getPreferences("valorandvictory/pbemdata"); }

    static void save(){
        preferences.flush();
    }

    /**
     * Base64-encodes the text's bytes in the platform default charset, reverses the result and
     * adds 4 to every character; for example, "ab" becomes "YWI=", then "=IWY", then "AM[]".
     */
    private static String caesarCipherEncrypt(String plain){
        String b64encoded = Base64.getEncoder().encodeToString(plain.getBytes());
        String reverse = new StringBuffer(b64encoded).reverse().toString();

        StringBuilder tmp = new StringBuilder();
        final int OFFSET = 4;
        for (int i = 0; i < reverse.length(); i++) {
            tmp.append((char) (reverse.charAt(i) + OFFSET));
        }
        return tmp.toString();
    }

    /**
     * Undoes the encoding in reverse order: subtract 4, reverse, then Base64-decode. An unset
     * preference reads as "" and decodes back to "", which the empty-token test in login relies
     * on; input not made by the encoder can make the Base64 decoder throw.
     */
    private static String caesarCipherDecrypt(String secret) {
        StringBuilder tmp = new StringBuilder();
        final int OFFSET = 4;
        for (int i = 0; i < secret.length(); i++) {
            tmp.append((char) (secret.charAt(i) - OFFSET));
        }

        String reversed = new StringBuffer(tmp.toString()).reverse().toString();
        return new String(Base64.getDecoder().decode(reversed));
    }


    static boolean hasPBEMData(){
        return preferences.contains("login");
    }

    static String getKey(){
        // An empty stored key falls back to the serial number from SlitherineApplication; the
        // fallback is not stored.
        String key = caesarCipherDecrypt(preferences.getString("key", ""));
        if(key==null || key.isEmpty()){
            SlitherineApplication app = new SlitherineApplication();
            key = app.getSerialNumber();
        }
        return key;
    }
    static String getLogin(){
        return caesarCipherDecrypt(preferences.getString("login", ""));
    }
    static String getPassword(){
        return caesarCipherDecrypt(preferences.getString("password", ""));
    }
    static String getToken(){
        return caesarCipherDecrypt(preferences.getString("token", ""));
    }
    static int getGameID(){return gameID;}
    /**
     * Integer reads return libGDX's default of 0 for a key that was never written.
     */
    static int getCurrentInstanceID(){return preferences.getInteger("instanceID");}
    static int getCurrentChallengeID(){return preferences.getInteger("challengeID");}
    static int getCurrentStep(){return preferences.getInteger("step");}
    static int getPlayerSide(){return preferences.getInteger("side");}
    static int getOpponentID(){return preferences.getInteger("opponentID");}

    static void setKey(String key){
        preferences.putString("key", caesarCipherEncrypt(key));
    }
    static void setLogin(String login){
        preferences.putString("login", caesarCipherEncrypt(login));
    }
    static void setPassword(String password){
        preferences.putString("password", caesarCipherEncrypt(password));
    }
    static void setToken(String token){
        preferences.putString("token", caesarCipherEncrypt(token));
    }
    static void setGameID(int gameID){Settings.gameID = gameID;}
    static void setCurrentInstanceID(int instanceID){Settings.preferences.putInteger("instanceID", instanceID);}
    static void setCurrentChallengeID(int challengeID){Settings.preferences.putInteger("challengeID", challengeID);}
    static void setCurrentStep(int step){Settings.preferences.putInteger("step", step);}
    static void setPlayerSide(int side){ Settings.preferences.putInteger("side", side);}
    static void setOpponentID(int opponentID){ Settings.preferences.putInteger("opponentID", opponentID);}
    static void setPlayerID(int playerID){ Settings.preferences.putInteger("playerID", playerID);}
    static int getPlayerID(){return preferences.getInteger("playerID");}
}
