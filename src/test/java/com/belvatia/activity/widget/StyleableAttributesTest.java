/*
 * Guards the custom views that read styled attributes by fixed index. The first test builds
 * TimerProgress and XXBButton from attribute sets and checks each getter returns the attribute it
 * should. The second pins the order of each R.styleable array against its attributes. An added or
 * renamed attribute changes the order, and these asserts then fail.
 */
package com.belvatia.activity.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.AttributeSet;

import com.belvatia.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The custom views that read their attributes by index get the attribute each index means. */
@RunWith(RobolectricTestRunner.class)
public class StyleableAttributesTest {

    /**
     * A set-up Activity gives the views a themed context to inflate against.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void viewsReadTheirAttributesByIndex() {
        // Colour strings in the attribute set are parsed as colours, so "#FF0000" becomes
        // 0xFFFF0000 with full alpha.
        AttributeSet timerAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tp_background_color, "#FF0000")
                .addAttribute(R.attr.tp_border_color, "#00FF00")
                .addAttribute(R.attr.tp_fill_color, "#0000FF")
                .build();
        TimerProgress timer = new TimerProgress(activity, timerAttrs);
        assertEquals(0xFFFF0000, timer.getBackgroundColor());
        assertEquals(0xFF00FF00, timer.getBorderColor());
        // The colour given as tp_fill_color comes back from getProgressColor, so the view reads
        // fill under the progress name.
        assertEquals(0xFF0000FF, timer.getProgressColor());

        AttributeSet buttonAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.xb_color_style, "2")
                .addAttribute(R.attr.xb_enable, "false")
                .build();
        XXBButton button = new XXBButton(activity, buttonAttrs);
        // The style index comes back unchanged as the colour value, 2.
        assertEquals(2, button.getColor());
        assertFalse(button.getEnable());
    }

    /** Each index of the styleables read by index names the attribute its reader means. */
    @Test
    public void byIndexStyleablesKeepTheirOrder() {
        // The expected arrays list each styleable's attributes alphabetically. A view reading
        // index 3 of CodeEditText gets cet_code_length only while that order holds.
        assertArrayEquals(new int[]{R.attr.cet_border_color, R.attr.cet_border_drawable, R.attr.cet_box_height,
                R.attr.cet_code_length, R.attr.cet_digit_spacing, R.attr.cet_item_width}, R.styleable.CodeEditText);
        assertArrayEquals(new int[]{R.attr.ctt_background_color, R.attr.ctt_corner_radius, R.attr.ctt_gap,
                R.attr.ctt_horizontal_padding, R.attr.ctt_margin_end, R.attr.ctt_padding_left, R.attr.ctt_padding_right,
                R.attr.ctt_start_margin, R.attr.ctt_text_color, R.attr.ctt_text_size}, R.styleable.CommonTagTextView);
        assertArrayEquals(new int[]{R.attr.ct_disabled_color, R.attr.ct_highlight_text_size, R.attr.ct_selected_background,
                R.attr.ct_selected_color, R.attr.ct_tag_text_size, R.attr.ct_text_size, R.attr.ct_title_color}, R.styleable.CourseTitle);
        // FlexShadowLayout has eleven entries, so a shadow radius read at index 10 depends on the
        // ten names before it staying put.
        assertArrayEquals(new int[]{R.attr.fsl_corner_radius, R.attr.fsl_corner_radius_bottom_left,
                R.attr.fsl_corner_radius_bottom_right, R.attr.fsl_corner_radius_top_left, R.attr.fsl_corner_radius_top_right,
                R.attr.fsl_padding_bottom, R.attr.fsl_padding_left, R.attr.fsl_padding_right, R.attr.fsl_padding_top,
                R.attr.fsl_shadow_color, R.attr.fsl_shadow_radius}, R.styleable.FlexShadowLayout);
        assertArrayEquals(new int[]{R.attr.iiv_left_icon, R.attr.iiv_left_text, R.attr.iiv_right_mode, R.attr.iiv_right_text,
                R.attr.iiv_right_text_color, R.attr.iiv_trailing_icon}, R.styleable.InformationItemView);
        // The single letters sort first here, so pap_item_height comes before pap_item_spacing and
        // pap_item_width, and the view's indexes follow that order.
        assertArrayEquals(new int[]{R.attr.pap_bar_padding, R.attr.pap_count, R.attr.pap_direction, R.attr.pap_item_height,
                R.attr.pap_item_spacing, R.attr.pap_item_width}, R.styleable.PkAnswerProgressView);
        assertArrayEquals(new int[]{R.attr.tp_background_color, R.attr.tp_border_color, R.attr.tp_border_width,
                R.attr.tp_fill_color, R.attr.tp_gradient_end, R.attr.tp_gradient_start, R.attr.tp_radius}, R.styleable.TimerProgress);
        assertArrayEquals(new int[]{R.attr.vuv_font_asset, R.attr.vuv_normal_text_size, R.attr.vuv_number_color,
                R.attr.vuv_number_text_size, R.attr.vuv_unit_color, R.attr.vuv_unit_text_size}, R.styleable.ValueUnitView);
        assertArrayEquals(new int[]{R.attr.rv_color, R.attr.rv_fade_with_radius, R.attr.rv_fill, R.attr.rv_max_radius,
                R.attr.rv_speed}, R.styleable.XXBRippleView);
        // The player's three flags sit in the order controls, fit mode, portrait.
        assertArrayEquals(new int[]{R.attr.vp_controls_enabled, R.attr.vp_fit_mode, R.attr.vp_prefer_portrait}, R.styleable.XXBVideoPlayer);
        assertArrayEquals(new int[]{R.attr.slt_label_spacing, R.attr.slt_padding, R.attr.slt_shape, R.attr.slt_text_size},
                R.styleable.SubjectLabelTextView);
        assertArrayEquals(new int[]{R.attr.rvg_border_color, R.attr.rvg_border_width, R.attr.rvg_corner_radius}, R.styleable.RoundViewGroup);
        assertArrayEquals(new int[]{R.attr.pl_busy_layout, R.attr.pl_error_layout, R.attr.pl_no_data_layout}, R.styleable.ProgressLayout);
        assertArrayEquals(new int[]{R.attr.cgv_column_count, R.attr.cgv_column_space, R.attr.cgv_row_space}, R.styleable.CustomGridView);
        assertArrayEquals(new int[]{R.attr.swv_line_width, R.attr.swv_main_line_width}, R.styleable.SpeakWaveView);
        assertArrayEquals(new int[]{R.attr.wv_amplitude, R.attr.wv_wave_count}, R.styleable.WaveView);
        // These are the same two attributes the first test feeds XXBButton, checked here by
        // position.
        assertArrayEquals(new int[]{R.attr.xb_color_style, R.attr.xb_enable}, R.styleable.XXBButton);
        // Only index 10 of LoadingLayout is pinned, to text_tip; its other entries are left
        // unchecked.
        assertEquals(R.attr.text_tip, R.styleable.LoadingLayout[10]);
    }
}
