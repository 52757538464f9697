/*
 * Draws a bitmap at a pixel offset inside the view and lets the user drag it, always keeping at
 * least MINSHOWSIZE pixels of it on screen. During a drag, the offset in m_iMoveX and m_iMoveY is
 * added to mLeft and mTop in onDraw. On release the clamped offset is committed into mLeft and
 * mTop and the temporary offsets reset. setImageBitmap keeps the untransformed source, so
 * setMatrix rebuilds the drawn bitmap from it on every call instead of stacking transforms.
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CaptureImageView extends ImageView
{

	private float mTouchX;
	private float mTouchY;
	private int m_iMoveX;
	private int m_iMoveY;
	/**
	 * The position set by setLocation, which setImageBitmap restores each time a new bitmap
	 * arrives.
	 */
	private int m_iFinalX;
	private int m_iFinalY;

	/**
	 * 最小显示区域
	 */
	private final int MINSHOWSIZE = 50;
	private Bitmap mBitmap;
	private Matrix mMatrix;
	private Paint mPaint;
	private int mLeft = 0;
	private int mTop = 0;
	/**
	 * When false, touches are still consumed but do not move the bitmap.
	 */
	private boolean mIsMoveable = true;
	private Bitmap m_InitBitmap;

	public CaptureImageView(Context context)
	{
		super(context);
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
	}

	public void setLocation(int x, int y)
	{
		this.mLeft = x;
		this.mTop = y;
		this.m_iFinalX = x;
		this.m_iFinalY = y;
		invalidate();
	}

	public void setMatrix(Matrix m)
	{
		this.mMatrix = m;
		if (this.mMatrix != null && this.mBitmap != null)
		{

			// The matrix is applied to m_InitBitmap rather than mBitmap, so two calls that each
			// rotate 90 degrees give 90 degrees, not 180.
			this.mBitmap = Bitmap.createBitmap(this.m_InitBitmap, 0, 0,
					this.m_InitBitmap.getWidth(),
					this.m_InitBitmap.getHeight(), this.mMatrix, true);

			// Here 50 matches MINSHOWSIZE, and only the lower bound is enforced; for example, a
			// transformed width of 400 pushes mLeft up to at least -350.
			if (this.mLeft < 50 - this.mBitmap.getWidth())
				this.mLeft = 50 - this.mBitmap.getWidth();
			if (this.mTop < 50 - this.mBitmap.getHeight())
				this.mTop = 50 - this.mBitmap.getHeight();
			invalidate();
		}
	}

	public void IsMoveable(boolean enable)
	{
		mIsMoveable = enable;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (this.mBitmap != null)
		{
			Log.d("CaptureImageView is onDraw", "mLeft:" + mLeft + ",mTop:"
					+ mTop);
			// The bitmap is drawn at its committed position plus the drag offset of any gesture in
			// progress.
			canvas.drawBitmap(this.mBitmap, this.mLeft + m_iMoveX, this.mTop
					+ m_iMoveY, this.mPaint);
		}
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		// ImageView's own setImageBitmap is not called, so the bitmap appears only through onDraw.
		this.m_InitBitmap = bitmap;
		this.mBitmap = bitmap;
		mLeft = m_iFinalX;
		mTop = m_iFinalY;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// Returning true on every path keeps the whole gesture coming to this view even when
		// moving is disabled.
		if (this.mIsMoveable)
		{
			if (this.mBitmap != null)
			{

				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					mTouchX = event.getX();
					mTouchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// Example: with view width 500 and bitmap width 400, mLeft is held in [-350,
					// 450], so mLeft 400 dragged by +100 ends at 450.
					mLeft += (int) (event.getX() - mTouchX);
					if (mLeft > this.getWidth() - MINSHOWSIZE)
						mLeft = this.getWidth() - MINSHOWSIZE;
					else if (mLeft < MINSHOWSIZE - this.mBitmap.getWidth())
						mLeft = MINSHOWSIZE - this.mBitmap.getWidth();

					mTop += (int) (event.getY() - mTouchY);
					if (mTop > this.getHeight() - MINSHOWSIZE)
						mTop = this.getHeight() - MINSHOWSIZE;
					else if (mTop < MINSHOWSIZE - this.mBitmap.getHeight())
						mTop = MINSHOWSIZE - this.mBitmap.getHeight();

					// The offsets are reset because the drag is now part of mLeft and mTop;
					// keeping them would add it twice in onDraw.
					m_iMoveX = 0;
					m_iMoveY = 0;
					invalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled drag is not committed: the bitmap goes back to where it was.
					m_iMoveX = 0;
					m_iMoveY = 0;
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					// Each axis takes the new offset only when the result stays within the limits;
					// otherwise the last in-range offset remains, so the image stops short instead
					// of at the edge.
					if (mLeft + (int) (event.getX() - mTouchX) <= this
							.getWidth()
							- MINSHOWSIZE
							&& mLeft + (int) (event.getX() - mTouchX) >= MINSHOWSIZE
									- this.mBitmap.getWidth())
					{
						m_iMoveX = (int) (event.getX() - mTouchX);
					}

					if (mTop + (int) (event.getY() - mTouchY) <= this
							.getHeight()
							- MINSHOWSIZE
							&& mTop + (int) (event.getY() - mTouchY) >= MINSHOWSIZE
									- this.mBitmap.getHeight())
					{
						m_iMoveY = (int) (event.getY() - mTouchY);
					}
					Log.d("CaptureImageView is onDraw", "mLeft:"
							+ (mLeft + m_iMoveX) + ",mTop:" + (mTop + m_iMoveY));

					invalidate();
					break;
				}
			}
		}
		return true;
	}

}
