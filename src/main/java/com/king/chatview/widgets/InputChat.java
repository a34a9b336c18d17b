/*
 * Builds the chat input bar in code as a fragment: a row with a face button, a stretching text
 * field, a voice button and a send button, and under it a hidden seven-column grid of faces. The
 * faces are parsed from an asset list chosen by childpid, and each cell's image is decoded from a
 * matching asset folder. Send and voice taps go out through InputChatListener. The host drives the
 * box and the hint through the public methods. The faces list is shared by the loader, the adapter
 * and the grid's click handler. The field and the grid stay null until onCreateView runs, so the
 * public methods check them first.
 */
package com.king.chatview.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.chatview.widgets.emotion.data.Emoticon;
import com.telvivex.xiaozhansdk30.util.PullTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat input bar: a text field with buttons for faces, voice and sending. The face box below
 * it lists the faces of the room's platform; a tap puts the face's code into the text.
 */
public class InputChat extends Fragment {

	/**
	 * Callbacks set by the host; the bar reaches them only through the listener field, and nothing
	 * is sent while that field is null.
	 */
	public interface InputChatListener {
		void onShowIat();

		void onSendMessage(String message);

		void onSendVoiceMessage(String voicePath, int voiceTime, String messageDesc);

		void onPickPhotoMessage(Intent data);

		void onTakePhotoMessage(Intent data);

		void onPickLocMessage(Intent data);
	}

	/**
	 * Picks both the face list and the image folder; it stays 0 with the no-argument constructor,
	 * which leads to the ui12 list and the gg_emo_12 folder.
	 */
	private int childpid;
	private InputChatListener listener;
	private EditText input;
	private GridView faceBox;
	/**
	 * Filled by loadFaces before the adapter is attached; the adapter and the click handler both
	 * index it by grid position.
	 */
	private final List<Emoticon> faces = new ArrayList<Emoticon>();

	public InputChat() {
	}

	public InputChat(int childpid) {
		this.childpid = childpid;
	}

	public void setInputChatListener(InputChatListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfff4f4f4);

		LinearLayout bar = new LinearLayout(context);
		Button faceButton = button(context, "表情");
		input = new EditText(context);
		Button voiceButton = button(context, "语音");
		Button sendButton = button(context, "发送");
		bar.addView(faceButton);
		// Width 0 with weight 1 lets the field take all the width the three buttons leave over.
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(voiceButton);
		bar.addView(sendButton);
		root.addView(bar);

		// The faces must be loaded before setAdapter, so the grid's first getCount already sees
		// them.
		loadFaces(context);
		faceBox = new GridView(context);
		faceBox.setNumColumns(7);
		// The grid starts hidden; only the face button makes it visible.
		faceBox.setVisibility(View.GONE);
		faceBox.setAdapter(new FaceAdapter());
		faceBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Appends the face's desc, which for Emoji is its imgId, to the end of the text
				// rather than at the cursor.
				append(faces.get(position).getDesc());
			}
		});
		root.addView(faceBox);

		faceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The face button toggles the box: an open box closes, otherwise the keyboard is
				// hidden first so the keyboard and the box are not shown together.
				if (isBoxShow()) {
					handleBack();
				} else {
					hideSoftInput();
					faceBox.setVisibility(View.VISIBLE);
				}
			}
		});
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShowIat();
				}
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				// Text that is empty after trimming is neither sent nor cleared. The untrimmed
				// text is what goes to the listener, and the field is emptied only after it has
				// been handed over.
				if (text.trim().length() > 0 && listener != null) {
					listener.onSendMessage(text);
					input.setText("");
				}
			}
		});
		return root;
	}

	private static Button button(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		return button;
	}

	/** The face list of the platform, from assets gg_xiu/ui<n>.xml as the room reads it. */
	private void loadFaces(Context context) {
		// Only 22 and 20 have their own lists; every other id falls to ui12. For example, 30 reads
		// ui12.xml here but gets the gg_emo_30 image folder in getView.
		String list = childpid == 22 ? "gg_xiu/ui22.xml" : childpid == 20 ? "gg_xiu/ui20.xml" : "gg_xiu/ui12.xml";
		faces.clear();
		try {
			InputStream in = context.getAssets().open(list);
			faces.addAll(PullTools.parseXMLEmoticon(in, "utf-8"));
			in.close();
		} catch (Exception e) {
			// On any failure the list is emptied, so the grid shows no faces rather than a partly
			// read list.
			faces.clear();
		}
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return faces.size();
		}

		@Override
		public Object getItem(int position) {
			return faces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView and decodes the image from assets on every call; convertView
			// is not reused.
			ImageView image = new ImageView(getActivity());
			try {
				// Folder choice: 22, 20 and 30 use their own folder and any other id uses 12. For
				// example, childpid 5 gives gg_emo_12/ followed by the face's image path.
				InputStream in = getActivity().getAssets().open("gg_xiu/gg_emo_" + (childpid == 22 || childpid == 20 || childpid == 30 ? childpid : 12) + "/" + faces.get(position).getImagePath());
				image.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				// A missing or unreadable image leaves the cell blank instead of breaking the
				// grid.
				image.setImageBitmap(null);
			}
			return image;
		}
	}

	/**
	 * Closes the face box each time the keyboard appears, keeping the two exclusive.
	 */
	public void onKeyboardShow(int keyboardHeight) {
		if (faceBox != null) {
			faceBox.setVisibility(View.GONE);
		}
	}

	public void onKeyboardDismiss() {
	}

	/**
	 * Returns false before onCreateView, because faceBox is still null then.
	 */
	public boolean isBoxShow() {
		return faceBox != null && faceBox.getVisibility() == View.VISIBLE;
	}

	public boolean isBoxViewShow() {
		return isBoxShow();
	}

	public void handleBack() {
		if (faceBox != null) {
			faceBox.setVisibility(View.GONE);
		}
	}

	public void clearInput() {
		if (input != null) {
			input.setText("");
		}
	}

	public void append(String text) {
		if (input != null && text != null) {
			input.append(text);
		}
	}

	/** Says in the field whom the next message goes to: 0 public, 1 whisper, 2 horn, 3 fly screen. */
	public void setChartToUserNameHint(String name, int chartKind) {
		// Before the view exists the call does nothing and the hint is lost.
		if (input == null) {
			return;
		}
		// Kinds 1 to 3 win over the name; kind 0 or any other value gives the all-users hint when
		// the name is null or empty, else a hint aimed at the name. For example, kind 5 with a
		// non-empty name gives the aimed hint.
		if (chartKind == 1) {
			input.setHint("悄悄对" + name + "说:");
		} else if (chartKind == 2) {
			input.setHint("喇叭:");
		} else if (chartKind == 3) {
			input.setHint("飞屏:");
		} else if (name == null || name.length() == 0) {
			input.setHint("对所有人说:");
		} else {
			input.setHint("对" + name + "说:");
		}
	}

	public void showSoftInput() {
		if (input != null) {
			input.requestFocus();
			// Focus is requested first so the keyboard attaches to this field.
			InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			im.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Unlike the public methods it does not check input for null; it is called only from the face
	 * button, which exists only after onCreateView has set input.
	 */
	private void hideSoftInput() {
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}
}
