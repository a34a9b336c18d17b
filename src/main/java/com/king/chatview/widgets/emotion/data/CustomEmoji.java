/*
 * Wraps one emoji image given either as a path string or as a drawable resource id, depending on
 * the constructor used; its description is the path itself, and it reports the NORMAL type.
 */
package com.king.chatview.widgets.emotion.data;

import android.net.Uri;

public class CustomEmoji implements Emoticon {
    private int drawableResId;
    private String path;

    /**
     * Path-only instance: drawableResId keeps its default 0, so getResourceId returns 0.
     */
    public CustomEmoji(String path) {
        this.path = path;
    }

    /**
     * Resource-only instance: path stays null, so getImagePath and getDesc both return null.
     */
    public CustomEmoji(int drawableResId) {
        this.drawableResId = drawableResId;
    }
    @Override
    public int getResourceId() {
        return drawableResId;
    }

    @Override
    public String getImagePath() {
        return this.path;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public String getDesc() {
        return this.path;
    }

    @Override
    public EmoticonType getEmoticonType() {
        return EmoticonType.NORMAL;
    }

    @Override
    public void setPath(String path) {

    }


    @Override
    public void setImgId(String imgId) {

    }

    @Override
    public void setDecInt(int decInt) {

    }
}
