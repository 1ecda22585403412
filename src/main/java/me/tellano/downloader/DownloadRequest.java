/*
 * Holds one download's link and the username used for its file name and folder.
 */
package me.tellano.downloader;

public class DownloadRequest {
    public String link;
    public String username;


    public DownloadRequest(String link, String username) {
        this.link = link;
        this.username = username;
    }
}
