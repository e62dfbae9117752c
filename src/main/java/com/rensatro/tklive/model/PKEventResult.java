/*
 * Result of a PK event call, held in public fields; Gson fills pkInfo from the JSON key pk_video.
 */
package com.rensatro.tklive.model;

import com.google.gson.annotations.SerializedName;

public class PKEventResult extends BaseResult {
    public boolean is_pking;
    public int never_receive;
    public boolean result;
    @SerializedName("pk_video")
    public PkInfo pkInfo;
}
