/*
 * Gson fills the private fields by reflection, using the JSON keys named in SerializedName. There
 * are no setters, so a parsed episode is read-only. All three values stay strings, including the
 * number.
 */
package com.calvotra.Apis;

import com.google.gson.annotations.SerializedName;

/** One episode of a show, as episode_list sends it. */
public class EpisodeDatum {
    @SerializedName("episode_number")
    private String episodeNumber;
    @SerializedName("episode_link")
    private String episodeLink;
    @SerializedName("download_link")
    private String downloadLink;

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public String getEpisodeLink() {
        return episodeLink;
    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
