/*
 * Gson maps status and msg by field name and episode_data into the list. A key missing from the
 * answer leaves false or null.
 */
package com.calvotra.Apis;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The answer to episode_list. */
public class EpisodeListPojo {
    private boolean status;
    private String msg;
    @SerializedName("episode_data")
    private List<EpisodeDatum> episodeData;

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<EpisodeDatum> getEpisodeData() {
        return episodeData;
    }
}
