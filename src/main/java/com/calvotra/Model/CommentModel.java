/*
 * Immutable holder for one comment's text, date and author. All three are kept as strings,
 * including the date, so any formatting is left to the display.
 */
package com.calvotra.Model;

/** One row of a show's comment list. */
public class CommentModel {
    private final String comment;
    private final String comment_date;
    private final String username;

    public CommentModel(String comment, String comment_date, String username) {
        this.comment = comment;
        this.comment_date = comment_date;
        this.username = username;
    }

    public String getComment() {
        return comment;
    }

    public String getComment_date() {
        return comment_date;
    }

    public String getUsername() {
        return username;
    }
}
