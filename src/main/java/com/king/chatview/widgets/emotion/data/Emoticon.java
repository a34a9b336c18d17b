/*
 * Contract for one emoticon: its image source (resource id, path or Uri), its description, its
 * type and three setters.
 */
package com.king.chatview.widgets.emotion.data;

import android.net.Uri;

public interface Emoticon {
	int getResourceId();

	String getImagePath();

	Uri getUri();

	String getDesc();

    EmoticonType getEmoticonType();

    void setPath(String path);

    void setImgId(String imgId);

    void setDecInt(int decInt);

    public enum EmoticonType {
        NORMAL,
        UNIQUE
    }
}
