/*
 * Base for shapes that write an outline sized to a given width and height into one shared Path,
 * which buildPath returns without resetting.
 */
package com.taltevo.android.core;

import android.graphics.Path;

public abstract class PathShape {
    protected Path path=new Path();

    public Path buildPath(int w, int h){
        fillPath(w, h);
        return path;
    }
    protected void fillPath(int w, int h) {}
}
