/*
 * Plain mutable record of one remote session's details, as returned by the native getSession and
 * getActiveSession calls.
 */
package me.getscreen.agent;

public class GetscreenSession {

    public String ip;
    public String login;
    public String link;
    public String browser;
    public String country;
    public String region;
    public String city;
    public long start;
    public long stop;
    public boolean active;

}
