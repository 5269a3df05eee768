/*
 * Connects the dictation screen's layout views to the activity's public fields. It also routes
 * clicks on the four character images, the clear button and the finish button to the activity's
 * handler methods. bind looks up each view by id in source through the Finder, casts it to the
 * field's type and stores it on the target. unbind nulls the same sixteen fields. Every lookup is
 * required, so bind must run against a source whose layout contains all these ids, or it fails
 * instead of leaving a field null.
 */
package com.belvatia.ui.activity.dictation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;
import com.belvatia.listenandhw.SelfAbsoluteLayout;

public class DictationWorkActivity$$ViewBinder<T extends DictationWorkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for each lookup. The text passed with each id names the
   * field and method only for the error message raised when the view is missing or has the wrong
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dictation_image_1, "field 'textImageOne' and method 'dictationImageClicked'");
    target.textImageOne = finder.castView(view, R.id.dictation_image_1, "field 'textImageOne'");
    // All four images share one handler, dictationImageClicked, which tells them apart by the
    // clicked view's id. DebouncingOnClickListener suppresses rapid repeated clicks before the
    // handler is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dictationImageClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dictation_image_2, "field 'textImageTwo' and method 'dictationImageClicked'");
    target.textImageTwo = finder.castView(view, R.id.dictation_image_2, "field 'textImageTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dictationImageClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dictation_image_3, "field 'textImageThree' and method 'dictationImageClicked'");
    target.textImageThree = finder.castView(view, R.id.dictation_image_3, "field 'textImageThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dictationImageClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dictation_image_4, "field 'textImageFour' and method 'dictationImageClicked'");
    target.textImageFour = finder.castView(view, R.id.dictation_image_4, "field 'textImageFour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dictationImageClicked(p0);
      }
    });
    // The pinyin texts, the four per-character containers, the speaker image and the handwriting
    // layout are bound without click listeners here. The activity attaches the speaker's listener
    // itself in onCreate.
    view = finder.findRequiredView(source, R.id.dictation_text_1, "field 'pinYinOne'");
    target.pinYinOne = finder.castView(view, R.id.dictation_text_1, "field 'pinYinOne'");
    view = finder.findRequiredView(source, R.id.dictation_text_2, "field 'pinYinTwo'");
    target.pinYinTwo = finder.castView(view, R.id.dictation_text_2, "field 'pinYinTwo'");
    view = finder.findRequiredView(source, R.id.dictation_text_3, "field 'pinYinThree'");
    target.pinYinThree = finder.castView(view, R.id.dictation_text_3, "field 'pinYinThree'");
    view = finder.findRequiredView(source, R.id.dictation_text_4, "field 'pinYinFour'");
    target.pinYinFour = finder.castView(view, R.id.dictation_text_4, "field 'pinYinFour'");
    view = finder.findRequiredView(source, R.id.dictation_rl_1, "field 'RelativeLayoutOne'");
    target.RelativeLayoutOne = finder.castView(view, R.id.dictation_rl_1, "field 'RelativeLayoutOne'");
    view = finder.findRequiredView(source, R.id.dictation_rl_2, "field 'RelativeLayoutTwo'");
    target.RelativeLayoutTwo = finder.castView(view, R.id.dictation_rl_2, "field 'RelativeLayoutTwo'");
    view = finder.findRequiredView(source, R.id.dictation_rl_3, "field 'RelativeLayoutThree'");
    target.RelativeLayoutThree = finder.castView(view, R.id.dictation_rl_3, "field 'RelativeLayoutThree'");
    view = finder.findRequiredView(source, R.id.dictation_rl_4, "field 'RelativeLayoutFour'");
    target.RelativeLayoutFour = finder.castView(view, R.id.dictation_rl_4, "field 'RelativeLayoutFour'");
    view = finder.findRequiredView(source, R.id.dictation_voice, "field 'speakerImageView'");
    target.speakerImageView = finder.castView(view, R.id.dictation_voice, "field 'speakerImageView'");
    // Button01 is stored as cleanButton, and its clicks go to clearWrite, which clears the current
    // box.
    view = finder.findRequiredView(source, R.id.Button01, "field 'cleanButton' and method 'clearWrite'");
    target.cleanButton = finder.castView(view, R.id.Button01, "field 'cleanButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearWrite(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout, "field 'writeLayout'");
    target.writeLayout = finder.castView(view, R.id.layout, "field 'writeLayout'");
    // One finish button serves both scoring the current word and moving on afterwards.
    // wordFinished decides which from the activity's state.
    view = finder.findRequiredView(source, R.id.word_finish_button_new, "field 'wordFinishButton' and method 'wordFinished'");
    target.wordFinishButton = finder.castView(view, R.id.word_finish_button_new, "field 'wordFinishButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wordFinished(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.textImageOne = null;
    target.textImageTwo = null;
    target.textImageThree = null;
    target.textImageFour = null;
    target.pinYinOne = null;
    target.pinYinTwo = null;
    target.pinYinThree = null;
    target.pinYinFour = null;
    target.RelativeLayoutOne = null;
    target.RelativeLayoutTwo = null;
    target.RelativeLayoutThree = null;
    target.RelativeLayoutFour = null;
    target.speakerImageView = null;
    target.cleanButton = null;
    target.writeLayout = null;
    target.wordFinishButton = null;
  }
}
