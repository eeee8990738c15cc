/*
 * Shows and edits the recorder settings that are kept as one '#'-separated line in the app's files
 * directory. onCreate loads that file into the m_ fields through getconfig, then initSettingBar
 * binds each widget to those fields and attaches its listener. A user change (spinner pick, seek
 * bar release, switch toggle, or the bitrate and address handlers) updates one field and calls
 * setconfig. setconfig writes every field to a temporary file and renames it over the config file.
 * The fields are the only shared state, so getconfig must run before the widgets are initialised.
 */
package tv.quateza.activity.recorder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

import tv.quateza.R;

public class SettingActivity extends Activity implements AdapterView.OnItemSelectedListener{

    private Switch m_pmode;
    private EditText m_bandwidth;
    private EditText m_peditText;
    /**
     * Field values are loaded by getconfig and written back as a whole by setconfig; a field keeps
     * its zero default when the file is missing or unreadable.
     */
    private int m_recordcount;
    private int m_bitrate;
    private int m_width; //宽
    private int m_height; //高
    /**
     * The delay bar shows progress + 3, so a stored 3 is the bar's leftmost position.
     */
    private int m_delays; //延时
    private int m_mode; //0：开关打开；1：开关关闭
    private int m_fps; //帧率
    /**
     * Index into the cameraResolutions array; getResolutions turns it into m_width and m_height.
     */
    private int m_spinner_selection;
    private SeekBar m_pdelaySeek;
    private SeekBar m_pframerateSeek;
    private Spinner m_pspinner;
    private String m_purl;
    private final String TAG = "PowerSmartCamera";

    /**
     * Spinner positions matched in getResolutions; position 0 has no case there and takes the
     * default 640x480 branch.
     */
    static final int RESOLUTION_AUTO = 0;
    static final int RESOLUTION_1920x1080 = 1;
    static final int RESOLUTION_1280x720 = 2;
    static final int RESOLUTION_960x540 = 3;
    static final int RESOLUTION_800x450 = 4;
    static final int RESOLUTION_640x360 = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// requestWindowFeature must precede setContentView, or Android throws when the feature is
    	// requested.
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	// Both branches inflate the same layout.
    	int nOrientation = getResources().getConfiguration().orientation;
    	if( nOrientation != Configuration.ORIENTATION_LANDSCAPE ){
    		setContentView( R.layout.activity_setting_p31 );
    	}else{
    		setContentView( R.layout.activity_setting_p31);
    	}

        //读取设置
        getconfig();

        // Widgets are set from fields that getconfig has just filled.
        initSettingBar();
	}

    private void getconfig() {
        FileInputStream inStream;
        String configPath = this.getFilesDir() + "/" + MyParams.RECORD_CONFIG;
        try {
            inStream = new FileInputStream(new File(configPath));
            // available() sizes the buffer, and the whole file is taken from a single read.
            int length = inStream.available();
            byte[] buffer = new byte[length];
            inStream.read(buffer);
            String config = EncodingUtils.getString(buffer, "UTF-8");
            String[] strArray;
            // The config file is one line of '#'-separated fields in fixed order: bitrate, width,
            // height, delay, mode, spinner index, URL, fps, record count, with a trailing '#'.
            // setconfig must write the same order; a '#' in the URL is stored as %23 so it shifts
            // no index.
            strArray = config.split("#");
            // A short or malformed file throws NumberFormatException or
            // ArrayIndexOutOfBoundsException here, which leaves the remaining fields as they are.
            m_bitrate = Integer.parseInt(strArray[0]);
            m_width = Integer.parseInt(strArray[1]);
            m_height = Integer.parseInt(strArray[2]);
            m_delays = Integer.parseInt(strArray[3]);
            m_mode = Integer.parseInt(strArray[4]);
            m_spinner_selection = Integer.parseInt(strArray[5]);
            // Reverses the %23 escaping that setconfig applies to the URL.
            m_purl = strArray[6].replace("%23", "#");
            m_fps = Integer.parseInt(strArray[7]);
            m_recordcount = Integer.parseInt(strArray[8]);
            inStream.close();
            Log.e(TAG,m_bitrate + ", " + m_width + "x" + m_height + ", " + m_delays + ", " + m_mode);
        } catch (IOException | RuntimeException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Serialises all fields in the order getconfig parses them, so adding a field means changing
     * both methods at the same index.
     */
    private void setconfig() {
        FileOutputStream outStream;
        String cfgfile = MyParams.RECORD_CONFIG;
        String folderPath = this.getFilesDir() + "/" + cfgfile;
        // The write goes to a sibling file with "1" appended, so a failed write leaves the current
        // config untouched.
        String configpath = folderPath+"1";
        Log.e(TAG,"test -- setconfig -- configpath="+configpath);
        try {
            String msg = m_bitrate + "#" + m_width + "#" + m_height + "#" + m_delays + "#" + m_mode + "#"
                    + m_spinner_selection + "#" + String.valueOf(m_purl).replace("#", "%23") + "#" + m_fps + "#" + m_recordcount + "#";
            Log.e(TAG,"test -- string msg="+msg);
            outStream = new FileOutputStream(new File(configpath));
            outStream.write(msg.getBytes("UTF-8"));
            outStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            // Returning here skips the rename, so a partial temporary file never replaces the
            // config.
            return;
        }
        Log.e(TAG,"test -- change name");
        File newname=new File(configpath);
        File oldname=new File(folderPath);
        // The rename runs only after a complete write; its boolean result is not checked.
        newname.renameTo(oldname);//set newname to oldname
        Log.e(TAG,"test -- change name success");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

    	// Pins the requested orientation to the one just entered and inflates the layout again.
    	if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView( R.layout.activity_setting_p31 );
    	} else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView( R.layout.activity_setting_p31 );
    	}
    }

    /**
     * Each init looks its view up by id and shows the loaded value. initSpinner, initRecordMode
     * and the seek bar inits register a listener before setting the value, so that value can flow
     * back into the handlers.
     */
    private void initSettingBar() {

        initbandwidthSeek();
        initdelaySeek();
        initSpinner();
        initRecordMode();
        initDestAdress();
        initFramerateSeek();
    }

    private void initbandwidthSeek() {
        m_bandwidth = (EditText)findViewById(R.id.BandwithBarCurrentnum);
        String str = m_bitrate + "";
        m_bandwidth.setText(str);
    }

    private void initSpinner() {
        m_pspinner = (Spinner) findViewById(R.id.cameraResolution_spinner);
        // The array's order must match the RESOLUTION_ constants, since the selected position is
        // what getResolutions maps to a size.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.cameraResolutions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_pspinner.setAdapter(adapter);
        m_pspinner.setOnItemSelectedListener(this);
        // Setting the selection after the listener is attached lets it reach onItemSelected, which
        // rewrites width, height and the file.
        m_pspinner.setSelection(m_spinner_selection,true);
    }

    /**
     * Takes a View so it can serve as a click handler, which saves the typed bitrate.
     */
    public void setbandwidth(View view) {
        // Empty or non-numeric text leaves the stored bitrate unchanged.
        try {
            m_bitrate = Integer.parseInt(m_bandwidth.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        setconfig();
    }
    private void initdelaySeek() {
        m_pdelaySeek = (SeekBar) findViewById(R.id.delayBar);
        DelayListener delayListener = new DelayListener();
        m_pdelaySeek.setOnSeekBarChangeListener(delayListener);
        // Inverse of DelayListener's +3: a stored delay of 5 s gives progress 2.
        m_pdelaySeek.setProgress(m_delays-3);
    }

    private void initFramerateSeek(){
        m_pframerateSeek = (SeekBar) findViewById(R.id.FrameRateBar);
        FramerateListener fpsListener = new FramerateListener();
        m_pframerateSeek.setOnSeekBarChangeListener(fpsListener);
        // Inverse of FramerateListener's +1: 25 fps gives progress 24.
        m_pframerateSeek.setProgress(m_fps-1);
    }

    private void initRecordMode() {
        m_pmode = (Switch) findViewById(R.id.RecordMode);
        ModeSwitch ms = new ModeSwitch();
        m_pmode.setOnCheckedChangeListener(ms);
        // Mode 0 means checked; if this changes the state, ModeSwitch fires and the file is
        // rewritten.
        m_pmode.setChecked(m_mode == 0);
    }

    private void initDestAdress() {
        m_peditText = (EditText) findViewById(R.id.DestAddress);
        m_peditText.setText(m_purl);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Spinner spinner = (Spinner) parent;
        int ResolutionNum = spinner.getSelectedItemPosition();
        Log.d(TAG, "onItemSelected: "+ResolutionNum);
        getResolutions(ResolutionNum);
    }

    /**
     * Stores the position, maps it to a size and saves. For example, 2 gives 1280x720, while 0 or
     * any unmatched value gives 640x480.
     */
    private void getResolutions(int ResolutionNum) {
        m_spinner_selection=ResolutionNum;
        switch (ResolutionNum) {
            case RESOLUTION_1920x1080:
                m_width=1920;
                m_height=1080;
                break;
            case RESOLUTION_1280x720:
                m_width=1280;
                m_height=720;
                break;
            case RESOLUTION_960x540:
                m_width=960;
                m_height=540;
                break;
            case RESOLUTION_800x450:
                m_width=800;
                m_height=450;
                break;
            case RESOLUTION_640x360:
                m_width=640;
                m_height=360;
                break;
            default:
                m_width=640;
                m_height=480;
                break;
        }
        setconfig();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    private void updatebitrate(int newbitrate) {
        m_bitrate = newbitrate;
    }

    private void updatedelaytime(int newdelaytime) {
        m_delays = newdelaytime;
    }

    private void updateframerate(int newframerate) {
        m_fps = newframerate;
    }

    public void ClickDestnation(View view){
        // The length filter bounds later edits to 128 characters; the text read on the next line
        // is taken as it stands.
        InputFilter filter = new InputFilter.LengthFilter(128);
        m_peditText.setFilters(new InputFilter[] { filter });
        m_purl = m_peditText.getText().toString();
        setconfig();
    }

    class FramerateListener implements SeekBar.OnSeekBarChangeListener{
        /**
         * Holds the value last shown while dragging, saved only when the touch ends.
         */
        private int framerate;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 maps to 1 fps, so the bar never yields 0.
            framerate = progress+1;
            Log.e("TAG", progress + "进度" + fromUser);
            TextView framerateCurrentnumTV = (TextView)findViewById(R.id.FrameRateCurrentValue);
            String framerateCurrenttext = "当前值："+framerate + " fps";
            framerateCurrentnumTV.setText(framerateCurrenttext);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saving on release rather than on every progress step writes the file once per drag.
            updateframerate(framerate);
            setconfig();
        }
    }

    class DelayListener implements SeekBar.OnSeekBarChangeListener {
        private int time;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 maps to a 3 s delay.
            time = progress+3;
            TextView delayCurrentnumTV = (TextView) findViewById(R.id.DelayBarCurrentnum);
            String str = "当前值："+time + "s";
            delayCurrentnumTV.setText(str);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A programmatic setProgress updates the label and time but saves nothing until a
            // touch ends.
            updatedelaytime(time);
            setconfig();
        }
    }

	/**
	 * Maps the switch to m_mode (checked is 0, unchecked is 1) and saves on every change.
	 */
	class ModeSwitch implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                m_mode = 0;
                Log.e(TAG, (0+""));
                setconfig();
            } else {
                m_mode = 1;
                Log.e(TAG, (1+""));
                setconfig();
            }
        }
	}
}
