/*
 * Decodes a whole GIF stream up front into full-screen bitmaps and their delays, then plays them
 * once by posting a Runnable that advances one frame per delay and calls the finish listener after
 * the last frame. setGifStream loads without playing; playGif restarts from frame 0, and
 * setGifImage loads and plays. releaseBitmap stops playback and recycles every frame, and runs
 * before each load. The view measures itself to the first frame and stretches the current frame
 * over its whole area.
 */
package com.telvivex.xiaozhansdk30.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a GIF once: playGif() shows its frames for their delays and then tells the GifPlayFinish.
 * A stream that is not a GIF is shown as one still image.
 */
public class GifView extends View {

	/**
	 * frames and delays are parallel lists: delays.get(i) is how many milliseconds frames.get(i)
	 * stays shown.
	 */
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private final Rect dest = new Rect();
	private int current;
	private GifPlayFinish gifPlayFinish;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			// With n frames the runnable runs n times after playGif: n-1 advances, then the finish
			// call. A single still frame with delay 0 finishes at once.
			if (current + 1 < frames.size()) {
				current++;
				invalidate();
				// Posting again from inside run keeps playback going. removeCallbacks in playGif
				// and releaseBitmap stops it.
				postDelayed(this, delays.get(current));
			} else if (gifPlayFinish != null) {
				gifPlayFinish.onfinish();
			}
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifPlayFinish(GifPlayFinish gifPlayFinish) {
		this.gifPlayFinish = gifPlayFinish;
	}

	public void setGifStream(InputStream in) {
		releaseBitmap();
		try {
			byte[] data = readAll(in);
			// decode fills the lists itself and returns false when there is no GIF header or no
			// frame was decoded. In that case BitmapFactory tries the bytes as any other image
			// format, with delay 0.
			if (!new Decoder(data).decode(frames, delays)) {
				Bitmap still = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (still != null) {
					frames.add(still);
					delays.add(0);
				}
			}
		} catch (IOException e) {
			// Only a read failure lands here, and it leaves the view empty.
			frames.clear();
			delays.clear();
		}
		current = 0;
		// requestLayout makes onMeasure pick up the new first frame's size.
		requestLayout();
		invalidate();
	}

	/** Shows and plays the GIF of a resource. */
	public void setGifImage(int resId) {
		setGifStream(getResources().openRawResource(resId));
		playGif();
	}

	public void playGif() {
		removeCallbacks(nextFrame);
		current = 0;
		invalidate();
		// An empty view schedules nothing, so no finish call comes.
		if (!frames.isEmpty()) {
			postDelayed(nextFrame, delays.get(0));
		}
	}

	public void releaseBitmap() {
		removeCallbacks(nextFrame);
		for (Bitmap frame : frames) {
			// Recycled bitmaps can no longer be drawn. The lists are cleared right after, and
			// onDraw checks isRecycled too.
			frame.recycle();
		}
		frames.clear();
		delays.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The natural size is the first frame's, which for a decoded GIF is the logical screen
		// size. resolveSize then applies the parent's exact or at-most limit.
		int w = frames.isEmpty() ? 0 : frames.get(0).getWidth();
		int h = frames.isEmpty() ? 0 : frames.get(0).getHeight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (current < frames.size() && !frames.get(current).isRecycled()) {
			// A null source rect with the view's full bounds stretches the frame to fill the view,
			// without keeping its aspect ratio.
			dest.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(frames.get(current), null, dest, null);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Reads the frames of a GIF87a/89a image, each composed onto the full logical screen. */
	private static class Decoder {
		private final byte[] data;
		/**
		 * The read cursor shared by every reader method. Each u8 call advances it by one byte.
		 */
		private int pos;

		Decoder(byte[] data) {
			this.data = data;
		}

		private int u8() {
			// The & 0xff mask maps a signed byte to 0..255. Reading past the end throws
			// ArrayIndexOutOfBoundsException, which decode catches as a truncated file.
			return data[pos++] & 0xff;
		}

		private int u16() {
			// Little-endian order: the bytes 0x40 0x01 give 0x140 = 320.
			return u8() | (u8() << 8);
		}

		private int[] colorTable(int packed) {
			// The low three bits n give a size of 2^(n+1): 0 gives 2 entries and 7 gives 256. Each
			// entry is three bytes, R, G and B, stored as an opaque colour.
			int size = 2 << (packed & 7);
			int[] table = new int[size];
			for (int i = 0; i < size; i++) {
				table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
			}
			return table;
		}

		private byte[] subBlocks() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int size;
			// A sub-block is a length byte followed by that many bytes, and a zero length ends the
			// chain.
			while ((size = u8()) != 0) {
				out.write(data, pos, size);
				pos += size;
			}
			return out.toByteArray();
		}

		boolean decode(List<Bitmap> frames, List<Integer> delays) {
			if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
				return false;
			}
			// Skips the six-byte signature and version, then reads the screen width, height and
			// flags. The two bytes skipped next are the background colour index and the aspect
			// ratio.
			pos = 6;
			int width = u16();
			int height = u16();
			int packed = u8();
			pos += 2;
			int[] global = (packed & 0x80) != 0 ? colorTable(packed) : null;
			// The canvas every frame is drawn onto. It starts fully transparent (0).
			int[] screen = new int[width * height];
			// The values used for a frame that has no graphic control extension; they are reset
			// after each frame.
			int delay = 100;
			int transparent = -1;
			int disposal = 0;
			try {
				while (pos < data.length) {
					int block = u8();
					// 0x3b is the trailer, 0x21 an extension and 0x2c an image. Any other byte
					// stops decoding.
					if (block == 0x3b) {
						break;
					} else if (block == 0x21) {
						int label = u8();
						byte[] ext = subBlocks();
						if (label == 0xf9 && ext.length >= 4) {
							// In ext[0], bits 2 to 4 hold the disposal method and bit 0 the
							// transparency flag. ext[1..2] hold the delay in hundredths of a
							// second, and ext[3] the transparent colour index.
							disposal = (ext[0] >> 2) & 7;
							// A stored 0 becomes 20 ms and a stored 5 becomes 50 ms.
							delay = Math.max(20, ((ext[1] & 0xff) | ((ext[2] & 0xff) << 8)) * 10);
							transparent = (ext[0] & 1) != 0 ? ext[3] & 0xff : -1;
						}
					} else if (block == 0x2c) {
						int left = u16(), top = u16(), w = u16(), h = u16();
						int flags = u8();
						int[] colors = (flags & 0x80) != 0 ? colorTable(flags) : global;
						int minCodeSize = u8();
						byte[] indices = lzw(subBlocks(), minCodeSize, w * h);
						// Snapshot taken before drawing, so disposal 3 can restore the canvas to
						// this state.
						int[] previous = screen.clone();
						draw(screen, width, height, indices, colors, left, top, w, h, (flags & 0x40) != 0, transparent);
						// Each bitmap copies the whole screen after this frame, so later drawing
						// leaves frames already added unchanged.
						frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
						delays.add(delay);
						// Disposal 2 clears this frame's rectangle, clipped to the screen, to
						// transparent. 3 restores the snapshot. 0 and 1 keep the pixels for the
						// next frame.
						if (disposal == 2) {
							for (int y = top; y < Math.min(height, top + h); y++) {
								for (int x = left; x < Math.min(width, left + w); x++) {
									screen[y * width + x] = 0;
								}
							}
						} else if (disposal == 3) {
							screen = previous;
						}
						transparent = -1;
						disposal = 0;
						delay = 100;
					} else {
						break;
					}
				}
			} catch (IndexOutOfBoundsException truncated) {
				// A cut-off file keeps the frames read before the cut.
			}
			// A truncated file still counts as a GIF when at least one frame was decoded.
			return !frames.isEmpty();
		}

		private static void draw(int[] screen, int width, int height, byte[] indices, int[] colors,
				int left, int top, int w, int h, boolean interlaced, int transparent) {
			// rows[i] is the screen row of the i-th stored row. Interlaced rows come in four
			// passes: every 8th from 0, every 8th from 4, every 4th from 2 and every 2nd from 1.
			// For h = 8 that gives 0,4,2,6,1,3,5,7.
			int[] rows = new int[h];
			if (interlaced) {
				int r = 0;
				int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
				for (int[] pass : passes) {
					for (int y = pass[0]; y < h; y += pass[1]) {
						rows[r++] = y;
					}
				}
			} else {
				for (int y = 0; y < h; y++) {
					rows[y] = y;
				}
			}
			for (int i = 0; i < h; i++) {
				int y = top + rows[i];
				for (int x = 0; x < w; x++) {
					int index = indices[i * w + x] & 0xff;
					// Leaves the canvas pixel unchanged for the transparent index, for pixels past
					// the right or bottom edge, and for indices missing from the colour table.
					if (index != transparent && y < height && left + x < width && colors != null && index < colors.length) {
						screen[y * width + left + x] = colors[index];
					}
				}
			}
		}

		/**
		 * Decodes variable-width LZW data into pixelCount colour indices. If the input runs out
		 * early, the rest of out stays 0.
		 */
		private static byte[] lzw(byte[] input, int minCodeSize, int pixelCount) {
			byte[] out = new byte[pixelCount];
			// With minCodeSize 8, code 256 is clear and 257 is end, so the first new entry is 258
			// and codes start at 9 bits.
			int clear = 1 << minCodeSize;
			int end = clear + 1;
			short[] prefix = new short[4096];
			byte[] suffix = new byte[4096];
			byte[] stack = new byte[4097];
			int codeSize = minCodeSize + 1;
			int next = clear + 2;
			int old = -1;
			int first = 0;
			int bits = 0;
			int bitCount = 0;
			int in = 0;
			int outPos = 0;
			for (int i = 0; i < clear; i++) {
				suffix[i] = (byte) i;
			}
			while (outPos < pixelCount) {
				while (bitCount < codeSize) {
					if (in >= input.length) {
						return out;
					}
					// Codes are packed least-significant bit first, so each new byte goes above
					// the bits still held.
					bits |= (input[in++] & 0xff) << bitCount;
					bitCount += 8;
				}
				int code = bits & ((1 << codeSize) - 1);
				bits >>= codeSize;
				bitCount -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					next = clear + 2;
					old = -1;
					continue;
				}
				if (code == end) {
					break;
				}
				// The first code after a clear is a literal and adds no table entry.
				if (old == -1) {
					out[outPos++] = suffix[code];
					old = code;
					first = code;
					continue;
				}
				int current = code;
				int top = 0;
				// A code not yet in the table (the KwKwK case) decodes as the previous string
				// followed by that string's first character.
				if (code >= next) {
					stack[top++] = (byte) first;
					code = old;
				}
				// Walking the prefix chain yields the string backwards, so its characters are
				// pushed onto a stack.
				while (code >= clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				// The table stops growing at 4096 entries, and codes stay at 12 bits until a clear
				// code arrives.
				if (next < 4096) {
					prefix[next] = (short) old;
					suffix[next] = (byte) first;
					next++;
					// The width grows when next reaches a power of two: at 9 bits, adding entry
					// 511 makes next 512, and codes become 10 bits.
					if ((next & ((1 << codeSize) - 1)) == 0 && codeSize < 12) {
						codeSize++;
					}
				}
				old = current;
				// Output is capped at pixelCount, so any extra decoded pixels are dropped.
				while (top > 0 && outPos < pixelCount) {
					out[outPos++] = stack[--top];
				}
			}
			return out;
		}
	}
}
