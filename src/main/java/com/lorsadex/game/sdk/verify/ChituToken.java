/*
 * Plain mutable holder for a login result. Every field stays at its Java default until a setter
 * runs: suc is false and the strings are null.
 */
package com.lorsadex.game.sdk.verify;

/**
 * Login token handed to the game: user id, token, timestamp and an extension JSON
 * ({"adult":...}); suc is true for a successful login.
 */
public class ChituToken {

    /**
     * Defaults to false, so a token that is never marked stays unsuccessful.
     */
    private boolean suc;
    private String userID;
    private String token;
    private String timestamp;
    /**
     * Kept as raw JSON text; this class never parses it.
     */
    private String extension;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Prints every field, including the full token text, so logging this object writes the
        // token out.
        return "ChituToken{suc=" + suc + ", userID=" + userID + ", token=" + token
                + ", timestamp=" + timestamp + ", extension=" + extension + "}";
    }
}
