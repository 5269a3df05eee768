/*
 * Shows a click-to-fill question. The stem HTML is rendered into a text view, where each input tag
 * becomes a numbered blank span. The shuffled correct answers appear as tappable chips in a
 * ClickSetOptionLayout. Tapping a chip asks this panel for the first empty blank, stores the chip
 * in that blank's OptionSlot and re-renders the stem with the chosen text; the blanks are then
 * measured again and the chips move to the new positions. Each setText registers a one-shot layout
 * listener and a text watcher, and both lead to bindBlanks. In mode 1, completion grades each slot
 * against the sortAnswer order and shows a result panel, and saved answers can be restored through
 * setUserAnswer before or after the blanks are first measured.
 */
package com.belvatia.activity.widget.clicksetpanel;

import com.zhy.view.flowlayout.FlowLayout;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvatia.activity.AppLike;
import com.belvatia.activity.ExtensionsKt;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.NewQuestionListBean;
import com.belvatia.activity.image.html.HtmlImageGetter;
import com.belvatia.activity.utils.DensityUtils;
import com.belvatia.activity.utils.ListUtils;
import com.belvatia.activity.widget.ObservableScrollView;
import com.belvatia.activity.widget.question.QuestionItem;
import com.belvatia.activity.widget.question.QuestionItemFactory;
import com.belvatia.activity.widget.richtext.AudioSpan;
import com.galnedor.library.EnhancedHtml;
import com.galnedor.library.HtmlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * Scroll container whose inflated content sits in a RelativeLayout. It is also the option layout's
 * click listener, so it decides where a tapped chip goes and takes chips back out of blanks.
 */
public class ClickSetPanel extends ObservableScrollView implements ClickSetOptionLayout.OptionClickListener {
    private RelativeLayout contentLayout;
    /**
     * inflate with a non-null root attaches the layout and returns that root, so this field refers
     * to the panel itself rather than a separate child.
     */
    private ObservableScrollView scrollView;
    private TextView stemView;
    private TextView hintView;
    private ImageView audioIcon;
    /**
     * Result view placed below the stem after grading; addResultPanel replaces it each time and
     * setQuestion drops it.
     */
    private QuestionItem resultPanel;
    private ClickSetOptionLayout<String> optionLayout;
    /**
     * One entry per blank, indexed by the number the tag handler gave the blank span. An entry
     * stays null until that blank's rectangle is first reported, and its view is null while the
     * blank is empty.
     */
    private OptionSlot[] slots;
    private NewQuestionListBean.Question question;
    private List<String> optionList;
    /**
     * Set once every blank has a slot after the first measuring pass. setUserAnswer restores at
     * once only when this is true; otherwise the restore waits for that pass.
     */
    private boolean ready;
    /**
     * True while the shown answers come from setUserAnswer rather than taps. Any tap clears it,
     * which switches chip placement from setOptionToLoc to flyTo.
     */
    private boolean answered;
    /**
     * Answers given to setUserAnswer, kept until the blanks are measured and restoreUserAnswers
     * can place them.
     */
    private List<String> userAnswers;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private TextChangeWatcher textWatcher;
    private View.OnClickListener audioClickListener;
    private View.OnClickListener resultClickListener;
    private CompleteListener completeListener;
    /**
     * Stem text size in sp, read from the csp_stem_text_size attribute with 16 as the default.
     */
    private int stemTextSize;
    private HtmlConfig htmlConfig;
    /**
     * Set after the first automatic click on the audio icon. Nothing here clears it, so the
     * automatic click happens once per panel instance, even across questions.
     */
    private boolean audioStarted = false;
    private CircleNumberSpan[] blankSpans;
    /**
     * Counts rectangle callbacks since the last bindBlanks; work that needs every blank measured
     * runs only when this equals the blank count.
     */
    private int filledCount = 0; // 记录已填充空位数量
    /**
     * With 1, answers are graded on completion and on restore, and unused chips are hidden after a
     * restore; any other value only marks restored chips as selected.
     */
    private int mode = 1;

    /**
     * Notified after the option layout reports completion, with the grading result and the answers
     * in blank order, where empty strings mark unfilled blanks.
     */
    public interface CompleteListener {
        void onComplete(boolean allCorrect, List<String> userAnswers);
    }

    /**
     * Lazily builds the listener that runs after the stem's next layout; setText discards the
     * previous one first, so each rendering gets a fresh instance. It hooks the first audio span's
     * draw callback, adds or repositions the option layout, binds the blanks and then unregisters
     * itself, so it runs once per rendering.
     */
    @NonNull
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener() {
        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (stemView.getText() instanceof Spanned) {
                        Spanned spanned = (Spanned) stemView.getText();
                        AudioSpan[] spans = spanned.getSpans(0, spanned.length(), AudioSpan.class);
                        // Only the first audio span gets the icon; setText inserts at most one
                        // audio tag.
                        if (spans != null && spans.length > 0) {
                            spans[0].setListener(new AudioSpan.AudioDrawListener() {
                                @Override
                                public void onDrawCompleted(@NotNull RectF rectF) {
                                    // Created once per rendering, because setText removes and
                                    // nulls the icon before setting new text.
                                    if (audioIcon == null) {
                                        audioIcon = new ImageView(getContext());
                                        audioIcon.setImageResource(R.drawable.sp_question_audio_anim);
                                        // The icon is a 27 dp square, e.g. 54 px at density 2.
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.INSTANCE.dpToPx(27.0f),
                                                DensityUtils.INSTANCE.dpToPx(27.0f));
                                        contentLayout.addView(audioIcon, layoutParams);
                                        if (audioClickListener != null) {
                                            audioIcon.setOnClickListener(audioClickListener);
                                        }
                                        // The first icon created starts playback by simulating a
                                        // tap, so audioClickListener must already be set by
                                        // setQuestion.
                                        if (!audioStarted) {
                                            audioIcon.performClick();
                                            audioStarted = true;
                                        }
                                    }
                                    // Runs on every draw, so the icon follows the audio text. The
                                    // 10.5 dp and 17.5 dp offsets are the same ones bindBlanks
                                    // adds to blank rectangles, so the icon and the chips share
                                    // one shift.
                                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) audioIcon.getLayoutParams();
                                    iconParams.setMargins((int) rectF.left + DensityUtils.INSTANCE.dpToPx(10.5f), (int) rectF.top +
                                            DensityUtils.INSTANCE.dpToPx(17.5f), 0, 0);
                                }
                            });
                        }
                    }
                    // Done after layout so stemView.getHeight() is known when the option layout
                    // takes it as top padding.
                    addOptionLayout();
                    bindBlanks();
                    // Removing itself keeps later layouts from re-adding options and rebinding
                    // until setText registers a new listener.
                    if (globalLayoutListener != null && stemView.getViewTreeObserver().isAlive()) {
                        stemView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    }
                }
            };
        }
        return globalLayoutListener;
    }

    /**
     * Builds the image settings once. Images are scaled by 0.75 of the screen density, e.g. 1.5 at
     * density 2, and centred vertically on the text line.
     */
    private HtmlConfig getHtmlConfig() {
        if (htmlConfig == null) {
            HtmlConfig.Builder builder = new HtmlConfig.Builder();
            builder.setScaleType(HtmlConfig.ScaleType.CUSTOM);
            builder.setScale(getResources().getDisplayMetrics().density * 0.75f);
            builder.setImgAlignment(HtmlConfig.ImgAlignment.VERTICAL_CENTER);
            htmlConfig = builder.build();
        }
        return htmlConfig;
    }

    /**
     * Registered anew by each setText, so every change of stem text calls bindBlanks and the blank
     * rectangles are reported again for the new text.
     */
    private class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable editable) {
            bindBlanks();
        }
    }

    // 把题干中的 input、style、audio、ironman 标签转换为对应的文字和样式
    private class AnswerTagHandler implements EnhancedHtml.TagHandler {
        /**
         * Text shown inside the current blank: the input tag's value attribute, replaced by the
         * chosen answer for this blank when that answer is non-empty.
         */
        private String inputValue;
        /**
         * Start offset of the current input, style or audio run, set on the opening tag and read
         * on the closing one.
         */
        private int spanStart;
        /**
         * Chosen contents by blank index, with null for empty blanks; the array is null when no
         * slots exist yet.
         */
        private String[] answers;
        /**
         * Counts the input tags closed so far, so blanks are numbered 0, 1, 2 in document order;
         * the same number indexes answers and slots.
         */
        private int blankIndex = 0;

        AnswerTagHandler(String[] answers) {
            this.answers = answers;
        }

        /**
         * Called for each custom tag, on opening and on closing. output holds the text built so
         * far, so an offset taken on opening marks where the tag's content begins.
         */
        @Override
        public void handleTag(boolean opening, String tag, Attributes attributes, Editable output, XMLReader xmlReader) {
            if (opening) {
                if (tag.equalsIgnoreCase("input")) {
                    inputValue = attributes.getValue("", "value");
                    if (answers != null && answers.length > blankIndex && !TextUtils.isEmpty(answers[blankIndex])) {
                        inputValue = answers[blankIndex];
                    }
                    if (output != null) {
                        spanStart = output.length();
                        // With no value nothing is appended, and the blank span later covers an
                        // empty range at this offset.
                        if (inputValue != null && !inputValue.isEmpty()) {
                            output.append(inputValue);
                        }
                    }
                } else if (tag.equals("style")) {
                    if (output != null) {
                        spanStart = output.length();
                    }
                } else if (tag.equals("audio")) {
                    if (output != null) {
                        spanStart = output.length();
                        // The audio tag becomes a visible placeholder word covered by an
                        // AudioSpan, whose draw callback positions the audio icon.
                        output.append("音频");
                        output.setSpan(new AudioSpan(), spanStart, output.length(), 33);
                    }
                } else if (tag.equals("ironman")) {
                    // Makes all text written so far transparent, including the "!" that setText
                    // inserts right before this tag.
                    if (output != null) {
                        output.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), android.R.color.transparent)),
                                0, output.length(), 33);
                    }
                }
            }
            if (!opening) {
                if (tag.equalsIgnoreCase("input")) {
                    if (output != null) {
                        // The span covers the blank's text; e.g. a value "cat" appended at offset
                        // 12 gives a span over 12 to 15, numbered with the current blankIndex.
                        CircleNumberSpan blankSpan = new CircleNumberSpan(getContext(), blankIndex);
                        output.setSpan(blankSpan, spanStart, output.length(), 33);
                        blankIndex++;
                    }
                } else if (tag.equalsIgnoreCase("style")) {
                    if (output != null) {
                        // Drops all text produced inside a style element, so its contents never
                        // show in the stem.
                        output.delete(spanStart, output.length());
                    }
                }
            }
        }
    }

    public ClickSetPanel(@NonNull Context context) {
        this(context, null);
    }

    public ClickSetPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickSetPanel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stem text size must be read before initViews, which applies it to the stem view.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClickSetPanel);
        stemTextSize = array.getInteger(R.styleable.ClickSetPanel_csp_stem_text_size, 16);
        array.recycle();
        initViews(context);
    }

    /**
     * Drops the outside listeners and the pending layout listener, so a panel that is let go no
     * longer calls back; the result panel releases its own resources.
     */
    public void release() {
        completeListener = null;
        audioClickListener = null;
        resultClickListener = null;
        if (resultPanel != null) {
            resultPanel.release();
        }
        if (globalLayoutListener != null && stemView.getViewTreeObserver().isAlive()) {
            stemView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private void initViews(Context context) {
        scrollView = (ObservableScrollView) LayoutInflater.from(context).inflate(R.layout.sp_view_click_set, this);
        contentLayout = scrollView.findViewById(R.id.rl_container);
        hintView = contentLayout.findViewById(R.id.tv_hint);
        stemView = contentLayout.findViewById(R.id.tv_stem);
        stemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, stemTextSize);
    }

    /**
     * Replaces any existing result view with one built for the current grading. The mode is 1 when
     * every blank is correct and 0 otherwise, and 2 when all blanks are empty, which overrides 0.
     * With no slots, isAllCorrect is true and allSlotsEmpty is false, so the mode is 1.
     */
    private void addResultPanel() {
        if (resultPanel != null) {
            contentLayout.removeView(resultPanel.getView());
        }
        int resultMode = isAllCorrect() ? 1 : 0;
        if (allSlotsEmpty()) {
            resultMode = 2;
        }
        // The last argument is true for modes 0 and 2 and false for an all-correct result.
        resultPanel = QuestionItemFactory.INSTANCE.createFillItem(contentLayout, question, resultMode, resultClickListener, !(resultMode == 1));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_stem);
        layoutParams.setMargins(dpToPx(10.0f), dpToPx(10.0f), dpToPx(10.0f), 0);
        contentLayout.addView(resultPanel.getView(), layoutParams);
        // Once a result is shown, the chips stop responding to taps.
        if (optionLayout != null) {
            optionLayout.setClickable(false);
        }
        // Scrolls only for a wrong or empty answer; posting waits for the new view's layout, so
        // getY gives its placed position.
        if (!(isAllCorrect())) {
            if (scrollView != null) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, (int) resultPanel.getView().getY());
                    }
                });
            }
        }
    }

    /**
     * Creates the chip layout on the first layout pass after setQuestion. On later passes, while
     * no result is shown, it only moves the chips to the stem's new height.
     */
    private void addOptionLayout() {
        if (optionLayout == null) {
            optionLayout = new ClickSetOptionLayout(getContext());
            optionLayout.setOptionClickListener(this);
            optionLayout.setCompleteListener(new ClickSetOptionLayout.CompleteListener() {
                @Override
                public void onComplete() {
                    // Mode 1 grades before the outside listener runs, so the listener sees chips
                    // that are already marked.
                    if (mode == 1) submitAnswers();
                    if (completeListener != null) {
                        completeListener.onComplete(isAllCorrect(), getUserAnswers());
                    }
                }
            });
            optionLayout.setTopPadding(stemView.getHeight());
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            // Chip text is capped at the screen width less 32 dp, e.g. 1080 − 64 = 1016 px at
            // density 2.
            int maxWidth = widthPixels - dpToPx(32.0f);
            FlowAdapter<String> adapter = new FlowAdapter<String>(optionList) {
                @Override
                public View getView(FlowLayout flowLayout, int index, String s) {
                    View itemView = LayoutInflater.from(flowLayout.getContext()).inflate(R.layout.sp_item_click_set_option, flowLayout, false);
                    TextView textView = itemView.findViewById(R.id.tv_content);
                    textView.setMaxWidth(maxWidth);
                    // Options are shown as HTML, so markup in an answer's content is rendered
                    // rather than shown as text.
                    textView.setText(Html.fromHtml(String.valueOf(s)));
                    return itemView;
                }
            };
            optionLayout.setAdapter(adapter);
            optionLayout.setId(R.id.fl_option);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Inserted at child index 2 inside contentLayout. The hint is then placed below the
            // options.
            contentLayout.addView(optionLayout, 2, layoutParams);
            RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
            hintParams.addRule(RelativeLayout.BELOW, optionLayout.getId());
        } else if (resultPanel == null) {
            // Runs for every new rendering before grading, so the chips follow the stem as it
            // grows with filled-in text.
            optionLayout.setTopPaddingAndFly(stemView.getHeight());
        }
    }

    /**
     * Detaches every chip from its blank and drops the array, so the next bindBlanks builds fresh
     * slots sized to the new stem's blanks.
     */
    private void clearUserSlots() {
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) {
                    slots[i].setView((FlowView) null);
                }
            }
            slots = null;
        }
    }

    /**
     * Returns the first blank in number order that holds no chip, or null when all are filled or
     * no slots exist; chips fill blanks from the lowest free number.
     */
    private OptionSlot findEmptySlot() {
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].getView() == null) {
                    return slots[i];
                }
            }
            return null;
        }
        return null;
    }

    /**
     * True only when slots exist and none holds a chip. With no slots it returns false, so
     * addResultPanel does not treat a stem without blanks as empty.
     */
    private boolean allSlotsEmpty() {
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].getView() != null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Grades blank by blank through isCorrectAt. An empty blank counts as wrong, and with no slots
     * the result is true.
     */
    private boolean isAllCorrect() {
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                if (!isCorrectAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Tells bindBlanks whether the first measuring pass is done: true only when the array exists
     * and every entry has been created.
     */
    private boolean hasAllSlots() {
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the blank spans from the current stem text and asks each one for its drawn rectangle.
     * On the first pass each callback creates the slot at the span's number; on later passes it
     * only updates that slot's rectangle. Restoring or moving chips needs every blank, so it runs
     * when the callback count reaches the span count.
     */
    private void bindBlanks() {
        if (TextUtils.isEmpty(stemView.getText())) {
            return;
        }
        Spanned spanned = (Spanned) stemView.getText();
        int length = spanned.length();
        blankSpans = spanned.getSpans(0, length, CircleNumberSpan.class);
        if (blankSpans == null || blankSpans.length == 0) {
            return;
        }
        // Created only when absent; setQuestion clears it, so a new stem gets an array sized to
        // its own blanks.
        if (slots == null) {
            slots = new OptionSlot[blankSpans.length];
        }
        filledCount = 0; // 重置填充计数
        for (int i = 0; i < blankSpans.length; i++) {
            int number = blankSpans[i].getNumber();
            CircleNumberSpan span = blankSpans[i];
            // The callback captures this blank's number, which is the index of its slot.
            span.setListener(new CircleNumberSpan.OnRectCalculatedListener() {
                @Override
                public void onRectCalculated(RectF rectF) {
                    // Shifts the rectangle 10.5 dp right and 17.5 dp down, e.g. 21 and 35 px at
                    // density 2, the same offsets used for the audio icon.
                    rectF.left += dpToPx(10.5f);
                    rectF.top += dpToPx(17.5f);
                    rectF.bottom += dpToPx(17.5f);
                    // First pass: no chips can be placed yet, so each callback only records the
                    // rectangle in a new slot.
                    if (!hasAllSlots()) {
                        slots[number] = new OptionSlot(rectF, null);
                        filledCount += 1;
                        // 当所有空格的 rect 都计算完成后，执行一次性填充
                        if (filledCount == blankSpans.length) {
                            // A restore requested through setUserAnswer before measuring finished
                            // runs here.
                            if (answered)  {
                                restoreUserAnswers();
                            }
                            ready = true;
                        }
                    } else {
                        // Skips a span whose number falls outside the slot array.
                        if (number >= slots.length) return;
                        slots[number].setRect(rectF);
                        filledCount += 1;
                        // 当所有空格的 rect 都计算完成后，执行一次性填充
                        if (filledCount == blankSpans.length) {
                            applyOptionsToBlanks();
                        }
                    }
                }
            });
        }
    }

    /**
     * Moves every chip onto its blank's current rectangle after a re-render. The posted step runs
     * after the stem is laid out: it updates the top padding and sets the option layout's height
     * to getRealHeight. Restored answers are placed with setOptionToLoc and tapped ones with
     * flyTo; in mode 1, after a restore, unused chips are hidden.
     */
    private void applyOptionsToBlanks() {
        if (optionLayout == null) return;
        stemView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because setQuestion may drop the option layout before the posted
                // step runs.
                if (optionLayout == null) return;
                optionLayout.setTopPadding(stemView.getMeasuredHeight());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
                params.height = optionLayout.getRealHeight();
                optionLayout.setLayoutParams(params);
            }
        });
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                if (answered) {
                    optionLayout.setOptionToLoc(slots[i].getRect(), slots[i].getView());
                } else {
                    optionLayout.flyTo(slots[i].getRect(), slots[i].getView());
                }
            }
        }
        if (mode == 1 && answered) {
            optionLayout.hideUnselectedViews();
        }
    }

    /**
     * Puts the saved chips into their blanks and re-renders the stem so the blanks show those
     * texts. With answered still true, the new measuring pass places the chips through
     * applyOptionsToBlanks; in mode 1 the result is also shown.
     */
    private void restoreUserAnswers() {
        Log.e("ClickSetPanel", "setupUserAnswersSafe called");
        restoreAnswers(userAnswers);
        setText(question.getClickSetQuestionStem());
        if (mode == 1) {
            addResultPanel();
        }
    }

    public void resetResultPanel() {
        if (resultPanel != null) {
            resultPanel.reset();
        }
    }

    /**
     * Casts the icon drawable to AnimationDrawable, the type set from sp_question_audio_anim, and
     * loops it until stopAudioAnimation.
     */
    public void startAudioAnimation() {
        if (audioIcon != null && audioIcon.getDrawable() != null) {
            AnimationDrawable drawable = (AnimationDrawable) audioIcon.getDrawable();
            drawable.setOneShot(false);
            drawable.start();
        }
    }

    public void startResultPlayback() {
        if (resultPanel != null) {
            resultPanel.startPlayback();
        }
    }

    public void stopAudioAnimation() {
        if (audioIcon != null && audioIcon.getDrawable() != null) {
            AnimationDrawable drawable = (AnimationDrawable) audioIcon.getDrawable();
            drawable.stop();
        }
    }

    /**
     * Shows the result first, then marks each placed chip right or wrong for its blank; empty
     * blanks get no mark.
     */
    public void submitAnswers() {
        addResultPanel();
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].getView() != null) {
                    slots[i].getView().setResult(isCorrectAt(i));
                }
            }
        }
    }

    public void setHintText(String hint) {
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the option layout when a free chip is tapped, to learn where to place it. With
     * every blank filled it shows a toast and returns null; it also returns null before the option
     * layout exists. Otherwise it assigns the chip to the first empty blank, re-renders the stem
     * with the new text and returns that blank's rectangle as measured before the re-render; the
     * next measuring pass repositions the chips.
     */
    @Override
    public RectF getOptionRect(FlowView view) {
        OptionSlot slot = findEmptySlot();
        if (slot == null) {
            AppLike application = AppLike.instance;
            ExtensionsKt.toast(application, "已经没有空了～");
            return null;
        }
        if (optionLayout == null) {
            return null;
        }
        // A tap means the layout no longer shows restored answers, so later moves use flyTo.
        answered = false;
        slot.setView(view);
        setText(question.getClickSetQuestionStem());
        return slot.getRect();
    }

    /**
     * Called when a placed chip is tapped to take it back: empties its blank, re-renders the stem
     * without its text and returns the chip to the option area.
     */
    @Override
    public void onOptionClick(FlowView view) {
        if (optionLayout == null) {
            return;
        }
        answered = false;
        clearSlotWithView(view);
        setText(question.getClickSetQuestionStem());
        optionLayout.placeView(view);
    }

    /**
     * Blank i is correct only when it holds a chip whose content equals sortAnswer item i. E.g.
     * sortAnswer [a, b] with chips b, a gives false for both. A missing question, an index past
     * sortAnswer or an empty blank gives false.
     */
    private boolean isCorrectAt(int i) {
        if (question == null) return false;
        List<NewQuestionListBean.ClickSetItem> sortAnswer = question.getSortAnswer();
        if (sortAnswer != null && i < sortAnswer.size()) {
            NewQuestionListBean.ClickSetItem clickSetItem = sortAnswer.get(i);
            if (slots != null && slots.length > i && slots[i] != null && slots[i].getView() != null) {
                String content = slots[i].getView().getContent();
                return TextUtils.equals(clickSetItem.getContent(), content);
            }
            return false;
        }
        return false;
    }

    /**
     * Clears every slot that holds this chip, not just the first.
     */
    private void clearSlotWithView(View view) {
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].getView() == view) {
                    slots[i].setView((FlowView) null);
                }
            }
        }
    }

    /**
     * Replays the stem audio through the icon's click listener; does nothing before the icon
     * exists.
     */
    public void playAudio() {
        if (audioIcon != null) {
            audioIcon.performClick();
        }
    }

    /**
     * Rounds to the nearest pixel: 10.5 dp at density 3 is 31.5 + 0.5 = 32 px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Resets all per-question state before rendering. It removes the result and option views,
     * drops the slots and saved answers, builds chips from the sortAnswer contents in shuffled
     * order, renders the stem with the input values only and scrolls to the top once laid out. The
     * listeners passed here apply to the icon and the result panel created afterwards.
     */
    public void setQuestion(NewQuestionListBean.Question question, View.OnClickListener audioClickListener, View.OnClickListener resultClickListener) {
        this.question = question;
        this.audioClickListener = audioClickListener;
        this.resultClickListener = resultClickListener;

        if (resultPanel != null) {
            contentLayout.removeView(resultPanel.getView());
            resultPanel = null;
        }

        ClickSetOptionLayout optionLayout = this.optionLayout;
        if (optionLayout != null) {
            optionLayout.removeAllViews();
            contentLayout.removeView(this.optionLayout);
            this.optionLayout = null;
        }

        // Must run before setText, so the tag handler sees no chosen answers and the next
        // bindBlanks starts a first pass.
        clearUserSlots();
        answered = false;
        ready = false;
        userAnswers = null;
        List<String> clickSetOptionList = new ArrayList();
        List<NewQuestionListBean.ClickSetItem> sortAnswer = question.getSortAnswer();
        if (!ListUtils.INSTANCE.isNullOrEmpty(sortAnswer)) {
            for (int i = 0; i < sortAnswer.size(); i++) {
                clickSetOptionList.add(sortAnswer.get(i).getContent());
            }
        }
        // The chips use a shuffled copy of the correct contents; sortAnswer's own order stays the
        // key for isCorrectAt.
        Collections.shuffle(clickSetOptionList);
        setOptionList(clickSetOptionList);
        setText(question.getClickSetQuestionStem());
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    public void setCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    /**
     * Renders the stem from HTML. A fresh layout listener and text watcher are swapped in before
     * the text is set, so both the text change and the next layout rebind the blanks; the tag
     * handler fills each blank with the content of the chip currently in it.
     */
    private void setText(String htmlText) {
        if (globalLayoutListener != null) {
            if (stemView.getViewTreeObserver().isAlive()) {
                stemView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = null;
        }
        stemView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener());
        stemView.removeTextChangedListener(textWatcher);
        textWatcher = new TextChangeWatcher();
        stemView.addTextChangedListener(textWatcher);
        // 题干有音频时，在第一个段落开头插入音频标签
        if (question.getStemAudio() != null && !question.getStemAudio().isEmpty()) {
            // Matches the first opening p tag with any attributes, e.g. <p class="a">, and appends
            // after it a "!" hidden by the ironman tag, followed by the audio tag.
            Pattern pattern = Pattern.compile("<p[^\\>]*\\>");
            Matcher matcher = pattern.matcher(htmlText);
            if (matcher.find()) {
                String pStart = matcher.group();
                String newPStart = pStart + "!<ironman />" + "<audio value=\"audio\"/>";
                htmlText = matcher.replaceFirst(newPStart);
            }
        }
        // The old icon belongs to the previous rendering; the layout listener creates a new one
        // from the new audio span.
        if (audioIcon != null) {
            contentLayout.removeView(audioIcon);
            audioIcon = null;
        }
        AnswerTagHandler tagHandler = new AnswerTagHandler(getSelectedIndexes());
        // Two line breaks are appended after the stem text before it is parsed.
        Spanned spanned = EnhancedHtml.fromHtml(getContext(), htmlText + "<br><br>", 0, new HtmlImageGetter(getContext(), stemView), tagHandler, getHtmlConfig());
        stemView.setText(spanned);
    }

    private void setOptionList(List<String> list) {
        optionList = list;
    }

    /**
     * Returns each blank's chip content by blank number, with null for empty blanks, or null when
     * no slots exist; the tag handler uses it to fill the blanks.
     */
    private String[] getSelectedIndexes() {
        if (slots != null && slots.length != 0) {
            String[] indexes = new String[slots.length];
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null && slots[i].getView() != null) {
                    indexes[i] = slots[i].getView().getContent();
                }
            }
            return indexes;
        }
        return null;
    }

    public ObservableScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Answers in blank order with "" for empty blanks, e.g. ["a", "", "c"]; an empty list when no
     * slots exist.
     */
    public List<String> getUserAnswers() {
        List<String> answers = new ArrayList();
        if (slots != null && slots.length != 0) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i].getView() != null) {
                    answers.add(slots[i].getView().getContent());
                } else {
                    answers.add("");
                }
            }
            return answers;
        }
        return answers;
    }

    /**
     * Restores the saved answers now if the blanks are measured; otherwise bindBlanks restores
     * them when its first pass completes. answered stays true until a tap.
     */
    public void setUserAnswer(List<String> userAnswers) {
        answered = true;
        this.userAnswers = userAnswers;
        if (ready) {
            restoreUserAnswers();
        }
    }

    /**
     * Answer i goes into blank i, using the chip that has that content; empty strings leave the
     * blank empty. Mode 1 marks each placed chip right or wrong; other modes mark it selected.
     */
    private void restoreAnswers(List<String> answers) {
        if (optionLayout == null || answers == null || answers.size() == 0) return;
        for (int i = 0; i < answers.size(); i++) {
            if (slots != null && slots[i] != null && !TextUtils.isEmpty(answers.get(i))) {
                FlowView view = (FlowView) optionLayout.findViewByContent(answers.get(i));
                slots[i].setView(view);
                if (mode == 1) {
                    if (view != null) {
                        view.setResult(isCorrectAt(i));
                    }
                } else {
                    if (view != null) {
                        view.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * The value is read when the answers complete, are restored or are placed, so it should be set
     * before those happen.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Pairs one blank's rectangle, shifted by bindBlanks, with the chip placed in that blank, or
     * with null while the blank is empty.
     */
    private class OptionSlot {
        private RectF rect;
        private FlowView view;

        public OptionSlot(RectF rectf, FlowView flowView) {
            rect = rectf;
            view = flowView;
        }

        public RectF getRect() {
            return rect;
        }

        public FlowView getView() {
            return view;
        }

        public void setRect(RectF rectf) {
            rect = rectf;
        }

        public void setView(FlowView flowView) {
            view = flowView;
        }
    }
}
