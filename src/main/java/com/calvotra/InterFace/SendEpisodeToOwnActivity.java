package com.calvotra.InterFace;

/** Hands a chosen episode on: its number, its link, and a third value that each caller names. */
public interface SendEpisodeToOwnActivity {
    void show(String title, String link, String type);
}
