/*
 * Shows recorded video in a two-level list: first the record directories found under the SD card
 * and phone record roots, then the files inside a chosen directory. A tap on a directory rescans
 * both roots for that directory name and switches to file mode. A tap on a file hands the list to
 * CServerManager for playback. A long-press or the clear action opens a confirm dialog, and a
 * positive answer deletes and rescans. The m_IsFile flag decides which list the adapter shows and
 * how clicks, back and clear are handled, while ManagerView's title and back label follow it
 * through a stack of back texts. setWindowSize must run before use, since it builds the list view,
 * and setManagerView and setServerManager must be called before the first click.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.cms.helper.StorageCheck;
import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.helper.Time;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.BaseAbsoluteLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayBackViewLayout extends BaseAbsoluteLayout implements ManagerView.RecordBackInterface
{
    public static final String TAG = "PlayBackLayout";
    private CServerManager mServerManager;

    private Context mContext;
    private ListView m_ListView;
    private ManagerView mManagerView;
    
    private int mScreenWidth;
    private int mScreenHeight;
    
    private RecordAdapter m_Adapter;
    private List<String> m_FileDirList;
    private List<String> m_FileList;
    
    /**
     * Scale factors of the current window against a 320x480 baseline, used to size list rows; both
     * stay 1 until setWindowSize runs.
     */
    private float mWidthDensity = 1;
    private float mHeightDensity =1;

    /**
     * false while directories are listed, true once a directory was tapped and its files are
     * listed; it selects which list a position indexes into.
     */
    private boolean m_IsFile = false;
    /**
     * Bare name of the directory last tapped, appended as "/name" to each storage root whenever
     * its files are rescanned.
     */
    private String m_sDirFileName = "";
        
    /**
     * Request codes handed to ShowChooseAlertDialog and matched again in
     * ChooseAlertDialog_Positive_Clicked to tell a single delete from a clear-all.
     */
    private int PLAYBACK_DELETE_ID = 1004;
    private int PLAYBACK_CLEAR = 4001;
    
    /**
     * Full path chosen by the last long-press, a file or a directory depending on m_IsFile at that
     * moment; it stays "" until the first long-press, so a confirm cannot delete without a choice.
     */
    private String m_DeleteFilePath = "";
    private String m_DeleteFileDir = "";
    
    /**
     * Static, so getTitleText and getBackText report the labels of the latest instance; each
     * constructor resets them.
     */
    private static String m_TitleText;
    private static String m_BackText; 
    
    /**
     * Stack of back-button labels: the logout text at the bottom, then one directory name pushed
     * per directory tap and popped when going back.
     */
    private List<String> mBackTextList = new ArrayList<String>();
    
    public PlayBackViewLayout(Context context)
    {
        super(context);
        mContext = context;
        
        m_TitleText  = mContext.getString(R.string.select_channel);
        m_BackText = mContext.getString(R.string.log_out);
        
        mBackTextList.add(m_BackText);
    }

    public void setWindowSize(int nWidth, int nHeight)
    {
        mScreenWidth = nWidth;
        mScreenHeight = nHeight;
        
        // For example, a 640x960 window gives 2.0 and 2.0; the sizes are stored before init, which
        // builds the list view from them.
        mWidthDensity = (float)mScreenWidth / 320;
        mHeightDensity = (float)mScreenHeight / 480;
        
        init();
        
        setSize(nWidth, nHeight);
    }

    
    public void setManagerView(ManagerView managerView)
    {
        mManagerView = managerView;
        // Registers this layout as ManagerView's record callback, the receiver of the overridden
        // onBackClick, onClearClick and ScrollToScreen.
        mManagerView.setRecordInterface(this);
    }
    
    public void setServerManager(CServerManager serverManager)
    {
        mServerManager = serverManager;
    }
    
    public void init()
    {
 
        // Starts at directory level: an empty suffix lists the contents of both record roots
        // themselves.
        m_ListView = AddListViewToLayout(mContext, this, mScreenWidth, mScreenHeight, 0, 0, 1);
        m_ListView.setBackgroundColor(Color.WHITE);
        m_ListView.setCacheColorHint(Color.WHITE);
        m_FileDirList = GetRecordData("");
        m_Adapter = new RecordAdapter(mContext, m_FileDirList);
        m_ListView.setAdapter(m_Adapter);
        m_ListView.setOnItemClickListener(mFileItemClick);
        m_ListView.setOnItemLongClickListener(mFileItemLongClick);
        
    }

    private OnItemClickListener mFileItemClick = new OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id)
        {
     
            // Positions refer to the list the adapter currently shows, which m_IsFile identifies.
            if(m_IsFile)
            {
                File file = new File(m_FileList.get(position));
                // The file may have been deleted since the list was built; a tap on a missing one
                // does nothing.
                if(file.exists())
                {
                    mServerManager.LookPlayBack(position, m_sDirFileName, m_FileList);
                    mServerManager.startOrStopRequestLiveAndAudio(false, false);
                }
            }
            else
            {
                m_DeleteFileDir = m_FileDirList.get(position);
                // Only the last path segment is kept, so the rescan below finds this directory
                // under both roots; for example, "/sdcard/rec/ch1" becomes "ch1".
                m_sDirFileName = getFileName(m_DeleteFileDir);
                
                m_FileList = GetRecordData("/" + m_sDirFileName);
                
                m_Adapter = new RecordAdapter(mContext, m_FileList);
                m_ListView.setAdapter(m_Adapter);
                m_IsFile = true;
                
                // Title and back label switch to file level, and the directory name is pushed so
                // onBackClick can pop it again.
                PlayBackViewLayout.m_TitleText = mContext.getString(R.string.select_file);
                mManagerView.setTitle(m_TitleText);
                
                PlayBackViewLayout.m_BackText = m_sDirFileName;
                mBackTextList.add(m_BackText);
                mManagerView.setBackButtonText(m_BackText);
                
            }
        }
    };
    
    private OnItemLongClickListener mFileItemLongClick = new OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                long time)
        {
            String sMessage = "";
            // Both branches use the same request code; whether a file or a folder is removed is
            // settled by m_IsFile when the dialog is confirmed.
            if(m_IsFile)
            {
                m_DeleteFilePath = m_FileList.get(position);
                sMessage = mContext.getString(R.string.Playback_Delete_Alert);
            }
            else
            {
                m_DeleteFilePath = m_FileDirList.get(position);
                sMessage = mContext.getString(R.string.Delete_Dir_Alert);
            }
            ShowChooseAlertDialog(mContext, sMessage, PLAYBACK_DELETE_ID);
            // Returning true consumes the long-press, so the item click listener is not fired as
            // well.
            return true;
        }
    };

    @Override
    public void ChooseAlertDialog_Positive_Clicked(int which)
    {
        if(which == PLAYBACK_DELETE_ID)
        {
            if (!m_DeleteFilePath.equals(""))
            {
                // After deleting, the current level is rescanned from disk rather than edited in
                // place, so entries merged from both roots stay consistent.
                if(m_IsFile)
                {
                    StoragePath.delFile(m_DeleteFilePath);
                    m_FileList = GetRecordData("/" + m_sDirFileName);
                    setAdapter(m_FileList);
                }
                else
                {
                    StoragePath.delFolder(m_DeleteFilePath);
                    m_FileDirList = GetRecordData("");
                    setAdapter(m_FileDirList);
                }
            }
        }
        else if(which == PLAYBACK_CLEAR)
        {
            
            if(m_IsFile)
            {
                // Clears the directory last entered by a tap, not the path chosen by a long-press:
                // its same-named folders on both storage roots, which the list shows together.
                StoragePath.delAllFile(StoragePath.getSDcardRecordDir() + "/" + m_sDirFileName);
                StoragePath.delAllFile(StoragePath.getMobileRecordDir() + "/" + m_sDirFileName);
                
                m_FileList = GetRecordData("/" + m_sDirFileName);
                
                setAdapter(m_FileList);
            }
            else
            {
               
                // At directory level the clear removes both whole record roots, not only their
                // subdirectories.
                StoragePath.delFolder(StoragePath.getSDcardRecordDir());
                StoragePath.delFolder(StoragePath.getMobileRecordDir());
                
                m_FileDirList = GetRecordData("");
                
                setAdapter(m_FileDirList);
            }
        }
    }
    
    public void EndPlayBackView()
    {
        // Rebuilds the file list of the current directory, for example after playback ends,
        // without changing level or labels.
        m_FileList = GetRecordData("/" + m_sDirFileName);
        m_Adapter = new RecordAdapter(mContext, m_FileList);
        setAdapter(m_FileList);
    }
    
    public void UpdateData()
    {
        // Rescans both levels, so a later return to directories shows fresh entries too, then
        // binds the one matching m_IsFile.
        m_FileList = GetRecordData("/" + m_sDirFileName);
        m_FileDirList = GetRecordData("");
        
        if(m_IsFile)
            setAdapter(m_FileList);
        else
            setAdapter(m_FileDirList);
        
        mServerManager.startOrStopRequestLiveAndAudio(false, false);
    }
    
    private void setAdapter(List<String> list)
    {
        // A new adapter per call replaces the old one; the adapter keeps the given list itself.
        m_Adapter = new RecordAdapter(mContext, list);
        m_ListView.setAdapter(m_Adapter);
    }
    
    
    /* this function gets the SD card records and the phone records <SDCard Record, Phone Record> */
    public List<String> GetRecordData(String sDirFileName)
    {
        // Merges the listings of the same relative path under both roots: the SD card only when
        // external memory is available, the phone always.
        List<String> fileList_SDCard = new ArrayList<String>();
        String sDir = "";
        if(StorageCheck.externalMemoryAvailable()) 
        {
            sDir = StoragePath.getSDcardRecordDir() + sDirFileName;
            fileList_SDCard = getRecordFile(sDir);
        }
        
        sDir = StoragePath.getMobileRecordDir() + sDirFileName;
        List<String> fileList_Phone = getRecordFile(sDir);
        // If one side is empty, the other list is returned as it is. Otherwise SD entries not
        // already present are appended after the phone entries; for example, phone [p/a] and SD
        // [s/a, s/b] give [p/a, s/a, s/b]. Entries carry their root, so contains only drops a path
        // that is identical in full.
        if(fileList_Phone.size() == 0)
        {
            return fileList_SDCard;
        }
        else if(fileList_SDCard.size() == 0)
        {
            return fileList_Phone;
        }
        else
        {
            for (int i = 0; i < fileList_SDCard.size(); i++)
            {
                if(!fileList_Phone.contains(fileList_SDCard.get(i)))
                {
                    fileList_Phone.add(fileList_SDCard.get(i));
                }
            }
        }
        return fileList_Phone;
    }
            
    private List<String> getRecordFile(String sDir)
    {
        File dir = new File(sDir);
        List<String> fileList = new ArrayList<String>();
        File[] files = null;
        // list() is null when the path is not a directory or cannot be read, which yields an empty
        // result rather than an error; entries are full paths in the unspecified order listFiles
        // returns.
        if(dir.list() != null)
        {
            files = dir.listFiles();
            int file_num = files.length;
            for(int i=0; i<file_num; i++) 
            {
                String fileName = files[i].getPath();
                fileList.add(fileName);
            }
        }
        return fileList;
    }
    
    public static String getTitleText()
    {
        return m_TitleText;
    }
    
    public static String getBackText()
    {
        return m_BackText;
    }


    @Override
    public void onBackClick()
    {
        // From file level this returns to directories; from directory level, back logs out of the
        // application.
        if(m_IsFile)
        {
            // Reuses the directory list from the last scan without rescanning.
            setAdapter(m_FileDirList);
            m_TitleText = mContext.getString(R.string.select_channel);
            mManagerView.setTitle(m_TitleText);
            
            // The top of mBackTextList is this directory's name, pushed by the directory tap, so
            // the entry below it becomes the label and the top is popped.
            m_BackText = mBackTextList.get(mBackTextList.size() - 2);
            m_BackText = mBackTextList.get(mBackTextList.size() - 2);
            mBackTextList.remove(mBackTextList.size() - 1);
            
            mManagerView.setBackButtonText(m_BackText);
            
            m_IsFile = false;
        }
        else
        {
            mServerManager.LogoutApplication();
        }
    }

    public void ReInit()
    {
        // Forces directory level whatever the current level is, reusing the last directory scan.
        setAdapter(m_FileDirList);
        m_TitleText = mContext.getString(R.string.select_channel);
        mManagerView.setTitle(m_TitleText);
        // The label stack is popped only while it holds more than the logout entry, so a call at
        // directory level leaves it unchanged.
        if(mBackTextList.size() > 1)
        {
        m_BackText = mBackTextList.get(mBackTextList.size() - 2);
        m_BackText = mBackTextList.get(mBackTextList.size() - 2);
        mBackTextList.remove(mBackTextList.size() - 1);
        }
     
        mManagerView.setBackButtonText(m_BackText);
        
        m_IsFile = false;
    }

    @Override
    public void onClearClick()
    {
        String sMessage = "";
        if(m_IsFile)
        {
            // An empty or missing list shows a short toast instead of the confirm dialog, so
            // PLAYBACK_CLEAR is only confirmed over a non-empty listing.
            if(m_FileList == null || m_FileList.size() <= 0)
            {
                Toast.makeText(mContext, mContext.getString(R.string.no_file), Toast.LENGTH_SHORT)
                .show();
                return;
            }
            sMessage = mContext.getString(R.string.Delete_Dir_AllFile_Alert);
        }
        else
        {
            if(m_FileDirList == null || m_FileDirList.size() <= 0)
            {
                Toast.makeText(mContext, mContext.getString(R.string.no_file), Toast.LENGTH_SHORT)
                .show();
                return;
            }
            sMessage = mContext.getString(R.string.Delete_AllFile_Alert);
        }
        ShowChooseAlertDialog(mContext, sMessage, PLAYBACK_CLEAR);
    }
        
    private String getFileName(String path)
    {
        String sFileName = path;
        // nPosition must be above 0, so a path whose only slash is its first character, such as
        // "/ch1", is returned whole, while "/a/b/ch1" gives "ch1".
        int nPosition = path.lastIndexOf("/");
        if(nPosition > 0)
        {
            sFileName = path.substring(nPosition + 1);
        }
        return sFileName;
    }
    
    @Override
    public void ScrollToScreen()
    {
        UpdateData();
    }

    /**
     * Binds a list of full paths to rows with an icon and a name, reading the outer m_IsFile and
     * window sizes each time a row is drawn.
     */
    class RecordAdapter extends BaseAdapter
    {
        private Context mContext ;
        private List<String> mFileList;
        
        public RecordAdapter( Context context, List<String> fileList)
            
        {
            mContext=context;
            mFileList = fileList;
        }
        
        @Override
        public int getCount()
        {
            return mFileList.size();
        }

     
        @Override
        public Object getItem(int position)
        {
            return mFileList.get(position);
        }

     
        @Override
        public long getItemId(int position)
        {
            // Row ids are plain positions, so they are not stable across rescans.
            return position;
        }

     
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ChildTag tag = null;
            // Rows are built once and recycled; ChildTag keeps their two child views so a recycled
            // row is only refilled.
            if(null==convertView)
            {
                convertView = new LinearLayout(mContext);
                ((LinearLayout)convertView).setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout)convertView).setGravity(Gravity.CENTER_VERTICAL);
                ((LinearLayout)convertView).setMinimumHeight((int)(50 * mHeightDensity));
                
                tag = new ChildTag();
                tag.textview = new TextView(mContext);
                tag.textview.setTextColor(Color.BLACK);
                tag.textview.setHeight((int)(40*mHeightDensity));
                // The text takes the screen width minus room for the icon; for example, 640 wide
                // at density 2 gives 560.
                tag.textview.setWidth((int)(mScreenWidth-40*mWidthDensity));
                tag.textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tag.textview.setGravity(Gravity.CENTER_VERTICAL);
                tag.textview.setEllipsize(TextUtils.TruncateAt.END);
                tag.textview.setPadding((int)(15*mWidthDensity), 0, 0, 0);
                
                
                tag.imagebutton = new ImageView(mContext);
                LinearLayout.LayoutParams imageButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The icon is added before the text, so it sits at the left of the row.
                imageButtonParams.leftMargin = (int)(10*mWidthDensity);
                ((LinearLayout)convertView).addView(tag.imagebutton, imageButtonParams);
                
                
                ((LinearLayout)convertView).addView(tag.textview);              
                convertView.setTag(tag);
            }
            else
                tag = (ChildTag) convertView.getTag();
            String sName = "";
            if (m_IsFile)
            {
                // record file names start with their time in seconds since 1970
                sName = getFileName(mFileList.get(position));
                // Parses the part before the first dot as a long; any other name is shown as it is.
                try
                {
                    // With no dot, indexOf gives -1 and substring throws, so the catch keeps the
                    // plain name; for example, "1500000000.mp4" parses to 1500000000.
                    sName = Time.Change1970SecondToTimeString(Long.parseLong(
                            sName.substring(0, sName.indexOf("."))), ":");
                }
                catch (NumberFormatException | StringIndexOutOfBoundsException e)
                {
                }
                tag.imagebutton.setBackgroundResource(R.drawable.mp4item);

            }
            else
            {
                sName = getFileName(mFileList.get(position));
                tag.imagebutton.setBackgroundResource(R.drawable.channelitem);
            }
            tag.textview.setText(sName);

            // Stores the row index on the icon view, refreshed on every reuse.
            tag.imagebutton.setTag(position);

            return convertView;
        }
        
        class ChildTag
        {
            TextView textview;
            ImageView imagebutton;
        }
    }
}
