package com.client.qilin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件的内切圆裁剪图片
 */
public class RoundedImageView extends ImageView {

	/**
	 * Reused on every draw and reset first, so drawing allocates no new Path.
	 */
	private final Path clipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		clipPath.reset();
		// For a 200×100 view the circle is centred at (100, 50) with radius 50, so the left and
		// right parts of the image are cut off.
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore keep the circular clip from applying to anything drawn on this canvas
		// after the image.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
