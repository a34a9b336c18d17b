/*
 * Turns an XML stream of uiface elements into a list of face objects, either as UIFace records or
 * as Emoji emoticons. Both methods run the same pull-parser event loop. A uiface start tag opens a
 * new object, the known child tags fill it from their text, and the matching end tag appends it to
 * the list and clears it.
 */
package com.telvivex.xiaozhansdk30.util;

import android.util.Xml;

import com.telvivex.xiaozhansdk30.dal.UIFace;
import com.king.chatview.widgets.emotion.data.Emoji;
import com.king.chatview.widgets.emotion.data.Emoticon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullTools {
	/**
	 * 用pull解析器解析xml文件，得到表情的集合
	 */
	public static List<UIFace> parseXML(InputStream path,String encode) throws XmlPullParserException, NumberFormatException, IOException {
		// 得到pull解析器
		XmlPullParser parser = Xml.newPullParser();
		// The stream is read in the given encoding. The parser starts on START_DOCUMENT, so the
		// first pass of the loop creates the list.
		parser.setInput(path, encode);
		int type = parser.getEventType();// 得到事件类型
		List<UIFace> uiFaces = null;
		UIFace uiFace = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				uiFaces = new ArrayList<UIFace>();
				break;
			case XmlPullParser.START_TAG:
				// A child tag seen outside any uiface finds uiFace null and is skipped, so only
				// fields inside a uiface element reach the result.
				if ("uiface".equals(parser.getName())) {
					uiFace = new UIFace();
				}

				if ("realPosition".equals(parser.getName())) {
					if (uiFace != null) {
						// Non-numeric realPosition text throws NumberFormatException out of the
						// method, and no list is returned.
						uiFace.setRealPosition(Integer.parseInt(parser
								.nextText()));
					}
				} else if ("imgPath".equals(parser.getName())) {
					if (uiFace != null) {
						// nextText returns the element's text and leaves the parser on that
						// element's end tag, so the next() at the bottom of the loop moves past
						// it.
						uiFace.setImgPath(parser.nextText());
					}
				} else if ("imgId".equals(parser.getName())) {
					if (uiFace != null) {
						uiFace.setImgId(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("uiface".equals(parser.getName())) {
					// Completed uifaces are added in document order. A second uiface start before
					// this end tag replaces the unfinished object, and that object is never added.
					uiFaces.add(uiFace);
					uiFace = null;
				}
				break;
			}
			type = parser.next();
		}
		// An input with no uiface elements gives an empty list.
		return uiFaces;
	}

	public static List<Emoticon> parseXMLEmoticon(InputStream path, String encode) throws XmlPullParserException, NumberFormatException, IOException {
		// 得到pull解析器
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(path, encode);
		int type = parser.getEventType();// 得到事件类型
		List<Emoticon> uiFaces = null;
		Emoticon uiFace = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				uiFaces = new ArrayList<Emoticon>();
				break;
			case XmlPullParser.START_TAG:
				if ("uiface".equals(parser.getName())) {
					// Same loop as parseXML, but each uiface becomes an Emoji: imgPath goes to
					// setPath and imgId to setImgId.
					uiFace = new Emoji();
				}

				if ("realPosition".equals(parser.getName())) {
					if (uiFace != null) {
					}
				} else if ("imgPath".equals(parser.getName())) {
					if (uiFace != null) {

						uiFace.setPath((parser.nextText()));
					}
				} else if ("imgId".equals(parser.getName())) {
					if (uiFace != null) {
						uiFace.setImgId((parser.nextText()));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("uiface".equals(parser.getName())) {
					uiFaces.add(uiFace);
					uiFace = null;
				}
				break;
			}
			type = parser.next();
		}
		return uiFaces;
	}
}
