/*
 * Settings screen for the stream parameters: the activity puts one PreferenceFragment in place of
 * its content. The fragment first reads a '#'-separated config file into its fields and shows the
 * values as summaries. It then checks each edit, applies it to its field and summary, and rewrites
 * the whole file. Every field is written on each save, so values this screen never edits, such as
 * the record count and camera type, are carried over from the last read. Each write goes to a side
 * file, which is then renamed over the config path.
 */
package tv.quateza.activity.recorder;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;

import tv.quateza.R;

public class PreferenceSettingActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("PreferenceSetting", "oncreate start");
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PreferenceSetting()).commit();
        Log.e("PreferenceSetting", "oncreate end");
    }

    /**
     * No headers are built; the fragment placed in onCreate is the whole screen.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
    }

    @Override
    protected boolean isValidFragment(String fragementName) {
        Log.e("PreferenceSetting", "fragmentName = " + fragementName);
        return true;
    }

    public static class PreferenceSetting extends PreferenceFragment implements
            Preference.OnPreferenceChangeListener {
        /**
         * Indexes of the resolution list entries, as getResolutions reads them.
         */
        private final int RESOLUTION_AUTO = 0;
        private final int RESOLUTION_1920x1080 = 1;
        private final int RESOLUTION_1280x720 = 2;
        private final int RESOLUTION_960x540 = 3;
        private final int RESOLUTION_800x450 = 4;
        private final int RESOLUTION_640x360 = 5;
        private EditTextPreference m_bw_edit;
        private EditTextPreference m_delay_edit;
        private EditTextPreference m_url_edit;
        private EditTextPreference m_fps_edit;
        private ListPreference m_resolution_list;
        private SwitchPreference m_recordmode;
        /**
         * Selected list index; before display, width and height are derived from it through
         * getResolutions.
         */
        private int m_resolution_value;
        public SharedPreferences.OnSharedPreferenceChangeListener listener;
        private int m_bw = 600;
        private int m_width;
        private int m_height;
        private int m_fps = 25;
        private int m_delayms = 3;
        private int m_cameraType;
        private String m_url = MyParams.PULL_URL;
        /**
         * m_recordcount and m_cameraType are set only by getconfig and written back by setconfig;
         * this screen never changes them.
         */
        private int m_recordcount;
        private boolean m_nrecordmode = true;

        public PreferenceSetting() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            ActionBar action = getActivity().getActionBar();
            if (action != null) {
                action.hide();
            }
            Log.e("PreferenceSetting", "oncreate start");
            addPreferencesFromResource(R.xml.preference_settings);
            Log.e("PreferenceSetting", "add xml end");
            m_bw_edit = (EditTextPreference) findPreference("setbandwidth");
            m_delay_edit = (EditTextPreference) findPreference("setdelayms");
            m_fps_edit = (EditTextPreference) findPreference("setfps");
            m_url_edit = (EditTextPreference) findPreference("setdest");
            m_resolution_list = (ListPreference) findPreference("setresolution");
            m_recordmode = (SwitchPreference) findPreference("record_screen");

            // The file is read before update so that summaries and dialog messages show the stored
            // values rather than the field defaults; listeners are attached only after these
            // initial values are set.
            getconfig();
            update();
            m_bw_edit.setDialogMessage(m_bw + "");
            m_delay_edit.setDialogMessage(m_delayms + "");
            m_fps_edit.setDialogMessage(m_fps + "");
            m_url_edit.setDialogMessage(m_url);

            m_recordmode.setChecked(m_nrecordmode);
            m_bw_edit.setOnPreferenceChangeListener(this);
            m_delay_edit.setOnPreferenceChangeListener(this);
            m_fps_edit.setOnPreferenceChangeListener(this);
            m_url_edit.setOnPreferenceChangeListener(this);
            m_resolution_list.setOnPreferenceChangeListener(this);
            m_recordmode.setOnPreferenceChangeListener(this);
        }

        public void update() {
            String tmp = "当前带宽:" + m_bw + "kbps，范围[0, 3000]";
            m_bw_edit.setSummary(tmp);

            tmp = "当前延迟:" + m_delayms + "s，范围[0, 30]";
            m_delay_edit.setSummary(tmp);

            tmp = "当前帧率:" + m_fps + "fps，范围[0, 30]";
            m_fps_edit.setSummary(tmp);

            m_url_edit.setSummary(m_url);

            // The width and height read from the file are replaced here by the mapping of
            // m_resolution_value, and these are the values the next save writes.
            getResolutions(m_resolution_value);
            tmp = "当前分辨率:" + m_width + "x" + m_height;
            m_resolution_list.setSummary(tmp);

        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newvalue) {
            String tmp;
            // Bandwidth, delay and fps take whole numbers in the ranges their summaries show; other
            // input is refused and the old value stays.
            int max = "setbandwidth".equals(preference.getKey()) ? 3000
                    : "setdelayms".equals(preference.getKey()) || "setfps".equals(preference.getKey()) ? 30 : -1;
            // The regex allows at most four digits and no sign, so parseInt can neither overflow
            // nor return a negative. For example, fps "45" fails the limit of 30, while "0030"
            // passes and is stored as 30. Returning false keeps the preference's previous value
            // and skips setconfig. The URL, switch and list keys get max -1 and skip this check.
            if (max >= 0 && !(newvalue.toString().matches("\\d{1,4}") && Integer.parseInt(newvalue.toString()) <= max)) {
                return false;
            }
            if ("setbandwidth".equals(preference.getKey())) {
                m_bw = Integer.parseInt(newvalue.toString());
                Log.e("Preference", "bandwidth is changed, bandwidth=" + m_bw);
                tmp = "当前带宽:" + m_bw + "kbps，范围[0, 3000]";
                m_bw_edit.setSummary(tmp);

            } else if ("setdelayms".equals(preference.getKey())) {
                m_delayms = Integer.parseInt(newvalue.toString());
                Log.e("Preference", "delay is changed, delay=" + m_delayms);
                tmp = "当前延迟:" + m_delayms + "s，范围[0, 30]";
                m_delay_edit.setSummary(tmp);

            } else if ("setfps".equals(preference.getKey())) {
                m_fps = Integer.parseInt(newvalue.toString());
                Log.e("Preference", "fps is changed, fps=" + m_fps);
                tmp = "当前帧率:" + m_fps + "fps，范围[0, 30]";
                m_fps_edit.setSummary(tmp);

            } else if ("setdest".equals(preference.getKey())) {
                m_url = newvalue.toString();
                Log.e("Preference", "url is changed, url=" + m_url);
                m_url_edit.setSummary(m_url);
            } else if ("record_screen".equals(preference.getKey())) {
                // A switch's new value is a Boolean, so its string form is compared with "false".
                if ("false".equals(newvalue.toString())) {
                    m_nrecordmode = false;
                } else {
                    m_nrecordmode = true;
                }
                Log.e("Preference", "record_screen is changed, m_record=" + m_nrecordmode);
            } else if ("setresolution".equals(preference.getKey())) {
                // getResolutions maps any index it does not know to 640x480.
                m_resolution_value = Integer.parseInt(newvalue.toString());
                Log.e("Preference", "url is changed, m_resolution_value=" + m_resolution_value);

                getResolutions(m_resolution_value);
                tmp = "当前分辨率:" + m_width + "x" + m_height;
                m_resolution_list.setSummary(tmp);
            }
            // Every accepted change rewrites all ten fields, not just the edited one.
            setconfig();
            return true;
        }

        /**
         * Maps a list index to a frame size. Auto and unknown indexes give 640x480.
         */
        private void getResolutions(int ResolutionNum) {
            switch (ResolutionNum) {
                case RESOLUTION_AUTO:
                    m_width = 640;
                    m_height = 480;
                    break;
                case RESOLUTION_1920x1080:
                    m_width = 1920;
                    m_height = 1080;
                    break;
                case RESOLUTION_1280x720:
                    m_width = 1280;
                    m_height = 720;
                    break;
                case RESOLUTION_960x540:
                    m_width = 960;
                    m_height = 540;
                    break;
                case RESOLUTION_800x450:
                    m_width = 800;
                    m_height = 450;
                    break;
                case RESOLUTION_640x360:
                    m_width = 640;
                    m_height = 360;
                    break;
                default:
                    m_width = 640;
                    m_height = 480;
                    break;
            }
        }

        /**
         * Field order must match getconfig: bw, width, height, delay, mode, resolution, url, fps,
         * recordcount, cameraType. A '#' inside the URL is stored as %23, so it shifts no field.
         */
        private void setconfig() {
            FileOutputStream outputStream;
            int mode;
            if (m_nrecordmode) {
                mode = 1;
            } else {
                mode = 0;
            }
            String configPath0 = MyParams.CONFIG_PATH;
            // The config path is only ever replaced by a fully written file: if writing fails, the
            // method returns before the rename and the old file stays.
            String configPath = configPath0 + "1";
            Log.e("Preference", "test -- setconfig -- configpath=" + configPath);
            try {
                File file = new File(configPath);
                outputStream = new FileOutputStream(file);
                // Example: bw 600, 640x480, delay 3, mode on, index 0, URL a#b, 25 fps, count 0
                // and camera 0 give 600#640#480#3#1#0#a%23b#25#0#0#. The trailing '#' leaves an
                // empty piece that split drops when the file is read.
                String msg = m_bw + "#" + m_width + "#" + m_height +
                        "#" + m_delayms + "#" + mode +
                        "#" + m_resolution_value +
                        // stream path
                        "#" + String.valueOf(m_url).replace("#", "%23") +
                        // FPS
                        "#" + m_fps + "#" + m_recordcount + "#" + m_cameraType + "#";
                Log.e("Preference", "test -- string msg=" + msg);
                outputStream.write(msg.getBytes("UTF-8"));
                outputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
            Log.e("Preference", "test -- change name");
            // rename
            File file = new File(configPath);
            file.renameTo(new File(configPath0));
            Log.e("Preference", "test -- change name success");
        }

        /**
         * Reads the config written by setconfig. A missing file leaves the field defaults in
         * place; a short or malformed file leaves the fields it did not reach.
         */
        private void getconfig() {
            String configPath = MyParams.CONFIG_PATH;
            FileInputStream inputStream;
            byte[] buffer;

            try {
                File file = new File(configPath);
                inputStream = new FileInputStream(file);

                // available() is taken as the whole file length, and a single read fills the
                // buffer.
                int length = inputStream.available();
                buffer = new byte[length];
                inputStream.read(buffer);
                inputStream.close();
                // read UTF-8
                String str = EncodingUtils.getString(buffer, "UTF-8");
                // split drops trailing empty strings, so the final '#' adds no element and a
                // complete file yields ten pieces.
                String[] params = str.split("#");
                m_bw = Integer.parseInt(params[0]);
                m_width = Integer.parseInt(params[1]);
                m_height = Integer.parseInt(params[2]);
                m_delayms = Integer.parseInt(params[3]);
                int mode = Integer.parseInt(params[4]);
                m_resolution_value = Integer.parseInt(params[5]);
                // url
                m_url = params[6].replace("%23", "#");
                m_fps = Integer.parseInt(params[7]);
                m_recordcount = Integer.parseInt(params[8]);
                m_cameraType = Integer.parseInt(params[9]);
                Log.e("Preference", m_bw + ", " + m_width + "x" + m_height + ", " + m_delayms + ", "+ mode);
                // m_nrecordmode is set only after every field has parsed, so unlike the other
                // fields it keeps its default when parsing stops partway.
                m_nrecordmode = mode != 0;

            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
