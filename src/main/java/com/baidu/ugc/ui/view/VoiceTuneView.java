/*
 * A panel of two volume sliders and a repair switch for recorded audio. Slider moves are divided
 * by 100 and sent straight to the panel listener, and one event is logged when each drag ends. The
 * switch has a committed state kept in a field: setStashRepairSwitch sets it, the user may then
 * toggle freely, and the confirm or cancel handlers either keep the new state or quietly restore
 * the old one. The listener must be set with setAudioProcessListener before slider and switch
 * changes go anywhere; until then they are dropped.
 */
package com.baidu.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.ugc.dimen.ColorIds;
import com.baidu.ugc.dimen.DrawableIds;
import com.baidu.ugc.dimen.LayoutIds;
import com.baidu.ugc.dimen.ResourceIds;
import com.baidu.ugc.dimen.StringRes;
import com.baidu.ugc.ui.dialog.FakeVoiceDialog;
import com.baidu.ugc.ui.dialog.HotMusicDialog;
import com.baidu.ugc.ui.widget.MoveTextSeekBar;
import com.baidu.ugc.utils.ResUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class VoiceTuneView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private MoveTextSeekBar originVolumeBar;
    private MoveTextSeekBar accompanyVolumeBar;
    private TextView musicBgAudioText;
    private TextView videoBgVolumeText;
    private LinearLayout repairSwitchLayout;
    private TextView repairSwitchText;
    ToggleButton repairSwitchToggle;
    /**
     * Committed switch state; onLeftClick restores it, while onRightClick and setStashRepairSwitch
     * overwrite it.
     */
    private boolean repairSwitchStashed;
    private HotMusicDialog.MusicPanelListener audioProcessListener;
    /**
     * Last slider values sent to the listener, as progress over 100; they change only while a
     * listener is set.
     */
    private float originVolume;
    private float accompanyVolume;

    public VoiceTuneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoiceTuneView(Context context, AttributeSet attrs) {
        // Inflates into this layout itself so that initViews can find the children, and initViews
        // must run before initListeners, which uses the bars it looks up.
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.layout_tune_voice, this);
        initViews();
        initListeners();
        if(audioProcessListener != null  && repairSwitchToggle!=  null&& repairSwitchText != null) {
            repairSwitchToggle.setAlpha(audioProcessListener.isProcessing() ? 1 : 0.5f);
            repairSwitchText.setTextColor(audioProcessListener.isProcessing() ? ResUtils.getColor(ColorIds.white) : ResUtils.getColor(ColorIds.white_50));
        }
        if (repairSwitchToggle != null) {
            // The check listener is attached only after this setChecked, so putting back the
            // stashed state here does not count as a change.
            repairSwitchToggle.setChecked(repairSwitchStashed);
            repairSwitchToggle.setOnCheckedChangeListener(this);
        }
    }

    private void initViews() {
        originVolumeBar = (MoveTextSeekBar) findViewById(ResourceIds.origin_volume);
        accompanyVolumeBar = (MoveTextSeekBar) findViewById(ResourceIds.accompany_volume);
        repairSwitchToggle = (ToggleButton) findViewById(ResourceIds.ugc_music_repair_switch_toggle);
        musicBgAudioText = (TextView) findViewById(ResourceIds.music_bg_audio);
        videoBgVolumeText = (TextView) findViewById(ResourceIds.ugc_video_bg_volume_text);
        repairSwitchLayout = findViewById(ResourceIds.repair_switch);
        repairSwitchText = findViewById(ResourceIds.ugc_music_repair_switch_text);

        originVolumeBar.setIsNeedText(false);
        accompanyVolumeBar.setIsNeedText(false);
    }

    private void initListeners() {
        originVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(audioProcessListener != null) {
                    // The mapping is linear, so a progress of 50 becomes 0.5f and a progress of
                    // 100 becomes 1.0f.
                    float current = i * 1.0f / 100;
                    audioProcessListener.onMusicVolumeChanged(current);
                    originVolume = current;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fires once per drag, on release, tagged "fundamental" for this bar and "music"
                // for the other.
                if(audioProcessListener != null) {
                    List<AbstractMap.SimpleEntry<String, String>> param = new ArrayList<>();
                    param.add(new AbstractMap.SimpleEntry<String, String>("type", "fundamental"));
                    audioProcessListener.onEvent("click", "volume_adjust", param);
                }
            }
        });

        accompanyVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(audioProcessListener != null) {
                    float current = i * 1.0f / 100;
                    audioProcessListener.onOriginalVolumeChanged(current);
                    accompanyVolume = current;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(audioProcessListener != null) {
                    List<AbstractMap.SimpleEntry<String, String>> param = new ArrayList<>();
                    param.add(new AbstractMap.SimpleEntry<String, String>("type", "music"));
                    audioProcessListener.onEvent("click", "volume_adjust", param);
                }
            }
        });
        // Every press first tells the listener whether processing is on, and any action other than
        // DOWN returns false so the button toggles as usual.
        repairSwitchToggle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // swallow the press while karaoke is disabled so the toggle does not change
                if (null != event && event.getAction() == MotionEvent.ACTION_DOWN
                        && audioProcessListener != null) {
                    audioProcessListener.onEnableChanged(audioProcessListener.isProcessing());
                    return !audioProcessListener.isProcessing();
                }
                return false;
            }
        });
    }

    public void setAudioProcessListener(HotMusicDialog.MusicPanelListener listener) {
        this.audioProcessListener = listener;
    }

    /**
     * Labels change only when entering K-song mode; turning it off hides the switch row with
     * INVISIBLE, which keeps its space, and leaves the labels as last set.
     */
    public void setKSongMode(boolean isKSongMode) {
        if(isKSongMode) {
            videoBgVolumeText.setText(StringRes.ugc_k_song_person_voice);
            musicBgAudioText.setText(StringRes.ugc_k_song_accompany);
            repairSwitchLayout.setVisibility(VISIBLE);
        } else {
            repairSwitchLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Disabling also drops the bar to progress 0 before swapping in the disabled thumb and a
     * fainter label; enabling restores the thumb and the label color but not the earlier progress.
     */
    public void setMusicBgEnable(boolean isEnable) {
        accompanyVolumeBar.setEnabled(isEnable);
        if(isEnable) {
            accompanyVolumeBar.setThumb(ResUtils.getDrawable(DrawableIds.ugc_fake_voice_progress_thumb));
            musicBgAudioText.setTextColor(ResUtils.getColor(ColorIds.white_alpha90));
        } else {
            accompanyVolumeBar.setProgress(0);
            accompanyVolumeBar.setThumb(ResUtils.getDrawable(DrawableIds.ugc_fake_voice_progress_thumb_unable));
            musicBgAudioText.setTextColor(ResUtils.getColor(ColorIds.white_alpha30));
        }
    }
    public void setMusicProgress(float volume) {
        // Converts a volume back to progress by truncation, so 0.257 gives 25.
        this.accompanyVolumeBar.setProgress((int) (volume * 100));
    }

    public boolean isOriginAudioEnabled(){
        return this.originVolumeBar.isEnabled();
    }

    public void setOriginAudioEnable(boolean isEnable) {
        originVolumeBar.setEnabled(isEnable);
        if(isEnable) {
            originVolumeBar.setThumb(ResUtils.getDrawable(DrawableIds.ugc_fake_voice_progress_thumb));
            videoBgVolumeText.setTextColor(ResUtils.getColor(ColorIds.white_alpha90));
        } else {
            originVolumeBar.setProgress(0);
            originVolumeBar.setThumb(ResUtils.getDrawable(DrawableIds.ugc_fake_voice_progress_thumb_unable));
            videoBgVolumeText.setTextColor(ResUtils.getColor(ColorIds.white_alpha30));
        }
    }

    public void setOriginalProgress(float volume) {
        this.originVolumeBar.setProgress((int) (volume *100));
    }

    /**
     * The field is set first so that a later cancel restores this value, and because the
     * constructor already attached the check listener, a value that differs from the current state
     * is reported to the audio listener if one is set.
     */
    public void setStashRepairSwitch(boolean checked) {
        repairSwitchStashed = checked;
        if(repairSwitchToggle != null){
            repairSwitchToggle.setChecked(checked);
            repairSwitchToggle.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Passing false leaves the label unchanged.
     */
    public void setVideoFollowMode(boolean isVideoFollowMode) {
        if(isVideoFollowMode) {
            musicBgAudioText.setText(StringRes.hot_music);
        }
    }

    @Deprecated
    public void setFakeVoiceListener(FakeVoiceDialog.FakeVoiceListener l) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(audioProcessListener != null) {
            // From this panel the second argument is false on every call.
            audioProcessListener.onAudioStateChanged(isChecked, false);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Confirm: the repair switch as it stands becomes the committed state.
     */
    public void onRightClick() {
        if (repairSwitchToggle != null) {
            repairSwitchStashed = repairSwitchToggle.isChecked();
        }
    }

    /**
     * Cancel: the repair switch goes back to the committed state without telling the listener.
     */
    public void onLeftClick() {
        if (repairSwitchToggle != null) {
            // The order is detach, set, then reattach, which keeps the restore silent while later
            // user toggles are still reported.
            repairSwitchToggle.setOnCheckedChangeListener(null);
            repairSwitchToggle.setChecked(repairSwitchStashed);
            repairSwitchToggle.setOnCheckedChangeListener(this);
        }
    }
}
