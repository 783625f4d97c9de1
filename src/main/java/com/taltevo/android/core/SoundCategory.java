/*
 * Plain data holder for a sound category: its count, checked flag and items.
 */
package com.taltevo.android.core;

import java.util.ArrayList;

public class SoundCategory {
    public int count;
    public boolean checked;
    public ArrayList<SoundItem> items;


    public class SoundItem {
        public String title;
        public int duration, soundId;
    }
}
