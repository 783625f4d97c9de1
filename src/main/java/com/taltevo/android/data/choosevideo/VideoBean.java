package com.taltevo.android.data.choosevideo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A video on its way to a contest: a local file to upload or an uploaded one to join with, plus
 * the tag or challenge it goes to. Parcelled and stored as a JSON string of its public fields.
 */
public class VideoBean implements Parcelable {
    public int videoId;
    public int pkId;
    public int tagId;
    public String tagName;
    /** Non-zero when the video challenges this contestant's video. */
    public int contestantVideoId;
    public boolean isChallenge;
    public boolean isLocal;
    /** Local file path, or the stream address of an uploaded video. */
    public String videoPath;
    public String coverPath;
    public String description;
    public String md5;
    /** Length in ms. */
    public int duration;
    public int width;
    public int height;

    public VideoBean() {
    }

    public VideoBean(VideoBean vb) {
        try {
            for (Field f : fields())
                f.set(this, f.get(vb));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the form written by toStorageString; fields missing there keep their defaults. */
    public VideoBean(String stored) {
        try {
            JSONObject o = new JSONObject(stored);
            for (Field f : fields()) {
                if (o.has(f.getName()))
                    f.set(this, o.get(f.getName()));
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toStorageString() {
        JSONObject o = new JSONObject();
        try {
            for (Field f : fields())
                o.put(f.getName(), f.get(this));
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    private static Field[] fields() {
        java.util.ArrayList<Field> list = new java.util.ArrayList<>();
        for (Field f : VideoBean.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()))
                list.add(f);
        }
        return list.toArray(new Field[0]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toStorageString());
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in.readString());
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
