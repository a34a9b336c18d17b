package com.NordaTra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Shows the video frames of one output. A frame is width x height ARGB_8888 pixels in memory
 * order, as Utility.Bitmap2Bytes2 makes them; it is drawn scaled to the view. Frames may arrive on
 * the engine's thread.
 */
public class VideoPlay22 extends View {

	/**
	 * Null until Init and again after Close; every method checks it under the same lock.
	 */
	private Bitmap m_frame = null;
	private final Rect m_dest = new Rect();

	public VideoPlay22(Context context) {
		super(context);
	}

	public synchronized void Init(int width, int height) {
		m_frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** A buffer shorter than one frame is dropped. */
	public synchronized void AddVideoBuffer(byte[] buffer, int length) {
		// getByteCount is width * height * 4, e.g. 320 x 240 gives 307200 bytes.
		if (m_frame == null || length < m_frame.getByteCount()) {
			return;
		}
		// Only the first frame's worth of bytes is copied, so a longer buffer's tail is ignored.
		m_frame.copyPixelsFromBuffer(ByteBuffer.wrap(buffer, 0, m_frame.getByteCount()));
		// postInvalidate, not invalidate, because this can run off the UI thread.
		postInvalidate();
	}

	public synchronized void Stop() {
		if (m_frame != null) {
			m_frame.eraseColor(0);
		}
		postInvalidate();
	}

	public synchronized void Close() {
		if (m_frame != null) {
			m_frame.recycle();
			m_frame = null;
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (m_frame != null && !m_frame.isRecycled()) {
			m_dest.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(m_frame, null, m_dest, null);
		}
	}
}
