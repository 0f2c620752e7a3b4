/*
 * Pairs one Comment with the Blingdingly it belongs to; both start null and are set only through
 * setters, with no JSON parsing.
 */
package com.lantetro.model;

/**
 * 我的评论：评论与所评的炫图
 */
public class MyComment {
    private Comment comment;
    private Blingdingly blingdingly;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Blingdingly getBlingdingly() {
        return blingdingly;
    }

    public void setBlingdingly(Blingdingly blingdingly) {
        this.blingdingly = blingdingly;
    }
}
