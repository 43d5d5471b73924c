/*
 * Drives SubtitleEditToolView at 1000 by 1600 with a listener that records each confirmation as a
 * [Chinese, English] pair. The main looper is idled after layout and after showing, so posted work
 * has run before clicks. A single input box feeds whichever display line belongs to the selected
 * tab.
 */
package com.baidu.ugc.textvideo.view;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ugc.CaptureEnvironment;
import com.baidu.ugc.R;
import com.baidu.ugc.textvideo.animation.Condition;
import com.baidu.ugc.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing a subtitle's text: the Chinese and English tabs feed the input into their display
 * lines, long input is cut to the line limit, and confirm hands both lines over; confirm with no
 * Chinese line is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleEditToolViewTest {
    private SubtitleEditToolView tool;
    /**
     * One entry per confirmation: the Chinese line, then the English line.
     */
    private final List<String[]> confirmed = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        CaptureEnvironment.getInstance().initAppContext(RuntimeEnvironment.getApplication());
        tool = new SubtitleEditToolView(RuntimeEnvironment.getApplication());
        tool.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        tool.layout(0, 0, 1000, 1600);
        // Runs work the view posted while being laid out, before the listener is attached.
        shadowOf(Looper.getMainLooper()).idle();
        tool.setOnSubtitleEditListener(new SubtitleEditToolView.OnSubtitleEditListener() {
            @Override
            public Condition onSubtitleEditShow() {
                return new Condition(0, 1200, 300, 80);
            }

            @Override
            public void onHideAnimationEnd() {
            }

            @Override
            public Condition onSubtitleEditHide() {
                return null;
            }

            @Override
            public void onSubtitleEditConfirm(String chineseSubtitle, String englishSubtitle) {
                confirmed.add(new String[]{chineseSubtitle, englishSubtitle});
            }

            @Override
            public int displaySubtitleWidth() {
                // Fixed at the layout's own width of 1000.
                return 1000;
            }

            @Override
            public void onChangeLanguageTab(boolean isChinese) {
            }
        });
    }

    private String display(int id) {
        return ((TextView) tool.findViewById(id)).getText().toString();
    }

    @Test
    public void editsBothLinesAndConfirms() {
        // Double-language mode, so both tabs and both display lines are in use.
        tool.setSubtitleType(SubtitleEditToolView.SubtitleType.DOUBLE_LANGUAGE);
        tool.showToolView();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = tool.findViewById(R.id.edit_subtitle_input);
        // Selecting the Chinese tab first means the next input goes to the Chinese line.
        tool.findViewById(R.id.tv_chinese_subtitle).performClick();
        input.setText("你好");
        tool.findViewById(R.id.tv_english_subtitle).performClick();
        // Switching tabs empties the input box, while the Chinese text stays in its display line,
        // as asserted below.
        assertEquals("", input.getText().toString());
        input.setText("hello");
        assertEquals("你好", display(R.id.tv_chinese_display));
        assertEquals("hello", display(R.id.tv_english_display));

        // A one-line limit against 200 copies of "word " (1000 characters) forces the cut.
        tool.setMaxEnglishLine(1);
        StringBuilder longLine = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longLine.append("word ");
        }
        input.setText(longLine);
        assertTrue(display(R.id.tv_english_display).length() < longLine.length());

        tool.findViewById(R.id.layout_confirm).performClick();
        assertEquals("你好", confirmed.get(0)[0]);
        // Confirm hands over the English line as cut, not the raw input.
        assertEquals(display(R.id.tv_english_display), confirmed.get(0)[1]);
    }

    @Test
    public void confirmWithoutChineseIsRefused() {
        // After clearText there is no Chinese line, so confirm must not reach the listener.
        tool.clearText();
        tool.findViewById(R.id.layout_confirm).performClick();
        assertTrue(confirmed.isEmpty());
    }
}
