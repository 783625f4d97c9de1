/*
 * Thin wrappers that turn resource names into ids through PluginUtils for the payment screens; for
 * colours and strings they also fetch the value.
 */
package com.taltevo.android.core;

import android.content.Context;

/** Resources of the payment screens looked up by name (id 0 when the app has no such resource). */
final class ResourceHelper {
    static int getId(Context context, String name) {
        return PluginUtils.getResourceId(context, name, "id");
    }

    /**
     * Same as getId: the name is looked up as an id resource.
     */
    static int getIdentifier(Context context, String name) {
        return getId(context, name);
    }

    static int getDrawableId(Context context, String name) {
        return PluginUtils.getResourceId(context, name, "drawable");
    }

    static int getLayoutId(Context context, String name) {
        return PluginUtils.getResourceId(context, name, "layout");
    }

    /**
     * An unknown name gives id 0, so getColor and getString throw Resources.NotFoundException
     * rather than returning a default.
     */
    static int getColor(Context context, String name) {
        return context.getResources().getColor(PluginUtils.getResourceId(context, name, "color"));
    }

    static String getString(Context context, String name) {
        return context.getString(PluginUtils.getResourceId(context, name, "string"));
    }
}
