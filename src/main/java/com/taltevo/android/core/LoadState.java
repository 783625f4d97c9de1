/*
 * Mutable holder for a loading message: a title that starts null, a text that starts empty, a
 * one-way shown flag, a pending flag that can only be cleared, and an extra string that is only
 * read.
 */
package com.taltevo.android.core;

public final class LoadState {
    private boolean shown = false;

    private String title;

    private String text = "";

    private boolean pending = false;
    private String extra = "";

    /**
     * Only sets the flag; nothing here resets it.
     */
    public final void markShown(){
        shown = true;
    }

    public final void setTitle(String title){
        this.title = title;
    }

    public final String getTitle(){
        return this.title;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean isPending(){
        return pending;
    }

    public final void clearPending(){
        pending = false;
    }

    public final String getExtra(){
        return extra;
    }
}
