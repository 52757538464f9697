/*
 * Plays back a list of recorded AVI files, one file at a time. PlayAvi opens the file through
 * RecorderInterface and sets up an H264Decode decoder sized to the frames. A java.util.Timer then
 * calls PlayFrame on its own thread; PlayFrame reads and decodes each frame into a shared RGB byte
 * buffer and posts a message, and the UI thread copies that buffer into a bitmap. m_RGBBufferLock
 * guards the buffer and the decoder, while PlayFrame and CloseAvi are synchronized on the view.
 * setWindowSize must run first, since it builds every child view and the handler; setFileList then
 * picks a file and starts playback.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.helper.Time;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.BaseAbsoluteLayout;
import com.beldevo.network.H264Decode;
import com.beldevo.network.RecorderInterface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class PlayBackView extends BaseAbsoluteLayout
{
    public static String TAG = "PlayBackView";
    private TextView mTitleText;
    private Button m_StopButton;
    private Button m_PreviousButton;
    private Button m_PlayButton;
    private Button m_NextButton;
    private Button m_DeleteButton;
    private ImageView m_ImageVideo=null;
    private RecorderInterface m_Recorder=null;
    private H264Decode Decode=null;
    private int m_iVideoWidth=0;
    private int m_iVideoHeight=0;
    private int m_iVideoFrameCounts=0;
    /**
     * Index of the next frame PlayFrame reads; stopping or changing file resets it to 0, while
     * pausing keeps it so playback resumes at the same frame.
     */
    private int m_iCurPlayIndex=0;
    private int m_iVideoFrameRate=0;
    private int m_iEncodeType=0;
    private List<String> m_FilePathList;
    /**
     * Position of m_strFilePath in m_FilePathList; playNext undoes any step that would leave the
     * range 0..size-1.
     */
    private int m_iCurSelectIndex;
    private String m_strFilePath=null;
    private boolean m_bPause=false;
    /**
     * Set by playStop and playNext; while it is true, StartDecode releases the decoder and fails,
     * and PlayAvi clears it once the timer is scheduled.
     */
    private boolean m_bPStop=false;
    private Timer m_PlayTimer=null;
    private TimerTask m_PlayTimerTask=null;    
    /**
     * Holds the compressed bytes of the last frame read; PlayFrame replaces it with the array
     * returned by AviReadFrameData.
     */
    private byte[] m_DateBuffer=null;
    /**
     * Decoder output at 3 bytes per pixel, guarded by m_RGBBufferLock; null makes imageInvalidate
     * show the placeholder picture.
     */
    private byte[] m_bitmapBuffer=null;
    private Bitmap bitmap=null;
    /**
     * Timer start delay and period in milliseconds; PlayAvi derives the period from the frame
     * rate, and playStop restores both defaults.
     */
    private long lDelay=DELAY_DEFAULT;
    private long lPeriod=PERIOD_DEFAULT;
    private Handler handler=null;
    private ReentrantLock m_RGBBufferLock = new ReentrantLock();
    /**
     * Makes the first PlayFrame tick after each CloseAvi start at frame 0.
     */
    boolean bfirstplayframe=true; 
    private AbsoluteLayout m_iTopLayout;
    private AbsoluteLayout m_iOperaLayout;
    private AbsoluteLayout m_iVideoLayout;

    private CServerManager mServerManager;
    private static final long DELAY_DEFAULT = 100;
    private static final long PERIOD_DEFAULT = 500;

    /**
     * Request code for the delete confirmation dialog, matched again in
     * ChooseAlertDialog_Positive_Clicked.
     */
    static final int DELETE_PLAYBACK=0x1111;

    private Context mContext;
    /**
     * Scale factors against a 320x480 design layout, e.g. a 640x960 screen gives 2.0 for both.
     */
    private float mWidthDensity;
    private float mHeightDensity;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Portrait geometry of the video area, saved by init so changeScreen can restore it after
     * landscape.
     */
    int videoWidth;
    int videoHeight;
    int videoLeft;
    int videoTop;
    int videoViewWidth;
    int videoViewHeight;
    int videoViewTop;
    public PlayBackView(Context context)
    {
        super(context);
        mContext = context;
    }

    /**
     * Stores the screen size, derives the scale factors, then builds the whole view tree through
     * init; each call runs init and adds its child views again.
     */
    public void setWindowSize(int width ,int height){
        mScreenWidth =width;
        mScreenHeight =height;
        mWidthDensity = mScreenWidth/320f;
        mHeightDensity = mScreenHeight/480f;
        init(mContext);
        setSize(width,height);
    }
    public void setServerManager(CServerManager serverManager){
        mServerManager = serverManager;
    }

    private void init(Context context){
        AddBGImageToView(context,this,R.drawable.background,mScreenWidth,mScreenHeight,0,0);
        int topLayoutHeight =(int) (45*mHeightDensity);
        m_iTopLayout = AddOneABSLayout(context,this,mScreenWidth,topLayoutHeight,0,0);
        AddBGImageToView(context,m_iTopLayout,R.drawable.background,mScreenWidth,topLayoutHeight,0,0);

        int backButtonWidth = (int)(65*mWidthDensity);
        int backButtonHeight = (int)(35*mHeightDensity);
        int backButtonTop = (topLayoutHeight- backButtonHeight)/2;
        int backButtonLeft = (int)(10*mWidthDensity);

        int textWidth = (int)(200*mWidthDensity);
        int textHeight = (int)(35*mHeightDensity);
        // The title starts after the back button plus two margins, e.g. 65+10+10 = 85 pixels at
        // scale 1.
        int textLeft = backButtonWidth +backButtonLeft+backButtonLeft;
        int textTop = backButtonTop;

        AddBGImageButtonToLayout(mContext,m_iTopLayout,R.drawable.tableback,mScreenWidth,topLayoutHeight,0,0,1);
        Button mBackButton = AddButtonToLayout(context,m_iTopLayout,"",backButtonWidth,backButtonHeight,backButtonLeft,backButtonTop,1);

        // The label covers the same rectangle as the back button, so the text shows on top of it.
        TextView mBackText = AddTextViewToLayOut(context,m_iTopLayout,context.getString(R.string.back),backButtonWidth,backButtonHeight,backButtonLeft,backButtonTop,1);
        mBackText.setGravity(Gravity.CENTER);
        mBackText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        mBackButton.setBackgroundResource(R.drawable.btnback);
        mBackButton.setOnClickListener(mBackClick);
        mBackButton.setGravity(Gravity.CENTER);
        AddEffectToButton(mBackButton, R.drawable.btnback, R.drawable.btnback_selector);

        mTitleText = AddTextViewToLayOut(context,m_iTopLayout,context.getString(R.string.area_tree),textWidth,textHeight,textLeft,textTop,1);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);

        int operaLayoutHeight = topLayoutHeight;
        int operaLayoutTop = mScreenHeight -operaLayoutHeight;
        m_iOperaLayout = AddOneABSLayout(mContext,this,mScreenWidth,operaLayoutHeight,0,operaLayoutTop);
        AddBGImageToView(mContext,m_iOperaLayout,R.drawable.tableback,mScreenWidth,operaLayoutHeight,0,0);

        int stopBmpWidth = (int) (25*mWidthDensity);
        // Height uses the width factor, so the buttons stay square.
        int stopBmpHeight = (int)(25*mWidthDensity);
        int stopBmpLeft = (int) (20*mWidthDensity);
        // Five buttons and two side margins are subtracted, and the rest is split into four gaps,
        // e.g. at width 320 and scale 1: (320-125-40)/4 = 38.
        int iViewLeft = (mScreenWidth- stopBmpWidth *5-stopBmpLeft*2)/4;
        int stopBmpTop = (operaLayoutHeight- stopBmpHeight)/2;
        m_StopButton =AddButtonToLayout(mContext,m_iOperaLayout,"",stopBmpWidth,stopBmpHeight,stopBmpLeft,stopBmpTop,1);
        m_StopButton.setOnClickListener(mStopClick);
        m_StopButton.setBackgroundResource(R.drawable.playback_stop);
        AddEffectToImageButton(m_StopButton);

        int preBmpWidth = stopBmpWidth;
        int preBmpHeight = stopBmpHeight;
        int preBmpLeft = stopBmpWidth+stopBmpLeft+iViewLeft;
        int preImageTop = stopBmpTop;
        m_PreviousButton = AddButtonToLayout(mContext,m_iOperaLayout,"",preBmpWidth,preBmpHeight,preBmpLeft,preImageTop,1);
        m_PreviousButton.setOnClickListener(mPreviousClick);
        m_PreviousButton.setBackgroundResource(R.drawable.playback_pre);
        AddEffectToImageButton(m_PreviousButton);

        int playBmpWidth = stopBmpWidth;
        int playBmpHeight = stopBmpHeight;
        int playBmpLeft = preBmpLeft+iViewLeft+preBmpWidth;
        int playBmpTop = preImageTop;
        m_PlayButton = AddButtonToLayout(mContext,m_iOperaLayout,"",playBmpWidth,playBmpHeight,playBmpLeft,playBmpTop,1);
        m_PlayButton.setBackgroundResource(R.drawable.playback_pause);
        m_PlayButton.setOnClickListener(mPlayClick);

        int nextBmpWidth = stopBmpWidth;
        int nextBmpHeight=stopBmpHeight;
        int nextBmpLeft=playBmpLeft+playBmpWidth+iViewLeft;
        int nextBmpTop =preImageTop;
        m_NextButton = AddButtonToLayout(mContext,m_iOperaLayout,"",nextBmpWidth,nextBmpHeight,nextBmpLeft,nextBmpTop,1);
        m_NextButton.setOnClickListener(mNextClick);
        m_NextButton.setBackgroundResource(R.drawable.playback_next);
        AddEffectToImageButton(m_NextButton);

        int deleteBmpLeft = nextBmpLeft + iViewLeft + nextBmpWidth;
        int deleteBmpHeight= nextBmpHeight;
        int deleteBmpTop = (operaLayoutHeight-deleteBmpHeight)/2;
        m_DeleteButton = AddButtonToLayout(context,m_iOperaLayout,"",nextBmpWidth,deleteBmpHeight,deleteBmpLeft,deleteBmpTop,1);
        m_DeleteButton.setOnClickListener(mDeleteClick);
        m_DeleteButton.setBackgroundResource(R.drawable.capture_delete);
        AddEffectToImageButton(m_DeleteButton);

        videoWidth = mScreenWidth;
        // The video area fills the space between the top and bottom bars, which have equal height,
        // e.g. 480-45-45 = 390.
        videoHeight = mScreenHeight-operaLayoutHeight-operaLayoutHeight;
        videoLeft = 0;
        videoTop = topLayoutHeight;
        m_iVideoLayout = AddOneABSLayout(context,this,videoWidth,videoHeight,videoLeft,videoTop);


        videoViewWidth = videoWidth;
        videoViewHeight = (int) (288*mHeightDensity);
        // The picture is centred in the video area and then raised by 10 units, e.g.
        // (390-288)/2-10 = 41.
        videoViewTop =(videoHeight-videoViewHeight)/2-(int)(10*mHeightDensity);
        m_ImageVideo = AddImageViewToLayOut(mContext,m_iVideoLayout,R.drawable.playerback,videoViewWidth,videoViewHeight,0,videoViewTop,1);

        m_ImageVideo.setScaleType(ImageView.ScaleType.FIT_XY);

        // The handler binds to the looper of the thread running init, so timer-thread messages
        // reach the views there. Message 1000 follows a stop and switches the icon to play; 1001
        // follows each decoded frame.
        handler = new Handler(){
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1000:
                        m_PlayButton.setBackgroundResource(R.drawable.playback_play);
                        imageInvalidate();
                        break;
                    case 1001:
                        imageInvalidate();
                        break;
                }
            }
        };
    }

    public void onConfiguration(int orientation){
        System.out.println("playbackview:"+orientation);
        // Rotation is ignored while the view is hidden.
        if(getVisibility()==View.GONE){
            return ;
        }
        if(orientation== Configuration.ORIENTATION_LANDSCAPE){
            mServerManager.onConfiguration(true);
            changeScreen(true);
        }else if (orientation==Configuration.ORIENTATION_PORTRAIT){
            mServerManager.onConfiguration(false);
            changeScreen(false);
        }

    }
    private void changeScreen(boolean isLandscape){
        if(isLandscape){
            m_iTopLayout.setVisibility(GONE);
            m_iOperaLayout.setVisibility(GONE);
            // Landscape hides both bars and gives the video the whole screen, with mScreenHeight
            // as width and mScreenWidth as height, so the size passed to setWindowSize is taken as
            // the portrait one.
            UpdateABSLayout(mContext,m_iVideoLayout,mScreenHeight ,mScreenWidth,0,0);
            updateViewToLayout(mContext,m_ImageVideo,mScreenHeight,mScreenWidth,0,0,1);
        }else{
            m_iTopLayout.setVisibility(VISIBLE);
            m_iOperaLayout.setVisibility(VISIBLE);
            UpdateABSLayout(mContext,m_iVideoLayout,videoWidth,videoHeight,videoLeft,videoTop);
            updateViewToLayout(mContext,m_ImageVideo,videoViewWidth,videoViewHeight,0,videoViewTop,1);

        }
    }
    private OnClickListener mBackClick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Playback stops and the file is closed before the server manager is told to end
            // playback.
            playStop();
            mServerManager.EndPlayBack();
        }
    };
    private OnClickListener mPlayClick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            playStartOrPause();

        }
    };
    private OnClickListener mStopClick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            playStop();

        }
    };

    private OnClickListener mNextClick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            playNext(true);

        }
    };
    private OnClickListener mPreviousClick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            playNext(false);

        }
    };
    private OnClickListener mDeleteClick = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The confirmation dialog opens only when at least one file is in the list.
            if(m_FilePathList.size()!=0){
                ShowChooseAlertDialog(getContext(),getContext().getString(R.string.Playback_Delete_Alert),DELETE_PLAYBACK);
            }
        }
    };



    /**
     * index must be valid for list. Startup goes through playStartOrPause, which opens
     * m_strFilePath only when no recorder is open.
     */
    public void  setFileList(String dirPath,List<String> list,int index){
        m_FilePathList = list;
        m_iCurSelectIndex=index;
        m_strFilePath=m_FilePathList.get(m_iCurSelectIndex);
        initData();
    }
    private void initData(){
        playStartOrPause();
    }
    /**
     * Three states: with no recorder, open the file and play; while playing, close the timer and
     * pause; while paused, schedule a new timer that resumes at m_iCurPlayIndex.
     */
    private void playStartOrPause(){
        System.out.println("---playStartOrPause--");
        if(m_Recorder==null){
            System.out.println("---playAvi---");
            m_PlayButton.setBackgroundResource(R.drawable.playback_pause);
            // The status string travels through TextHandler, whose handleMessage only reads it
            // into a local.
            Message msg = TextHandler.obtainMessage();
            msg.obj =mContext.getString(R.string.Playback_Playing);
            TextHandler.sendMessage(msg);
            PlayAvi();
        }else{
            if(m_bPause==false){
                Log.d(TAG, "ClosePlayTimer");
                m_bPause=true;
                // Only the timer is closed, so the recorder and decoder stay open for resuming.
                ClosePlayTimer();
                m_PlayButton.setBackgroundResource(R.drawable.playback_play);
                Message msg = TextHandler.obtainMessage();
                msg.obj =mContext.getString(R.string.Playback_Pause);
                TextHandler.sendMessage(msg);
            }else{
                System.out.println("---CreatePlayTimer---");
                m_bPause=false;
                // A new Timer is built because a cancelled java.util.Timer refuses further
                // schedule calls.
                CreatePlayTimer();
                m_PlayButton.setBackgroundResource(R.drawable.playback_pause);
                Message msg = TextHandler.obtainMessage();
                msg.obj =mContext.getString(R.string.Playback_Playing);
                TextHandler.sendMessage(msg);
            }
        }
    }
    private Handler TextHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            String value = (String) msg.obj;
        }

    };

    /**
     * Runs on the handler's thread and shows either the latest decoded frame or the placeholder
     * picture.
     */
    private void imageInvalidate(){
        m_RGBBufferLock.lock();
        // The check runs under the lock because playStop and playNext null the buffer on other
        // paths.
        if(m_bitmapBuffer != null &&m_iVideoWidth>0 &&m_iVideoHeight>0)
        {
            // RGB_565 holds 2 bytes per pixel, so copyPixelsFromBuffer reads width*height*2 bytes
            // of the width*height*3 buffer, e.g. 614400 of 921600 for 640x480.
            bitmap = Bitmap.createBitmap(m_iVideoWidth,m_iVideoHeight,Config.RGB_565);
            try{
                ByteBuffer buffer = ByteBuffer.wrap(m_bitmapBuffer);
                bitmap.copyPixelsFromBuffer(buffer);
                // setScale replaces the rotation set just before, so the only transform applied is
                // the vertical flip (1, -1).
                Matrix m = new Matrix();
                m.setRotate(-180);
                m.setScale(1, -1);
                bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }catch(Exception e){
                Log.e("PlayBackView Exception", "m_bitmapBuffer is null");
            }
        }
        else   //播放黑图
        {
            // With no frame data, the placeholder drawable is decoded from its raw resource
            // stream.
            try (InputStream is =getResources().openRawResource(R.drawable.playerback)) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                Log.e("PlayBackView", e.toString());
            }
        }
        m_RGBBufferLock.unlock();
        m_ImageVideo.setImageBitmap(bitmap);
        m_ImageVideo.invalidate();
    }

    /**
     * Opens the file, reads its frame count, size, rate and encode type, sizes the buffers, starts
     * the decoder and schedules the timer; it does nothing if a recorder is already open.
     */
    private void PlayAvi(){
        if(m_Recorder==null){
            m_Recorder=new RecorderInterface(); //初始化一个视屏对象
            if(m_Recorder.OpenReadAviFile(m_strFilePath)!=-1){
                // The file name before ".avi" must parse as a count of seconds since 1970 for the
                // title; a non-numeric name makes Long.valueOf throw NumberFormatException.
                String seconds = m_strFilePath.substring(m_strFilePath.lastIndexOf("/")+1,m_strFilePath.lastIndexOf(".avi"));
                String secondstime = Time.Change1970SecondToTimeString(Long.valueOf(seconds),":");
                // Takes the one character just before the last "/", which must parse as an
                // integer.
                String strcam = m_strFilePath.substring(m_strFilePath.lastIndexOf("/")-1, m_strFilePath.lastIndexOf("/"));
                String strChannel=String.valueOf(Integer.valueOf(strcam)+1);
                mTitleText.setText(secondstime);
                //获取aviFile Count
                m_iVideoFrameCounts=m_Recorder.GetReadAviFileFrameCount();
                //获取帧高
                m_iVideoHeight=m_Recorder.GetReadAviFileHeight();
                //获取帧宽
                m_iVideoWidth=m_Recorder.GetReadAviFileWidth();
                // Three bytes per pixel, e.g. 640x480 gives 921600 bytes.
                m_bitmapBuffer=new byte[m_iVideoWidth*m_iVideoHeight*3];
                //获取帧率
                m_iVideoFrameRate=m_Recorder.GetReadAviFileFrameRate();
                //获取EncodeType
                m_iEncodeType = m_Recorder.GetEncodeType();
                // Integer division, e.g. 25 fps gives 40 ms and 30 fps gives 33 ms; a rate of 0
                // keeps the current period.
                if(m_iVideoFrameRate>0){
                    lPeriod=1000/m_iVideoFrameRate;
                }
                boolean b=InitDecode();
                if(b==false){
                    System.out.println("PlayAvi failed ");
                }else{
                    m_DateBuffer=new byte[m_iVideoHeight*m_iVideoWidth];
                    m_iCurPlayIndex=0;
                    CreatePlayTimer();
                    m_bPStop=false;
                }
            }else{
                System.out.println("OpenReadAviFile failed ");
                // The recorder is dropped so the next play press tries to open the file again.
                if(m_Recorder!=null){
                    m_Recorder=null;
                }
            }
        }
    }
    /**
     * Each call starts a new timer thread that runs PlayFrame after lDelay and then every lPeriod
     * ms; schedule measures each period from the start of the previous run, so slow frames delay
     * later ones.
     */
    public void CreatePlayTimer(){
        m_PlayTimer=new Timer();
        m_PlayTimerTask=new TimerTask(){
            @Override
            public void run() {
                PlayFrame();
            }
        };
        System.out.println("lDelay = "+lDelay+",lPeriod = "+lPeriod);
        m_PlayTimer.schedule(m_PlayTimerTask, lDelay,lPeriod);

    }
    // The timer thread reads frames while the UI thread may close the file: both hold this view.
    private synchronized void PlayFrame(){
        if(m_Recorder!=null){
            if(m_iCurPlayIndex<m_iVideoFrameCounts){
                // The first tick after an open forces playback to start at frame 0.
                if(bfirstplayframe){
                    m_iCurPlayIndex=0;
                    bfirstplayframe=false;
                }
                // Seeks first, then reads both the data and the length for the same index.
                m_Recorder.AviSetNewPosition(m_iCurPlayIndex);
                m_DateBuffer= m_Recorder.AviReadFrameData(m_iCurPlayIndex);
                int iFrameLen=m_Recorder.AviReadFrameLength(m_iCurPlayIndex);
                if(m_iCurPlayIndex==0){
                    System.out.println("m_iCurPlayIndex is 0");
                }
                boolean b=StartDecode(m_DateBuffer,iFrameLen);
                if(b==false){
                    System.out.println("PlayFrame failed,m_iCurPlayIndex = "+m_iCurPlayIndex);
                    // A decode failure ends playback the same way as running past the last frame;
                    // playStop then cancels this same timer from its own thread.
                    playStop();
                }else{
                    m_iCurPlayIndex++;
                }
            }else{
                playStop();
            }
        }
    }

    /**
     * Returns true only when the decoder reports it used exactly iSourceLength bytes; the decoder
     * writes into m_bitmapBuffer while the lock is held.
     */
    public boolean StartDecode(byte[] iSourceBuffer, int iSourceLength){
        boolean breturn=false;
        if(Decode==null){
            return false;
        }
        // Once stopped, the decoder is released here, and the false result leads PlayFrame to call
        // playStop.
        if(m_bPStop){
            ReleaseDecoder();
            return false;
        }
        int iReturn=0;
        m_RGBBufferLock.lock();
        try {
            // If this throws, iReturn stays 0, which counts as a failure unless iSourceLength is
            // also 0.
            iReturn= Decode.decodeOneRGBFrame(iSourceBuffer, iSourceLength,m_iVideoWidth,m_iVideoHeight,m_bitmapBuffer);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            m_RGBBufferLock.unlock();
        }
        if(iReturn!=iSourceLength){
            System.out.println("decode iReturn = "+iReturn+",iSourceBuffer.length = "+iSourceBuffer.length+",iSourceLength = "+iSourceLength+",m_iVideoWidth = "+m_iVideoWidth+",m_iVideoHeight = "+m_iVideoHeight+",m_bitmapBuffer.length = "+m_bitmapBuffer.length);
        }else{
            //调用handler重新绘制
            handler.sendEmptyMessage(1001);
            //线程休眠10毫秒
            try {
                // This sleep runs inside the synchronized PlayFrame, so a CloseAvi call on another
                // thread waits until it ends.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            breturn=true;
        }

        return breturn;
    }


    /**
     * Must run after PlayAvi has read the width, height and encode type; initH264Decode returning
     * 0 means failure, and any other value means success.
     */
    public boolean InitDecode(){
        boolean bReturn=false;
        Decode=new H264Decode();
        int iReturn=Decode.initH264Decode(m_iEncodeType,m_iVideoWidth, m_iVideoHeight);
        if(iReturn==0){
            System.out.println("Decode Init Failed");
            bReturn=false;
        }else{
            System.out.println("Decode Init Succeed");
            bReturn=true;
        }
        return bReturn;
    }
    /**
     * cleanup runs under the lock so it cannot overlap a decodeOneRGBFrame call, which holds the
     * same lock.
     */
    public void ReleaseDecoder(){
        if(Decode!=null){
            m_RGBBufferLock.lock();
            Decode.cleanup();
            Decode=null;
            m_RGBBufferLock.unlock();
        }
    }
    /**
     * Full reset, called from both the UI thread and the timer thread; message 1000 makes the
     * handler show the play icon and draw the placeholder, since the buffer is now null.
     */
    public void playStop(){
        CloseAvi();
        m_bPause=false;
        m_bPStop=true;
        m_iCurPlayIndex=0;
        m_RGBBufferLock.lock();
        m_bitmapBuffer=null;
        m_RGBBufferLock.unlock();
        lPeriod=PERIOD_DEFAULT;
        lDelay=DELAY_DEFAULT;
        handler.sendEmptyMessage(1000);
    }
    /**
     * Synchronized so it waits for a PlayFrame call in progress before closing the recorder that
     * PlayFrame reads.
     */
    public synchronized void CloseAvi(){
        ClosePlayTimer();
        if(m_Recorder!=null){
            m_Recorder.CloseAviReadFrame();
            m_Recorder=null;
        }
        ReleaseDecoder();

        bfirstplayframe=true;
    }
    /**
     * The fields are not cleared; cancelling an already cancelled Timer or TimerTask has no
     * further effect.
     */
    public void ClosePlayTimer(){
        if(m_PlayTimer!=null){
            m_PlayTimer.cancel();
        }
        if(m_PlayTimerTask!=null){
            m_PlayTimerTask.cancel();
        }
    }
    @Override
    public void ChooseAlertDialog_Positive_Clicked(int whichButton){
        super.ChooseAlertDialog_Positive_Clicked(whichButton);
        // The base class handles the dialog first; only the delete request code triggers deletion
        // here.
        if(whichButton==DELETE_PLAYBACK){
            System.out.println("----m_iCurSelectIndex:" + m_iCurSelectIndex);
            DeleteVideoFile();
        }
    }
    private void DeleteVideoFile(){
        // The list entry is removed below whether or not delFile reported success.
        boolean isDelete=StoragePath.delFile(m_strFilePath);
        if(isDelete){
            Toast.makeText(mContext, mContext.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        }
        // For a single file, playback stops, the list empties and playback ends.
        if(m_FilePathList.size()==1){
            playStop();
            m_FilePathList.remove(0);
            mServerManager.EndPlayBack();
        }else if(m_iCurSelectIndex==(m_FilePathList.size()-1)){
            //delete end
            playNext(false);
            m_FilePathList.remove(m_FilePathList.size()-1);
            System.out.println("++++m_iCurSelectIndex:" + m_iCurSelectIndex);
        }else{
            // For a middle entry, e.g. [a,b,c] at index 1: the step to index 2 plays c, removing
            // index 1 gives [a,c], and decrementing to 1 points at c again.
            playNext(true);
            m_FilePathList.remove(m_iCurSelectIndex-1);
            m_iCurSelectIndex--;
            System.out.println("*****m_iCurSelectIndex:" + m_iCurSelectIndex);
        }
    }

    /**
     * Moves the index one step, undoing the move with a toast at either end of the list. It then
     * repeats playStop's reset without message 1000 and reopens, because CloseAvi has cleared
     * m_Recorder.
     */
    private void playNext(boolean bNext){
        System.out.println("---playNext---");
        if(bNext){
            m_iCurSelectIndex++;
            if(m_iCurSelectIndex>=m_FilePathList.size()){
                Toast.makeText(mContext, getResources().getString(R.string.Playback_Play_Next_Toast)+"  ", Toast.LENGTH_SHORT).show();
                m_iCurSelectIndex--;
                return;
            }
        }else{
            m_iCurSelectIndex--;
            if(m_iCurSelectIndex<0){
                Toast.makeText(mContext, getResources().getString(R.string.Playback_Play_Pre_Toast)+"  ", Toast.LENGTH_SHORT).show();
                m_iCurSelectIndex++;
                return;
            }
        }
        CloseAvi();
        m_bPause=false;
        m_bPStop=true;
        m_iCurPlayIndex=0;
        m_RGBBufferLock.lock();
        m_bitmapBuffer=null;
        m_RGBBufferLock.unlock();
        // The index was checked above, so this get is in range.
        m_strFilePath=m_FilePathList.get(m_iCurSelectIndex);
        playStartOrPause();

    }

    /**
     * Stops playback, then calls the server manager with (true, true) to start its live and audio
     * requests.
     */
    public void leavePlayBack(){
        playStop();
        mServerManager.startOrStopRequestLiveAndAudio(true, true);
    }

}
