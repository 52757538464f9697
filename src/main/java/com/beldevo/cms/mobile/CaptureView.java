/*
 * Shows saved capture images full-screen, with a title bar (back button and a time label), a
 * bottom bar of five buttons (previous, next, zoom in, zoom out, delete) and a centred image area
 * between them. setWindowSize must run first, because it builds every view that the other methods
 * use. setFileList must run before any button press, and setServerManager before back is pressed.
 * Navigation and delete move one shared index through the shared path list, reload the bitmap and
 * set the title from the file name. Delete goes through the base class's confirmation dialog,
 * whose positive callback runs DeleteCapture.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.helper.Time;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.BaseAbsoluteLayout;
import com.beldevo.cms.ui.CaptureImageView;

import java.util.List;

public class CaptureView extends BaseAbsoluteLayout {


	public CaptureView(Context context) {
		super(context);
		this.mContext = context;
	}

	private Context mContext;
	private int mScreenWidth;
	private int mScreenHeight;
	private float mWidthDensity;
	private float mHeightDensity;
	/**
	 * Amount added to or taken from both scale factors on each zoom click; ZoomSize keeps the
	 * result between 0.4 and 3.
	 */
	public final static float ZOOM_SIZE = 0.1f;
	public final static float NARROW_SIZE = -0.2f;
	/**
	 * Dialog id passed to ShowChooseAlertDialog and matched again in the positive callback, so
	 * only this dialog triggers a delete.
	 */
	public static final int DELETE_CAPTURE = 68;
	private Matrix m_Matrix;
	private String m_strFilePath = null;
	/**
	 * Current horizontal and vertical scale factors, kept equal; NextCapture resets both to 1 when
	 * it shows another image.
	 */
	private float m_fSX = 1.0f;
	private float m_fSY = 1.0f;

	private CaptureImageView m_ImageCapture;

	private int m_CaptureWidth;
	private int m_CaptureHeight;

	private Button m_PreviousButton;
	private Button m_NextButton;
	private Button m_ZoomButton;
	private Button m_NarrowButton;
	private Button m_DeleteButton;

	private int m_iCurSelectIndex;
	private List<String> m_FilePathList;

	private TextView mTitleText;

	private CServerManager mServerManager;
	/**
	 * Derives the layout scale from a 320x480 reference before building the views, so all sizes in
	 * init follow the real screen.
	 */
	public void setWindowSize(int iWidth, int iHeight) {
		mScreenWidth = iWidth;
		mScreenHeight = iHeight;

		// For example, a 640x960 window gives 2.0 for both densities, so the 45-unit title bar
		// becomes 90 pixels tall.
		mWidthDensity = (mScreenWidth / 320.0f);
		mHeightDensity = (mScreenHeight / 480.0f);

		m_Matrix = new Matrix();
		m_Matrix.setScale(m_fSX, m_fSY);

		init(mContext);
		setSize(iWidth, iHeight);
	}

	public void setServerManager(CServerManager m) {
		mServerManager = m;
	}


	private void init(Context cx) {
		AddBGImageToView(cx, this, R.drawable.background, mScreenWidth,
				mScreenHeight, 0, 0);

		int titleHeight = (int) (45.0f * mHeightDensity);
		AbsoluteLayout titleLayout = AddOneABSLayout(cx, this, mScreenWidth,
				titleHeight, 0, 0);

		AddBGImageToView(cx, titleLayout, R.drawable.background, mScreenWidth,
				titleHeight, 0, 0);

		int btn_width = (int) (65.0f * mWidthDensity);
		int btn_height = (int) (35.0f * mHeightDensity);

		int btn_X = 0;
		// Centres the back button vertically within the title bar.
		int btn_Y = (titleHeight - btn_height) / 2;

		int lineSpace = (int) (10 * mWidthDensity);
		btn_X += lineSpace;
		AddBGImageButtonToLayout(mContext, titleLayout, R.drawable.tableback,
				mScreenWidth, titleHeight, 0, 0, 1);
		Button m_btnBack = AddButtonToLayout(cx, titleLayout, "", btn_width,
				btn_height, btn_X, btn_Y, 1);
		// The label sits over the button at the same position and size, so the button itself
		// carries no text.
		TextView backTV = AddTextViewToLayOut(cx, titleLayout, cx.getString(R.string.back), btn_width,
				btn_height, btn_X, btn_Y, 1);
		backTV.setGravity(Gravity.CENTER);
		backTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		m_btnBack.setBackgroundResource(R.drawable.btnback);
		m_btnBack.setOnClickListener(mBackClick);
		m_btnBack.setGravity(Gravity.CENTER);
		AddEffectToButton(m_btnBack, R.drawable.btnback,
				R.drawable.btnback_selector);

		int tvWidth = (int) (200 * mWidthDensity);
		int tvHeight = (int) (35 * mHeightDensity);
		int tvX = btn_width + lineSpace + lineSpace;
		int tvY = btn_Y;
		mTitleText = AddTextViewToLayOut(cx, titleLayout, cx.getString(R.string.picture), tvWidth, tvHeight, tvX, tvY, 1);
		mTitleText.setGravity(Gravity.CENTER);
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		// The bottom bar has the same height as the title bar and is pinned to the bottom edge.
		int m_iOperaHeight = titleHeight;

		int m_iOperaY = mScreenHeight - m_iOperaHeight;

		AbsoluteLayout m_OperaLayout = AddOneABSLayout(mContext, this, mScreenWidth, m_iOperaHeight, 0, m_iOperaY);
		AddBGImageToView(mContext, m_OperaLayout, R.drawable.tableback, mScreenWidth, m_iOperaHeight, 0, 0);

		int m_PlayButtonWidth = (int) (25 * mWidthDensity);
		// Height uses the width density too, so the buttons stay square when the two densities
		// differ.
		int m_PlayButtonHeight = (int) (25 * mWidthDensity);

		int m_iMargin = (int) (20 * mWidthDensity);
		// Splits the space left after five buttons and two margins into four gaps; at density 1.0,
		// (320 - 125 - 40) / 4 = 38 after integer division, so the buttons start at x = 20, 83,
		// 146, 209 and 272.
		int m_iInterval = (mScreenWidth - (m_PlayButtonWidth * 5) - (m_iMargin * 2)) / 4;

		int m_PlayButtonX = m_iMargin;
		int m_PlayButtonY = (m_iOperaHeight - m_PlayButtonHeight) / 2;

		m_PreviousButton = AddButtonToLayout(mContext, m_OperaLayout, "",
				m_PlayButtonWidth, m_PlayButtonHeight, m_PlayButtonX,
				m_PlayButtonY, 1);

		m_PreviousButton.setOnClickListener(mPreviousClick);
		m_PreviousButton.setBackgroundResource(R.drawable.playback_pre);
		AddEffectToImageButton(m_PreviousButton);

		m_PlayButtonX += m_PlayButtonWidth + m_iInterval;

		m_NextButton = AddButtonToLayout(mContext, m_OperaLayout, "",
				m_PlayButtonWidth, m_PlayButtonHeight, m_PlayButtonX,
				m_PlayButtonY, 1);

		m_NextButton.setOnClickListener(mNextClick);
		m_NextButton.setBackgroundResource(R.drawable.playback_next);
		AddEffectToImageButton(m_NextButton);

		m_PlayButtonX += m_PlayButtonWidth + m_iInterval;

		m_ZoomButton = AddButtonToLayout(mContext, m_OperaLayout, "",
				m_PlayButtonWidth, m_PlayButtonHeight, m_PlayButtonX,
				m_PlayButtonY, 1);

		m_ZoomButton.setOnClickListener(mZoomClick);
		m_ZoomButton.setBackgroundResource(R.drawable.large);
		AddEffectToImageButton(m_ZoomButton);

		m_PlayButtonX += m_iInterval + m_PlayButtonWidth;

		m_NarrowButton = AddButtonToLayout(mContext, m_OperaLayout, "",
				m_PlayButtonWidth, m_PlayButtonHeight, m_PlayButtonX,
				m_PlayButtonY, 1);

		m_NarrowButton.setOnClickListener(mNarrowClick);
		m_NarrowButton.setBackgroundResource(R.drawable.small);
		AddEffectToImageButton(m_NarrowButton);

		m_PlayButtonX += m_iInterval + m_PlayButtonWidth;
		m_PlayButtonY = (m_iOperaHeight - m_PlayButtonHeight) / 2;
		m_DeleteButton = AddButtonToLayout(cx, m_OperaLayout, "",
				m_PlayButtonWidth, m_PlayButtonHeight, m_PlayButtonX,
				m_PlayButtonY, 1);

		m_DeleteButton.setOnClickListener(mDeleteClick);
		m_DeleteButton.setBackgroundResource(R.drawable.capture_delete);
		AddEffectToImageButton(m_DeleteButton);
		m_CaptureWidth = mScreenWidth;
		// The image area is what remains between the two bars; at 480 pixels high that is 480 - 45
		// - 45 = 390.
		m_CaptureHeight = mScreenHeight - m_iOperaHeight - m_iOperaHeight;

		int m_iCaptureX = 0;
		int m_iCaptureY = titleHeight;

		AbsoluteLayout m_VideoLayout = AddOneABSLayout(cx, this,
				m_CaptureWidth, m_CaptureHeight, m_iCaptureX, m_iCaptureY);

		LinearLayout vLayout = AddOneLLayout(cx, m_VideoLayout, m_CaptureWidth,
				m_CaptureHeight);
		// The linear layout centres the capture view inside the image area.
		vLayout.setGravity(Gravity.CENTER);

		m_ImageCapture = AddCaptureImageViewToLayOut(mContext, vLayout,
				m_CaptureWidth, m_CaptureHeight, 0, 0, 0);

	}


	private OnClickListener mBackClick = new OnClickListener() {
		public void onClick(View v) {
			// Ends capture mode through the server manager, so setServerManager must have been
			// called before back is pressed.
			mServerManager.EndCapture();
			mServerManager.startOrStopRequestLiveAndAudio(true, false);

		}
	};

	private OnClickListener mPreviousClick = new OnClickListener() {
		public void onClick(View v) {
			NextCapture(false);
		}
	};

	private OnClickListener mNextClick = new OnClickListener() {
		public void onClick(View v) {
			NextCapture(true);
		}
	};

	private OnClickListener mZoomClick = new OnClickListener() {
		public void onClick(View v) {
			ZoomSize(true);
		}
	};

	private OnClickListener mNarrowClick = new OnClickListener() {
		public void onClick(View v) {
			ZoomSize(false);
		}
	};

	private OnClickListener mDeleteClick = new OnClickListener() {
		public void onClick(View v) {
			// Shows no dialog once the list is empty, which happens after the last image has been
			// deleted.
			if (m_FilePathList.size() == 0)
				return;
			ShowChooseAlertDialog(getContext(), getContext().getString(R.string.Capture_Delete_Alert), DELETE_CAPTURE);

		}
	};

	/**
	 * index must be a valid position in list. The bitmap is centred, so a 200x100 image in a
	 * 320x390 area is placed at (60, 145).
	 */
	public void setFileList(String dirPath,List<String> list,int index)
	{
		m_FilePathList = list;
		m_iCurSelectIndex = index;
		m_strFilePath = m_FilePathList.get(m_iCurSelectIndex);

		Bitmap bmp = GetBitmapFromUrl(m_strFilePath);

		m_ImageCapture.setImageBitmap(bmp);
		m_ImageCapture.setLocation((m_CaptureWidth - bmp.getWidth()) / 2,
				(m_CaptureHeight - bmp.getHeight()) / 2);
		m_ImageCapture.IsMoveable(true);
		// File name is the capture time in seconds since 1970
		String seconds = m_strFilePath.substring(m_strFilePath.lastIndexOf("/")+1, m_strFilePath.lastIndexOf(".jpg"));
		String secondstime = Time.Change1970SecondToTimeString(Long.valueOf(seconds), ":");
		// Takes the single character just before the last slash; it must be a digit, or
		// Integer.valueOf throws.
		String strcam = m_strFilePath.substring(m_strFilePath.lastIndexOf("/")-1
				, m_strFilePath.lastIndexOf("/"));
		@SuppressWarnings("unused")
		String camnum = String.valueOf(Integer.valueOf(strcam)+ 1);
		mTitleText.setText(secondstime);
	}
	public Bitmap GetBitmapFromUrl(String url) {
		// BitmapFactory.decodeFile returns null when the file is missing or can't be decoded.
		return BitmapFactory.decodeFile(url);
	}




	@Override
	public void ChooseAlertDialog_Positive_Clicked(int whichButton) {
		// Runs the base handling first, then acts only on the delete dialog's id.
		super.ChooseAlertDialog_Positive_Clicked(whichButton);
		if (whichButton == DELETE_CAPTURE) {
			System.out.println("----m_iCurSelectIndex:" + m_iCurSelectIndex);
			DeleteCapture();
		}
	}

	/**
	 * The file is removed from storage, and the toast appears only if that succeeds; the list and
	 * the view are updated in every case.
	 */
	private void DeleteCapture() {
		boolean isDelete = StoragePath.delFile(m_strFilePath);
		if (isDelete) {
			Toast.makeText(
					mContext,
					mContext.getString(R.string.deleted),
					Toast.LENGTH_SHORT).show();
		}

		// Deleting the only image shows a placeholder that can't be moved, restores the default
		// title and empties the list.
		if (m_FilePathList.size() == 1) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.nophoto);
			mTitleText.setText(mContext.getString(R.string.picture));
			m_ImageCapture.setImageBitmap(bmp);
			m_ImageCapture.setLocation((m_CaptureWidth - bmp.getWidth()) / 2,
					(m_CaptureHeight - bmp.getHeight()) / 2);
			m_ImageCapture.IsMoveable(false);
			m_FilePathList.remove(0);
			System.out.println("====m_iCurSelectIndex:" + m_iCurSelectIndex);
		} else if(m_iCurSelectIndex == m_FilePathList.size()-1){
			NextCapture(false);
			m_FilePathList.remove(m_FilePathList.size()-1);
			System.out.println("++++m_iCurSelectIndex:" + m_iCurSelectIndex);
		}else {
			// Deleting from the middle steps forward, removes the old entry at index - 1, then
			// decrements. With size 3 and index 0, the index goes to 1, entry 0 is removed, and
			// the index returns to 0, which now holds the former entry 1.
			NextCapture(true);
			m_FilePathList.remove(m_iCurSelectIndex-1);
			m_iCurSelectIndex -- ;
			System.out.println("*****m_iCurSelectIndex:" + m_iCurSelectIndex);
		}
	}

	/**
	 * Applies one step and undoes it if the result leaves the 0.4 to 3 range, so the matrix is
	 * only updated when the scale actually changes.
	 */
	private void ZoomSize(boolean bZoom) {
		if (bZoom) {
			m_fSX += ZOOM_SIZE;
			m_fSY += ZOOM_SIZE;
			if ((m_fSX > 3) || (m_fSY > 3)) {
				m_fSX -= ZOOM_SIZE;
				m_fSY -= ZOOM_SIZE;
				return;
			}
		} else {
			m_fSX -= ZOOM_SIZE;
			m_fSY -= ZOOM_SIZE;
			if (m_fSX < 0.4 || m_fSY < 0.4) {
				m_fSX += ZOOM_SIZE;
				m_fSY += ZOOM_SIZE;
				return;
			}
		}
		// setScale replaces any earlier transform, so the view always receives the plain current
		// scale.
		m_Matrix.setScale(m_fSX, m_fSY);
		m_ImageCapture.setMatrix(m_Matrix);
	}

	/**
	 * Moves the shared index one step. At either end it shows a toast and restores the index, so
	 * the index always stays inside the list.
	 */
	private void NextCapture(boolean bnext) {
		if (bnext) {
			m_iCurSelectIndex++;
			if (m_iCurSelectIndex >= m_FilePathList.size()) {
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.Capture_Play_Next_Toast) + "  ",
						Toast.LENGTH_SHORT).show();
				m_iCurSelectIndex--;
				return;
			}
		} else {
			m_iCurSelectIndex--;
			if (m_iCurSelectIndex < 0) {
				
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.Capture_Play_Pre_Toast) + "  ",
						Toast.LENGTH_SHORT).show();
				m_iCurSelectIndex++;
				return;
			}
		}

		m_strFilePath = m_FilePathList.get(m_iCurSelectIndex);
		m_ImageCapture.setImageBitmap(GetBitmapFromUrl(m_strFilePath));
		// Only the scale fields are reset here; the matrix is not applied again, so the next zoom
		// click starts from 1 plus or minus one step.
		m_fSX = 1;
		m_fSY = 1;
		m_ImageCapture.IsMoveable(true);
		
		// The file name before ".jpg" must be all digits, or Long.valueOf throws a
		// NumberFormatException.
		String seconds = m_strFilePath.substring(m_strFilePath.lastIndexOf("/")+1, m_strFilePath.lastIndexOf(".jpg"));
		String secondstime = Time.Change1970SecondToTimeString(Long.valueOf(seconds), ":");
		String strcam = m_strFilePath.substring(m_strFilePath.lastIndexOf("/")-1
				, m_strFilePath.lastIndexOf("/"));
		@SuppressWarnings("unused")
		String camnum = String.valueOf(Integer.valueOf(strcam)+ 1);
		mTitleText.setText(secondstime);
	}

}
