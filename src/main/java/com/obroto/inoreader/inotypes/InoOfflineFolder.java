/*
 * Holds the offline sync settings and progress for one folder as public fields, with defaults set
 * in the constructor.
 */
package com.obroto.inoreader.inotypes;

public class InoOfflineFolder {
    public String id;
    public int flags;
    public int count;
    public long newestArtTime;
    public int lastSyncTime;
    public long updatedUsec;
    public boolean syncing;
    public float percentComplete;
    public int addedArticlesCount;

    public InoOfflineFolder(){
        id = "";
        flags = 7;
        count = 100;
        newestArtTime = 0;
        lastSyncTime = 0;
        updatedUsec = 0;
        syncing = false;
        percentComplete = 0;
        addedArticlesCount = 0;
    }
}
