/*
 * Builds Android widgets in code, each placed at a pixel size and position, and keeps the state
 * for one reusable alert dialog, one connect progress dialog and one in-view progress overlay.
 * Each Add helper creates a widget, styles it, and picks layout params from iLayOutType: 1 gives
 * AbsoluteLayout params with left and top, and 0 or any other value gives LinearLayout params that
 * ignore left and top. It then adds the widget to the given parent and returns it. Dialog sizes
 * scale from StoragePath screen dimensions against a 240x320 reference. Their content is a fresh
 * nested BaseAbsoluteLayout filled through the same helpers. Confirm clicks and animation ends are
 * reported through two empty hook methods.
 */
package com.beldevo.cms.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.mobile.VideoView;
import com.beldevo.cms.nvms.R;

import java.util.ArrayList;

/**
 * Base layout that builds child widgets at fixed pixel positions and hosts shared alert, progress
 * and animation helpers. Subclasses override AnimationStop and ChooseAlertDialog_Positive_Clicked
 * to react to animation ends and positive dialog clicks.
 */
public class BaseAbsoluteLayout extends AbsoluteLayout {
	/**
	 * Target position stored by ShowMoveAnimation before the animation starts, so AnimationStop
	 * can read it. A TranslateAnimation does not change the view's layout position, so these
	 * fields are the only record of where the move ended.
	 */
	public int m_iAnimationAfterX = 0;
	public int m_iAnimationAfterY = 0;
	/**
	 * Set only by setSize. The densities stay 1.0 until setSize is called.
	 */
	int m_iWidth, m_iHeight;
	float m_iWidthDensity = 1.0f, m_iHeightDensity = 1.0f;
	/**
	 * Reference screen used to scale dialog metrics as value * actual / reference. For example, on
	 * a screen 640 px tall, 70 * 640 / 320 gives a 140 px dialog height.
	 */
	private static final int DEFAULT_SCREEN_WIDTH = 240;
	private static final int DEFAULT_SCREEN_HEIGHT = 320;
	/**
	 * Id saved by the latest ShowDialog call and passed to ChooseAlertDialog_Positive_Clicked on
	 * confirm. Each show overwrites it, so a click reports the most recently shown id.
	 */
	int m_iAlertDialogID = 0;
    /**
     * The IME flag that stops the soft keyboard from switching to a full-screen editor, which it
     * otherwise does in landscape.
     */
    public static final int IME_FLAG_NO_FULLSCREEN = EditorInfo.IME_FLAG_NO_FULLSCREEN;
	/**
	 * Non-null from ShowProgressView until HideProgressView removes it. IsProgressShowing and
	 * ChangeProgressBkg test this field.
	 */
	UIModelView m_iProgressBGView = null;
	/**
	 * Entries are matched by their trimmed text in CloseMessageBox. Nothing happens there while
	 * the list is null, before the first dialog is shown.
	 */
	private ArrayList<AlertDialogInfo> m_AlertDialogInfoList = null;
	/**
	 * Created on the first ShowDialog and reused after that. Later calls cancel it, show it again
	 * and replace its content view.
	 */
	private AlertDialog m_iAlertDialog = null;
	/**
	 * These three are created together on the first showConnectProgressDialog. Later calls reuse
	 * them and restart the same rotation on the same image.
	 */
	private AlertDialog m_iProgressDialog = null;
	private ImageView m_ivPD = null;
	private RotateAnimation m_RotateAnimation = null;
	/**
	 * Only sets up the AbsoluteLayout. Every field keeps its initial value until setSize or a show
	 * method changes it.
	 */
	public BaseAbsoluteLayout(Context context) {
		super(context);
	}

	/**
	 * This and the next five getters return this layout's own size or edges in pixels from the
	 * last layout pass. They return 0 before the first pass.
	 */
	public int GetViewWidth() {
		return this.getWidth();
	}

	public int GetViewHeight() {
		return this.getHeight();
	}

	public int GetViewLeft() {
		return this.getLeft();
	}

	public int GetViewTop() {
		return this.getTop();
	}

	public int GetViewRight() {
		return this.getRight();
	}

	public int GetViewBottom() {
		return this.getBottom();
	}

	/**
	 * Nests a new BaseAbsoluteLayout at left/top inside the parent, so the nested layout gets all
	 * these helpers for its own children. The position takes effect only when the parent is an
	 * AbsoluteLayout.
	 */
	public BaseAbsoluteLayout AddOneABSLayout(Context context, ViewGroup view, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop) {
		BaseAbsoluteLayout iNewLayout = new BaseAbsoluteLayout(context);
		iNewLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
		view.addView(iNewLayout);
		return iNewLayout;
	}

	/**
	 * Replaces the params of an existing layout. Setting new params triggers a new layout pass
	 * with the new size and position.
	 */
	public void UpdateABSLayout(Context context, AbsoluteLayout layout, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop) {
		layout.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
	}

	/**
	 * LinearLayout params carry no position, so the parent's own rules decide where this layout
	 * goes.
	 */
	public LinearLayout AddOneLLayout(Context context, ViewGroup view, int iViewWidth, int iViewHeight) {
		LinearLayout iNewLayout = new LinearLayout(context);
		iNewLayout.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
		view.addView(iNewLayout);
		return iNewLayout;
	}
	/**
	 * strText must be non-null because its characters are copied with toCharArray. The button has
	 * a transparent background and centered white 14dip text. For example, iLayOutType 2 falls to
	 * the default branch and is placed just like 0, with left and top ignored.
	 */
	public Button AddButtonToLayout(Context context, ViewGroup view, String strText, 
			int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType)
	{
		Button iNewButton = new Button(context);
		iNewButton.setText(strText.toCharArray(), 0, strText.length());
		iNewButton.setBackgroundColor(0);
		iNewButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		iNewButton.setTextColor(Color.WHITE);
		iNewButton.setGravity(Gravity.CENTER);
		switch(iLayOutType)
		{
		case 0:
			iNewButton.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			iNewButton.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			iNewButton.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		view.addView(iNewButton);
		return iNewButton;
	}

	/**
	 * Swaps the background resource on press and release. Returning false leaves the event
	 * unconsumed, so the button's own click handling still runs.
	 */
	public void AddEffectToButton(final Button iButton, final int normalDrawable,final int selectDrawable) {

		iButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(selectDrawable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(normalDrawable);
				}
				return false;
			}
		});
	}
	/**
	 * Dims the button's background drawable to alpha 55 of 255 while pressed and restores 255 on
	 * release. invalidate() is called on this layout, not on the button.
	 */
	public void AddEffectToImageButton(final Button iButton) {

		iButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((Button) v).getBackground().setAlpha(55);
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((Button) v).getBackground().setAlpha(255);
					invalidate();
				}
				return false;
			}
		});
	}
	
	/**
	 * Same press effect as the Button overload, but applied to the ImageButton's foreground
	 * drawable instead of its background.
	 */
	public void AddEffectToImageButton(final ImageButton iButton) {

		iButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageButton) v).getDrawable().setAlpha(55);
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageButton) v).getDrawable().setAlpha(255);
					invalidate();
				}
				return false;
			}
		});
	}
	/**
	 * The resource is set as the foreground image over a transparent background, unlike
	 * AddBGImageButtonToLayout.
	 */
	public ImageButton AddImageButtonToLayout(Context context, ViewGroup view,  int iNormalImageID,
			int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType) {
		ImageButton iNewButton = new ImageButton(context);
		iNewButton.setBackgroundColor(0);
		iNewButton.setImageResource(iNormalImageID);
		switch(iLayOutType)
		{
		case 0:
			iNewButton.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			iNewButton.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			iNewButton.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
        view.addView(iNewButton);
		return iNewButton;
	}
	
	/**
	 * The resource is set as the background, replacing the transparent color set just before it,
	 * so it stretches to the button's full bounds.
	 */
	public ImageButton AddBGImageButtonToLayout(Context context, ViewGroup view, int iNormalImageID,
			int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType) {
		ImageButton iNewButton = new ImageButton(context);
		iNewButton.setBackgroundColor(0);
		iNewButton.setBackgroundResource(iNormalImageID);
		switch(iLayOutType)
		{
		case 0:
			iNewButton.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			iNewButton.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			iNewButton.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
        view.addView(iNewButton);
		return iNewButton;
	}
	
	/**
	 * Unlike the other image helpers, this one always uses AbsoluteLayout params, so left and top
	 * always apply.
	 */
	public ImageView AddBGImageToView(Context context, ViewGroup view, int iResourceID, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop) {
		ImageView pBGImage = new ImageView(context);
		pBGImage.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
		pBGImage.setBackgroundResource(iResourceID);
		pBGImage.setScaleType(ScaleType.FIT_XY);
		view.addView(pBGImage);
		return pBGImage;
	}

	/**
	 * Also used by ShowDialog and showConnectProgressDialog to build message text, separator lines
	 * and text buttons. Text that does not fit ends in an ellipsis. strText must be non-null.
	 */
	public TextView AddTextViewToLayOut(Context context, ViewGroup view, String strText, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType) {
		TextView iNewTextView = new TextView(context);
		iNewTextView.setText(strText.toCharArray(), 0, strText.length());
		iNewTextView.setBackgroundColor(0);
		iNewTextView.setGravity(Gravity.CENTER_VERTICAL);
		iNewTextView.setTextColor(Color.WHITE);
		iNewTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		iNewTextView.setEllipsize(TextUtils.TruncateAt.END); 
		switch(iLayOutType)
		{
		case 0:
			iNewTextView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			iNewTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			iNewTextView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		view.addView(iNewTextView);
		return iNewTextView;
	}
	public ScrollLayout AddScrollLayoutToLayout(Context context, ViewGroup view, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType)
	{
	    // The ScrollLayout is built with a null attribute set, so it gets no XML attributes.
	    ScrollLayout sLayout = new ScrollLayout(context, null);
	    switch(iLayOutType)
        {
        case 0:
            sLayout.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
            break;
        case 1:
            sLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
            break;
        default:
            sLayout.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
            break;
        }
        view.addView(sLayout);
        return sLayout;
	}
	
	public DropList AddDropListToLayout(Context context, ViewGroup view, boolean isHaveTriangle, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType)
	{
	    DropList dropList = new DropList(context, isHaveTriangle);
        switch(iLayOutType)
        {
        case 0:
            dropList.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
            break;
        case 1:
            dropList.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
            break;
        default:
            dropList.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
            break;
        }
        // SetupLayout runs after the layout params are set and before the list joins the parent.
        dropList.SetupLayout();
        view.addView(dropList);
        return dropList;
	}

    /**
     * strText becomes the hint, not the content. The background is set three times, and the
     * rounded white ShapeDrawable set last is the one that stays. setTextSize(17) with no unit
     * uses scaled pixels.
     */
    public EditText AddEditTextToLayOut(Context context, ViewGroup view, String strText, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType, int iInputType) {
        EditText iEditView = new EditText(context);
        iEditView.setBackgroundColor(0);
        iEditView.setImeOptions(IME_FLAG_NO_FULLSCREEN);
        iEditView.setBackgroundColor(Color.WHITE);
        iEditView.setTextSize(17);
        iEditView.setGravity(Gravity.CENTER_VERTICAL);
        iEditView.setHint(strText);
        iEditView.setPadding(0, -1, 0, -1);
        // Eight values form x/y radius pairs for the four corners, each 3 px.
        float[] roundRect = {3, 3, 3, 3, 3, 3, 3, 3}; ////设置圆角矩形的圆角半径
        ShapeDrawable dialogDrawable = new ShapeDrawable(new RoundRectShape(roundRect , null, null));
        // SRC_ATOP tints the shape white while keeping its rounded outline.
        dialogDrawable.setColorFilter(Color.WHITE, Mode.SRC_ATOP);
        iEditView.setBackgroundDrawable(dialogDrawable);
        
        
        switch (iLayOutType) {
        case 0:
            iEditView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth,
                    iViewHeight));
            break;
        case 1:
            iEditView
                    .setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
            break;
        default:
            iEditView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth,
                    iViewHeight));
            break;
        }
        view.addView(iEditView);
        return iEditView;
    }

	/**
	 * FIT_XY stretches the image to exactly the given size without keeping its aspect ratio.
	 * showConnectProgressDialog uses this helper for its spinning image.
	 */
	public ImageView AddImageViewToLayOut(Context context, ViewGroup view, int iResourceID,
			int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType) {
		ImageView pImage = new ImageView(context);
		pImage.setScaleType(ScaleType.FIT_XY);
		pImage.setImageResource(iResourceID);
		switch(iLayOutType)
		{
		case 0:
			pImage.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			pImage.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			pImage.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		view.addView(pImage);
		return pImage;
	}

	/**
	 * No image is set here, so the caller must supply one.
	 */
	public CaptureImageView AddCaptureImageViewToLayOut(Context context, ViewGroup view,
			int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType) {
		CaptureImageView pImage = new CaptureImageView(context);
		pImage.setScaleType(ScaleType.FIT_XY);
		switch(iLayOutType)
		{
		case 0:
			pImage.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			pImage.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			pImage.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		view.addView(pImage);
		return pImage;
	}
	
	public SeekBar AddSeekBarToLayout(Context context, ViewGroup view, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iMaxValue, int iLayOutType) {
		SeekBar pSeekBar = new SeekBar(context);
		// Progress runs from 0 to iMaxValue.
		pSeekBar.setMax(iMaxValue);
        pSeekBar.setScrollBarStyle(android.R.attr.progressBarStyleHorizontal);
		switch(iLayOutType)
		{
		case 0:
			pSeekBar.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			pSeekBar.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			pSeekBar.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		view.addView(pSeekBar);
		return pSeekBar;
	}
	
	/**
	 * SetupUI and SetCheckState run after the layout params are set and before the check box joins
	 * the parent.
	 */
	public UICheckBox AddCheckBoxToLayout(Context context, ViewGroup view, String strText, boolean bCheck, 
			int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType)
	{
		UICheckBox pCheckBox = new UICheckBox(context);
		switch(iLayOutType)
		{
		case 0:
			pCheckBox.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			pCheckBox.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			pCheckBox.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		pCheckBox.SetupUI(strText);
		pCheckBox.SetCheckState(bCheck);
		view.addView(pCheckBox);
		return pCheckBox;
	}
	
	public ListView AddListViewToLayout(Context context, ViewGroup view, int iViewWidth,
			int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType)
	{
		ListView pListView = new ListView(context);
		// setDivider resets the divider height to the drawable's own height, so
		// setDividerHeight(2) must come after it to make the divider 2 px tall.
		pListView.setDivider(context.getResources().getDrawable(R.drawable.list_item_divider));
		pListView.setDividerHeight(2);
		switch(iLayOutType)
		{
		case 0:
			pListView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			pListView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			pListView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		view.addView(pListView);
		
	    return pListView;
	}
	
	/**
	 * Returned empty; a ScrollView accepts a single direct child.
	 */
	public ScrollView AddScrollViewToLayout(Context context, ViewGroup view, int iViewWidth,
			int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType)
	{
		ScrollView pScrollView = new ScrollView(context);
		switch(iLayOutType)
		{
		case 0:
			pScrollView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			pScrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			pScrollView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		view.addView(pScrollView);
		return pScrollView;
	}
	
	public VideoView AddVideoViewToLayout(Context context, ViewGroup view, int iViewWidth,
			int iViewHeight, int iViewLeft, int iViewTop, int iLayoutType)
	{
		// Only sizes and places the view; it does no playback setup here.
		VideoView videoView = new VideoView(context);
		switch(iLayoutType)
		{
		case 0:
			videoView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			videoView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			videoView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		view.addView(videoView);
		
		return videoView;
	}
	/**
	 * Re-applies size and position to a VideoView that has already been added, using the same
	 * iLayoutType rule as the Add helpers.
	 */
	public void updateVideoViewToLayout(Context context, VideoView videoView, int iViewWidth,
			int iViewHeight, int iViewLeft, int iViewTop, int iLayoutType)
	{
		
		switch(iLayoutType)
		{
		case 0:
			videoView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			videoView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			videoView.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		
	}
	/**
	 * Generic form of updateVideoViewToLayout for any View.
	 */
	public void updateViewToLayout(Context context, View view, int iViewWidth,
			int iViewHeight, int iViewLeft, int iViewTop, int iLayoutType)
	{
		
		switch(iLayoutType)
		{
		case 0:
			view.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		case 1:
			view.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			view.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth, iViewHeight));
			break;
		}
		
	}
	/**
	 * Fades from 0.8 to 0 opacity over 500 ms. Fill-after is not set, so the view returns to
	 * normal opacity when the animation ends, and AnimationStop then runs.
	 */
	public void ShowAlphaAnimation(View view) {
		AlphaAnimation iAnimation = new AlphaAnimation(0.8f, 0.0f);
		iAnimation.setDuration(500);
		iAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			
			@Override
			public void onAnimationEnd(Animation arg0) {
				AnimationStop();
			}
		});
		// Any animation already running on the view is cleared before the new one starts.
		view.clearAnimation();
		view.startAnimation(iAnimation);
	}

	/**
	 * The offsets are relative to the view's current spot. For example, begin (10,20) and after
	 * (110,20) slide the view 100 px right and 0 px down over 200 ms.
	 */
	public void ShowMoveAnimation(View view, int iBeginX, int iAfterX, int iBeginY, int iAfterY ) {
		m_iAnimationAfterX = iAfterX;
		m_iAnimationAfterY = iAfterY;
		TranslateAnimation iAnimation = new TranslateAnimation(0, iAfterX - iBeginX, 0, iAfterY - iBeginY);
		iAnimation.setDuration(200);
		iAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				AnimationStop();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});
		view.clearAnimation();
		view.startAnimation(iAnimation);
	}
	
	/**
	 * Called on the UI thread when either animation in this class ends. The base version does
	 * nothing.
	 */
	public void AnimationStop() {

	}
	/**
	 * Builds a CMSMenuBar with the same iLayoutType rule as the other Add helpers.
	 */
	public CMSMenuBar AddQTabBarToLayout(Context context, ViewGroup view,
            int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop,
            int iLayoutType) {
        CMSMenuBar bar = new CMSMenuBar(context);
        switch (iLayoutType) {
        case 0:
            bar.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth,
                    iViewHeight));
            break;
        case 1:
            bar.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth,
                    iViewHeight, iViewLeft, iViewTop));
            break;
        default:
            bar.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth,
                    iViewHeight));
            break;
        }
        view.addView(bar);
        return bar;

    }
	 /**
	  * A new rounded drawable with 6 px radii is built on every touch event. UP and CANCEL get the
	  * normal color, while DOWN, MOVE and any other action get the pressed color. Returning false
	  * keeps click handling.
	  */
	 public void AddEffectToTextButton(Button iTextButton, boolean bEnable) {
	        iTextButton.setOnTouchListener(new OnTouchListener() {

	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                ShapeDrawable btnDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 6, 6, 6, 6, 6, 6 }, null, null));
	                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	                    btnDrawable.setColorFilter(Color.parseColor("#99A0A8"), Mode.SRC_ATOP);
	                } else {
	                    btnDrawable.setColorFilter(Color.parseColor("#3366CC"), Mode.SRC_ATOP);
	                }
	                v.setBackgroundDrawable(btnDrawable);
	                return false;
	            }
	        });
	        // The initial background depends on bEnable, and false also disables the button. The
	        // framework calls an OnTouchListener only for enabled views, so a disabled button
	        // keeps the color set here.
	        ShapeDrawable btnDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 6, 6, 6, 6, 6, 6, 6, 6 }, null, null));
	        if(bEnable){
	        	btnDrawable.setColorFilter(Color.parseColor("#99A0A8"), Mode.SRC_ATOP);
	        }else{
	        	btnDrawable.setColorFilter(Color.parseColor("#666666"), Mode.SRC_ATOP);
	        	iTextButton.setEnabled(false);
	        }
	        iTextButton.setBackgroundDrawable(btnDrawable);
	    }

	 /**
	  * Pairs a shown dialog with the message text it displays, so CloseMessageBox can find the
	  * dialog by that text.
	  */
	 class AlertDialogInfo
	    {
	        AlertDialog dialog = null;
	        String strContent = "";
	    }
	    /**
	     * Lays out a fixed stack: message area, a 1 px line, then one full-width button or two
	     * half-width buttons split by a 1 px line. All sizes come from StoragePath dimensions.
	     */
	    @SuppressLint("ResourceAsColor")
	    void ShowDialog(Context context, String strMessage, int iButtonID, boolean bChoose)
	    {
	    	// Example on a 480x800 screen: width 384, height 70*800/320 = 175, button height
	    	// 25*800/320 = 62 after truncation, margin 6*480/240 = 12, button width (384-1)/2 =
	    	// 191, message height 175-62-1 = 112.
	    	int iAlarmWidth = (StoragePath.m_iScreenWidth * 4) / 5;
			int iAlarmHeight =  StoragePath.m_iScreenHeight * 70 / DEFAULT_SCREEN_HEIGHT;
			int ilineheight = 1;
			int iOPButtonHeight =  StoragePath.m_iScreenHeight * 25 / DEFAULT_SCREEN_HEIGHT;
			int iHDistance = StoragePath.m_iScreenWidth * 6 / DEFAULT_SCREEN_WIDTH;
			int iOPButtonWidth = (iAlarmWidth - ilineheight) / 2;
			int iMessageTextHeight = iAlarmHeight - iOPButtonHeight - ilineheight;
			
			// A reused dialog is cancelled, then shown again below with new content. The window
			// size is set only here, when the dialog is first created.
			if (m_iAlertDialog != null)
			{
				m_iAlertDialog.cancel();
			}
			else
			{
				m_iAlertDialog = new AlertDialog.Builder(context).create();
				m_iAlertDialog.setCancelable(false);
				m_iAlertDialog.getWindow().setLayout(iAlarmWidth, iAlarmHeight);
			}

	        // The id is saved before the buttons exist because their click handlers read the
	        // field, not a captured copy.
	        m_iAlertDialogID = iButtonID;
			m_iAlertDialog.show();
		// The one dialog shows only the latest message, which CloseMessageBox can then close.
		if (m_AlertDialogInfoList == null)
			m_AlertDialogInfoList = new ArrayList<AlertDialogInfo>();
		// Clearing first keeps the list at a single entry, matching the single dialog.
		m_AlertDialogInfoList.clear();
		AlertDialogInfo info = new AlertDialogInfo();
		info.dialog = m_iAlertDialog;
		info.strContent = strMessage;
		m_AlertDialogInfoList.add(info);

			// A new content layout is built on every call, so buttons and text from an earlier
			// message are replaced, not stacked.
			BaseAbsoluteLayout iNewLayout = new BaseAbsoluteLayout(context);
	        iNewLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iAlarmWidth,
	                iAlarmHeight, 0, 0));
	           iNewLayout.setBackgroundResource(R.layout.background_promp_box);
	       m_iAlertDialog.setContentView(iNewLayout);
	        m_iAlertDialog.getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			// The message is inset by iHDistance on each side and centered in the area above the
			// line.
			TextView iTextView = iNewLayout.AddTextViewToLayOut(context, iNewLayout, strMessage, iAlarmWidth - iHDistance * 2, iMessageTextHeight, iHDistance, 0, 1);
			iTextView.setGravity(Gravity.CENTER);
			iTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			iTextView.setTextColor(context.getResources().getColor(R.color.calendar_day));
			// The 1 px horizontal separator starts at y = iMessageTextHeight.
			TextView iLineView = iNewLayout.AddTextViewToLayOut(context, iNewLayout, "", iAlarmWidth , ilineheight, 0, iMessageTextHeight, 1);
			iLineView.setBackgroundResource(R.color.line_bg);
			// For a choice, the cancel button sits at x 0 and the confirm button at x
			// iOPButtonWidth + 1. With the example width, 191 + 1 + 191 = 383, which leaves 1 px
			// from truncation.
			if (bChoose)
			{
			    TextView iButton = iNewLayout.AddTextViewToLayOut(context, iNewLayout, getResources().getString(R.string.AlarmView_Negative_Title), iOPButtonWidth, iOPButtonHeight, 0, iMessageTextHeight + ilineheight, 1);
				iButton.setGravity(Gravity.CENTER);
				iButton.setTextColor(Color.BLACK);
				iButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				iButton.setBackgroundResource(R.layout.promp_box_left_btn_click);
				// Cancel only dismisses the dialog and does not call
				// ChooseAlertDialog_Positive_Clicked.
				iButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (m_iAlertDialog != null)
		                 {
		                     m_iAlertDialog.dismiss();
		                 }
					}
				});        
				
				TextView iVLineView = iNewLayout.AddTextViewToLayOut(context, iNewLayout, "", ilineheight , iOPButtonHeight, iOPButtonWidth, iMessageTextHeight + ilineheight, 1);
				iVLineView.setBackgroundResource(R.color.line_bg);
				iButton = iNewLayout.AddTextViewToLayOut(context, iNewLayout, getResources().getString(R.string.AlarmView_OK_Title), iOPButtonWidth, iOPButtonHeight, iOPButtonWidth + ilineheight, iMessageTextHeight + ilineheight, 1);
				iButton.setGravity(Gravity.CENTER);
				iButton.setTextColor(context.getResources().getColor(R.color.blue));
				iButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				iButton.setBackgroundResource(R.layout.promp_box_right_btn_click);
				// The hook runs before the dismiss, so it sees the dialog still open.
				iButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChooseAlertDialog_Positive_Clicked(m_iAlertDialogID);
						if (m_iAlertDialog != null)
		                {
		                    m_iAlertDialog.dismiss();
		                }
					}
				});                
			}
	        else
	        {
	        	// The single button spans the full dialog width, and its click still calls the
	        	// hook with the saved id.
	        	TextView iButton = iNewLayout.AddTextViewToLayOut(context, iNewLayout, context.getString(R.string.AlarmView_OK_Title), iAlarmWidth, iOPButtonHeight, 0, iMessageTextHeight + ilineheight, 1);
				iButton.setGravity(Gravity.CENTER);
				iButton.setTextColor(context.getResources().getColor(R.color.blue));
				iButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	            iButton.setBackgroundResource(R.layout.promp_box_center_btn_click);
	            iButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChooseAlertDialog_Positive_Clicked(m_iAlertDialogID);
						if (m_iAlertDialog != null)
						{
							m_iAlertDialog.dismiss();
						}
					}
				});
	        }
	    }

	    /**
	     * Uses id 0 and a single OK button. Pressing OK still calls
	     * ChooseAlertDialog_Positive_Clicked(0), so a subclass hook sees 0 for plain message
	     * boxes.
	     */
	    public void ShowMessageBox(Context context, String strMessage)
	    {
	         ShowDialog(context, strMessage, 0, false);
	    }

	    /**
	     * Matches on trimmed text, so " Saved " closes a box shown as "Saved". Only the latest
	     * message is tracked, so an older text finds no match and nothing happens. strMessage must
	     * be non-null.
	     */
	    public void CloseMessageBox(String strMessage)
	    {
	        if (m_AlertDialogInfoList != null)
	        {
	            for (int i = 0; i < m_AlertDialogInfoList.size(); ++i)
	            {
	                AlertDialogInfo dialoginfo = m_AlertDialogInfoList.get(i);
	                if (dialoginfo.strContent.trim().equals(strMessage.trim()))
	                {
	                    dialoginfo.dialog.dismiss();
	                    m_AlertDialogInfoList.remove(i);
	                    return;
	                }
	            }
	        }
	    }

	    /**
	     * Dismisses every tracked dialog and empties the list. m_iAlertDialog itself is kept for
	     * reuse by the next ShowDialog.
	     */
	    public void CloseAllMessageBox()
	    {
	        if (m_AlertDialogInfoList != null)
	        {
	            for (int i = 0; i < m_AlertDialogInfoList.size(); ++i)
	            {
	                AlertDialogInfo dialoginfo = m_AlertDialogInfoList.get(i);
	                
	                dialoginfo.dialog.dismiss();
	            }

	            m_AlertDialogInfoList.clear();
	        }
	    }

	    /**
	     * iButtonID is handed back to ChooseAlertDialog_Positive_Clicked when the user confirms.
	     */
	    public void ShowChooseAlertDialog(Context context, String strMessage, final int iButtonID)
	    {
	        // Passing true builds the two-button form.
	        ShowDialog(context, strMessage, iButtonID, true);
	    }

        /**
         * Called on the UI thread from a confirm click with the id of the latest shown dialog. The
         * base version does nothing.
         */
        public void ChooseAlertDialog_Positive_Clicked(int whichButton)
        {

        }

	/**
	 * Sets the button's own Paint to iFontSize pixels and measures strText with it, returning the
	 * width in pixels. The new size stays on the Paint the button draws with.
	 */
	public float ComputeStringWidth(Button v, String strText , float iFontSize)
	{
		Paint paint = v.getPaint();
		paint.setTextSize(iFontSize);
		return paint.measureText(strText);
	}

	/**
	 * Adds a transparent overlay at the given rectangle and centers a 30x30 px ProgressBar in it.
	 * For example, a 300x200 overlay puts the bar at (135, 85). The position applies only when the
	 * parent is an AbsoluteLayout.
	 */
	public void ShowProgressView(Context context, ViewGroup view, int iViewWidth, int iViewHeight, int iViewLeft, int iViewTop)
	{
		m_iProgressBGView = new UIModelView(context);
		m_iProgressBGView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, iViewLeft, iViewTop));
		m_iProgressBGView.setBackgroundColor(Color.TRANSPARENT);

		final int PROGRESS_BAR_WIDTH = 30;
		final int PROGRESS_BAR_HEIGHT = 30;

		ProgressBar iProgressBar = new ProgressBar(context);
		iProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(PROGRESS_BAR_WIDTH, PROGRESS_BAR_HEIGHT, (iViewWidth - PROGRESS_BAR_WIDTH)/2, (iViewHeight - PROGRESS_BAR_HEIGHT)/2));
		m_iProgressBGView.addView(iProgressBar);

		view.addView(m_iProgressBGView);
	}
	
	 /**
	  * Dismisses without releasing the dialog, so the next show can reuse it.
	  */
	 public  void closeConnectProgressDialog()
	   {
	       if (m_iProgressDialog != null)
	       {
	           m_iProgressDialog.dismiss();
	       }
	   }

	   public void showConnectProgressDialog(Context context)
	   {
	       if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	       {
	           
	       }

	       // Example on a 480x800 screen: width 384, image 30*800/320 = 75, margin 9*480/240 = 18,
	       // height 75 + 2*18 = 111.
	       int iPDWidth = (StoragePath.m_iScreenWidth * 4) / 5;
	       int iImageWidth = StoragePath.m_iScreenHeight * 30 / DEFAULT_SCREEN_HEIGHT;
	       int iHDistance = StoragePath.m_iScreenWidth * 9 / DEFAULT_SCREEN_WIDTH;
	       int iPDHeight = iImageWidth + iHDistance * 2;

	       // On reuse, only the dialog is shown again and the rotation restarted. The text and the
	       // window size keep their first-built values.
	       if (m_iProgressDialog != null)
	       {
	           m_iProgressDialog.cancel();
	           m_iProgressDialog.show();
	           m_ivPD.startAnimation(m_RotateAnimation);
	       }
	       else
	       {
	           m_iProgressDialog = new AlertDialog.Builder(context).create();        
	           m_iProgressDialog.setCancelable(false);
	           m_iProgressDialog.getWindow().setLayout(iPDWidth, iPDHeight);
			   m_iProgressDialog.show();
	          
	          BaseAbsoluteLayout iNewLayout = new BaseAbsoluteLayout(context);
	          iNewLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iPDWidth,
	                    iPDHeight, 0, 0));
	          iNewLayout.setBackgroundResource(R.layout.background_promp_box);
	          m_iProgressDialog.setContentView(iNewLayout);
	          m_iProgressDialog.getWindow().setSoftInputMode(
	                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	          m_ivPD = iNewLayout.AddImageViewToLayOut(context, iNewLayout,
	                    R.drawable.progressbar1, iImageWidth, iImageWidth,
	                    iHDistance, iHDistance, 1);
	          // Spins the image about its own center, one full turn every 1.5 s at constant speed,
	          // with no end.
	          m_RotateAnimation = new RotateAnimation(0, 360,
	                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
	                    0.5f);
	           LinearInterpolator lin = new LinearInterpolator();  
	           m_RotateAnimation.setInterpolator(lin);  
	           m_RotateAnimation.setDuration(1500);
	           m_RotateAnimation.setRepeatCount(Animation.INFINITE);// 动画的重复次数  
			   m_ivPD.setAnimation(m_RotateAnimation);
			   m_ivPD.startAnimation(m_RotateAnimation);

	          // The text fills the space right of the image. In the example that is 384 - 75 - 18
	          // = 291 px wide at x 93.
	          TextView iTextView = iNewLayout.AddTextViewToLayOut(context,
	                    iNewLayout, context.getString(R.string.login_ing), iPDWidth
	                            - iImageWidth - iHDistance, iPDHeight, iImageWidth
	                            + iHDistance, 0, 1);
	          iTextView.setGravity(Gravity.CENTER);
	          iTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	          iTextView.setTextColor(Color.BLACK);
	       }
	   }

	/**
	 * The view passed in must be the same parent given to ShowProgressView for the removal to take
	 * effect. Nulling the field makes IsProgressShowing false and a second call a no-op.
	 */
	public void HideProgressView(ViewGroup view)
	{
		if (m_iProgressBGView != null)
		{
			view.removeView(m_iProgressBGView);
			m_iProgressBGView = null;
		}
	}

	/**
	 * Has an effect only while the overlay exists, between ShowProgressView and HideProgressView.
	 */
	public void ChangeProgressBkg()
	{
		if (m_iProgressBGView != null)
		{
			m_iProgressBGView.setBackgroundResource(R.layout.background_progress);
		}
	}

	public boolean IsProgressShowing()
	{
		return m_iProgressBGView != null;
	}
	/**
	 * SetupUI runs after the layout params are set and before the combo box joins the parent.
	 */
	public UIComboBox AddComboToLayout(Context context, ViewGroup view,
			ArrayList<BaseSpinnerItem> iItemArray, int iViewWidth,
			int iViewHeight, int iViewLeft, int iViewTop, int iLayOutType) 
	{
		UIComboBox iCombo = new UIComboBox(context, iItemArray, 0);

		switch (iLayOutType) {
		case 0:
			iCombo.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth,
					iViewHeight));
			break;
		case 1:
			iCombo.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth,
					iViewHeight, iViewLeft, iViewTop));
			break;
		default:
			iCombo.setLayoutParams(new LinearLayout.LayoutParams(iViewWidth,
					iViewHeight));
			break;
		}
		
		iCombo.SetupUI();
		view.addView(iCombo);
		
		return iCombo;		
	}
	/**
	 * setParameter runs before the layout params are set, and the range is fixed to 0..255.
	 * SetupLayout runs only after the seek bar has been added to the parent.
	 */
	public UISeekbar AddColorSeekbarToLayout(Context context, ViewGroup view, int iThumbResId, int iPtzRecHeight, int iThumbHeight, 
			boolean bSeekbarColorNotChange, boolean bPortrait, int iViewWidth,
			int iViewHeight, int iViewLeft, int iViewTop, int iLayoutType)
	{
		UISeekbar mPTZSeekbar = new UISeekbar(context);
		mPTZSeekbar.setParameter(iThumbResId, iPtzRecHeight, iThumbHeight,
        		bSeekbarColorNotChange, bPortrait);
        
		switch (iLayoutType) {
        case 0:
        	mPTZSeekbar.setLayoutParams(new LinearLayout.LayoutParams(
                    iViewWidth, iViewHeight));
            break;
        case 1:
        	mPTZSeekbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    iViewWidth, iViewHeight, iViewLeft, iViewTop));
            break;
        default:
        	mPTZSeekbar.setLayoutParams(new LinearLayout.LayoutParams(
                    iViewWidth, iViewHeight));
            break;
        }
		mPTZSeekbar.setStartAndMax(0, 255);
        view.addView(mPTZSeekbar);
        mPTZSeekbar.SetupLayout();
        return mPTZSeekbar;
	}
	
	/**
	 * Stores the size and its ratio to a 320x480 reference. For example, setSize(640, 960) gives
	 * densities 2.0 and 2.0.
	 */
	public void setSize(int width, int height)
	{
		m_iWidth = width;
		m_iHeight = height;
		m_iWidthDensity = m_iWidth / 320.0f;
		m_iHeightDensity = m_iHeight / 480.0f;
	}
}
