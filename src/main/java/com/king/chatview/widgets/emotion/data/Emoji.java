package com.king.chatview.widgets.emotion.data;

import android.net.Uri;

/**
 * An emoticon read from a face list: the image path and id that the list gives it.
 */
public class Emoji implements Emoticon {
    /**
     * The image comes only from path, so getResourceId is 0 and getUri is null.
     */
    private String path;
    private String imgId;
    private int decInt;

    @Override
    public int getResourceId() {
        return 0;
    }

    @Override
    public String getImagePath() {
        return path;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    /**
     * imgId is the code that InputChat puts into the text when this face is tapped.
     */
    @Override
    public String getDesc() {
        return imgId;
    }

    @Override
    public EmoticonType getEmoticonType() {
        return EmoticonType.NORMAL;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    @Override
    public void setDecInt(int decInt) {
        this.decInt = decInt;
    }
}
