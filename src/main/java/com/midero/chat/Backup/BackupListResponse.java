/*
 * Gson target for a backup list reply: a "count" and a "data" array of BackupFileInfo, where data
 * stays null if the reply lacks that key.
 */
package com.midero.chat.Backup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BackupListResponse {

    @Expose
    @SerializedName("count")
    private Integer count;
    @Expose
    @SerializedName("data")
    private List<BackupFileInfo> data = null;


    public List<BackupFileInfo> getData() {
        return data;
    }

}
