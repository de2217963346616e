/*
 * Single-method callback with three string arguments, in EpisodeDatum's field order.
 */
package com.calvotra.InterFace;

/** Hands a chosen episode on: its number, its link and its download link. */
public interface SendEpisodeToOwnActivity {
    void show(String episodeNumber, String episodeLink, String downloadLink);
}
