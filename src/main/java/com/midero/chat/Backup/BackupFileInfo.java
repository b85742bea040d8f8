/*
 * Holds one backup entry that Gson fills from JSON keys such as "creationdate" and "identifier";
 * only the creation date, email address and identifier can be read back, and BackupFoundAdapter
 * reads all three.
 */
package com.midero.chat.Backup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BackupFileInfo {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("cloudtype")
    private String cloudType;
    @Expose
    @SerializedName("userid")
    private Integer userId;
    @Expose
    @SerializedName("emailaddress")
    private String emailAddress;
    /**
     * The adapter splits this on spaces and shows words two and three as the size.
     */
    @Expose
    @SerializedName("identifier")
    private String identifier;
    @Expose
    @SerializedName("creationdate")
    private String creationDate;


    public String getCreationDate() {
        return creationDate;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getIdentifier() {
        return identifier;
    }

}
