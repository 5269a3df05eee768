/*
 * Runs a handwriting dictation drill over a list of words. For each word it plays the word's
 * audio, shows pinyin over up to four character boxes, and lets the user write each character in a
 * handwriting layout that calls back setBitmap with the drawing and the recognised character. The
 * first press of the finish button scores the word: wrong drawings go to a file, mastery goes to
 * the database, and right or wrong marks are drawn over the boxes. The next press loads the
 * following word or, after the last, opens the result screen with every word's result. The click
 * handlers and the callback share currentPosition (1-based), isWriten, isRight, isFinished and
 * isResultShown, and initWritingData resets them for each word.
 */
package com.belvatia.ui.activity.dictation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.database.DictationDbUtils;
import com.belvatia.listenandhw.SelfAbsoluteLayout;
import com.belvatia.listenandhw.Utils.HandWritingUtils;
import com.belvatia.model.litepal.DictationWordLitepal;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.ui.activity.dictation.DictationBean.DictationWorkBean;
import com.belvatia.ui.activity.dictation.DictationInterface.DictationWorkActivityInterface;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.DialogFactory;
import com.belvatia.utils.FileUtils;
import com.belvatia.utils.LogUtils;
import com.belvatia.utils.ScreenUtils;
import com.belvatia.utils.SoundPoolUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class DictationWorkActivity extends BaseActivity implements DictationWorkActivityInterface {

    /**
     * Index into wordList of the word being written. showResult increments it, so after scoring it
     * already points to the next word.
     */
    int wordCount = 0;
    /**
     * initViewArray fills both arrays in box order, so index i is the box for character i+1.
     */
    private ImageView[] textImageViewArray = new ImageView[4];
    private RelativeLayout[] totalRelativeLayoutArray = new RelativeLayout[4];

    private SoundPoolUtils soundPoolUtils;
    private Drawable drawableRed;
    private Drawable drawableBlack;
    private AnimationDrawable anim;
    //顺序写字或是乱序
    private boolean isWriteInOrder = true;

    /**
     * Sized from the static charCount when the activity is created, which is 4 at that point.
     * initWritingData re-creates them with each word's length.
     */
    private boolean[] isWriten = new boolean[charCount];
    private boolean[] isRight = new boolean[charCount];

    /**
     * Static, so the value is shared across instances. writeCurrentWord sets it to the current
     * word's length, and every position clamp in this class uses it.
     */
    public static int charCount = 4;    //词语的长度
    public static boolean isFinished = false;   //是否每个字都写认完毕


    private String currentWord;
    private int currentPosition;

    private String[] words;
    private String[] pinyin;

    /**
     * Any word character equal to the first character of an entry here is scored right by
     * checkForUnauthorizedWords, whatever the recogniser returned.
     */
    private static final String[] badWords = {"啊", "阿", "埃", "挨", "哎", "唉", "哀", "癌", "矮", "艾", "隘", "鞍", "氨", "安", "俺", "按", "暗", "岸", "案", "昂", "盎", "凹", "敖", "熬", "翱", "傲", "懊", "澳", "芭", "捌", "扒", "叭", "吧", "笆", "八", "疤", "巴", "拔", "跋", "靶", "把", "耙", "霸", "爸", "白", "柏", "百", "佰", "拜", "斑", "班", "搬", "扳", "般", "板", "版", "扮", "拌", "伴", "瓣", "半", "邦", "梆", "榜", "膀", "棒", "磅", "蚌", "傍", "苞", "胞", "包", "褒", "薄", "雹", "保", "堡", "抱", "暴", "豹", "爆", "杯", "碑", "悲", "卑", "北", "背", "倍", "焙", "被", "奔", "苯", "本", "笨"};
    private ArrayList<DictationWordLitepal> wordList;

    String LectureName;

    private boolean isAllWritten;

    private boolean[] totalResult;
    private int totalRightNum;

    private ArrayList<DictationWorkBean> resultList = new ArrayList<DictationWorkBean>();

    MediaPlayer mediaPlayer;
    private boolean isSpeakOn = true;

    private static final int DELAY_TIME = 8000;

    private DictationWorkFileManager dictationWorkFileManager;

    private boolean isResultShown; //单词组结果是否已经展示

    private static final String TAG = "HWActivity";

    @Bind(R.id.dictation_image_1) public ImageView textImageOne;
    @Bind(R.id.dictation_image_2) public ImageView textImageTwo;
    @Bind(R.id.dictation_image_3) public ImageView textImageThree;
    @Bind(R.id.dictation_image_4) public ImageView textImageFour;
    @Bind(R.id.dictation_text_1) public TextView pinYinOne;
    @Bind(R.id.dictation_text_2) public TextView pinYinTwo;
    @Bind(R.id.dictation_text_3) public TextView pinYinThree;
    @Bind(R.id.dictation_text_4) public TextView pinYinFour;
    @Bind(R.id.dictation_rl_1) public RelativeLayout RelativeLayoutOne;
    @Bind(R.id.dictation_rl_2) public RelativeLayout RelativeLayoutTwo;
    @Bind(R.id.dictation_rl_3) public RelativeLayout RelativeLayoutThree;
    @Bind(R.id.dictation_rl_4) public RelativeLayout RelativeLayoutFour;
    @Bind(R.id.dictation_voice) public ImageView speakerImageView;
    @Bind(R.id.Button01) public ImageButton cleanButton;
    @Bind(R.id.layout) public SelfAbsoluteLayout writeLayout;
    @Bind(R.id.word_finish_button_new) public Button wordFinishButton;

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public void onBackBtnClick() {
        backPressed();
    }

    /**
     * Returns without starting anything for an empty list, so the drill always has a first word.
     * onCreate reads back the same two extra keys.
     */
    public static void actionStart(Context context, ArrayList<DictationWordLitepal> wordList, String LectureName) {
        if(wordList.size()==0)
            return ;
        Intent intent = new Intent(context, DictationWorkActivity.class);
        intent.putParcelableArrayListExtra("wordList",wordList);
        intent.putExtra("LectureName",LectureName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lhw);
        // Preloads the click, clear, complete, right and wrong cues that the handlers play later.
        soundPoolUtils = SoundPoolUtils.newInstance(mContext);
        soundPoolUtils.init(new SoundPoolUtils.Sound[]{SoundPoolUtils.Sound.CARD_CLICK, SoundPoolUtils.Sound.CLEAR,
                SoundPoolUtils.Sound.COMPLETE, SoundPoolUtils.Sound.RIGHT, SoundPoolUtils.Sound.WRONG});
        speakerImageView.setOnClickListener(speakerListener);
        // The handwriting layout reports each recognised character back through setBitmap on this
        // activity.
        writeLayout.setCallBack(this);
        totalRightNum = 0;
        dictationWorkFileManager = DictationWorkFileManager.getInstance();

        //初始化控件
        initViewArray();

        // The view arrays are filled before this point because setting up the first word indexes
        // into them.
        Intent intent = getIntent();
        wordList = intent.getParcelableArrayListExtra("wordList");
        //设置Actionbar标题
        LectureName = intent.getExtras().getString("LectureName");

        // One player is reused for every word; startWriting resets it before loading new audio,
        // and onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        initWriting();


    }

    private void initViewArray() {
        textImageViewArray[0] = textImageOne;
        textImageViewArray[1] = textImageTwo;
        textImageViewArray[2] = textImageThree;
        textImageViewArray[3] = textImageFour;

        totalRelativeLayoutArray[0] = RelativeLayoutOne;
        totalRelativeLayoutArray[1] = RelativeLayoutTwo;
        totalRelativeLayoutArray[2] = RelativeLayoutThree;
        totalRelativeLayoutArray[3] = RelativeLayoutFour;
    }

    /**
     * Starts at the first word, which actionStart guarantees exists.
     */
    private void initWriting() {//获取数据
        int length = wordList.size();
        wordCount = 0;
        totalResult = new boolean[length];//生成数组并初始化
        Arrays.fill(totalResult, true);
        writeCurrentWord(wordList.get(wordCount));
    }


    /**
     * Order matters: charCount is set from the word before initWritingData sizes the flag arrays
     * and before boxes are highlighted. For a two-character word, boxes 3 and 4 are hidden and
     * both flag arrays have length 2.
     */
    private void writeCurrentWord(final DictationWordLitepal wordPack) {
        //写单词前需要对ui进行复位
        setTitile();
        currentWord = wordPack.getWord();
        charCount = currentWord.length();
        String pinYin = wordPack.getPinyin();
        String voice = getVoiceUri(wordCount);            //获取得到这个单词的声音资源
        initLayout(currentWord.length());
        initPinYin(pinYin);
        initWritingData();
        startWriting(currentWord, pinYin, voice);
    }

    /**
     * 获得单词wordCount 的声音地址
     */
    private String getVoiceUri(int wordCount) {
        // Uses the local mp3 only when the book is marked downloaded and the file exists.
        // Otherwise it returns the online URL and only shows a toast if there is no network, still
        // returning that URL.
        String Uri;
        boolean isDownLoaded =CommonUtil.isDictationBookDownload(this, wordList.get(wordCount).getBook_id());
        String mp3Url = CommonUtil.getDictationMp3Path(this,wordList.get(wordCount).getBook_id(),wordList.get(wordCount).getFilepath());
        boolean isExist = FileUtils.isFileExist(mp3Url);
        if(isDownLoaded&&isExist){//听写包下载状态,并且音频存在
            Uri = mp3Url;
        }else{//播放在线音频，要检查网络状态
            Uri = wordList.get(wordCount).getUrl();
            if(!HandWritingUtils.isNetworkAvailable(mContext)){
                GPUtils.toast(mContext, "连接网络才会有声音喔~");
            }
        }
        return Uri;
    }

    private void startWriting(final String word, String pinYin, String voice) {

        // prepareAsync returns immediately, and playback begins later in onPrepared through
        // speakSound, which plays only while the speaker is on. An IOException here is logged, and
        // the word goes ahead without sound.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voice);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtils.e("MediaPlayer", e);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                speakSound();
            }
        });

        // Box 1 is highlighted as the first place to write.
        setUpperImageBackGround(1);
    }

    /**
     * 在一次新的写字之前，需要对控件进行复位
     */
    private void initLayout(int length) {
        writeLayout.reset_recognize();    //清除手写识别框的内容
        setUpperFourRelativeLayoutVisibility(length);
    }

    private void initWritingData() {
        // Positions are 1-based: box N uses index N-1 in the flag and view arrays.
        currentPosition = 1;
        isWriten = new boolean[charCount];       //重置是否已经书写
        isRight = new boolean[charCount];
        Arrays.fill(isWriten, false);    //将当前所有的书写标记为false(未书写)
        Arrays.fill(isRight, false);
        isWriteInOrder = true;
        isFinished = false;
        isResultShown = false;

        // All four images are cleared, including hidden ones, so no drawing or result mark from
        // the previous word remains.
        textImageOne.setImageBitmap(null);
        textImageTwo.setImageBitmap(null);
        textImageThree.setImageBitmap(null);
        textImageFour.setImageBitmap(null);

        wordFinishButton.setVisibility(View.VISIBLE);
        wordFinishButton.setText(R.string.dictation_finished_char);
    }

    private void initPinYin(String pinYin) {
        // Fills up to four slots from the space-separated syllables. Slots beyond the syllable
        // count stay null and their text views show empty. For "ni hao", slots 0 and 1 get the
        // syllables and slots 2 and 3 are blank.
        String[] tempPinYin = pinYin.split(" ");
        int count = tempPinYin.length;
        String[] localPinYin = new String[4];
        for (int i = 0; i < count; i++) {
            localPinYin[i] = tempPinYin[i];
        }

        pinYinOne.setText(localPinYin[0]);
        pinYinTwo.setText(localPinYin[1]);
        pinYinThree.setText(localPinYin[2]);
        pinYinFour.setText(localPinYin[3]);
    }

    private void speakSound() {
        // Runs both when the audio becomes prepared and when the speaker is toggled on; after a
        // pause, start resumes from where playback stopped.
        if (isSpeakOn) {
            mediaPlayer.start();
            speakerImageView.setBackgroundResource(R.drawable.speaker);
        }
    }

    private void stopSpeak() {
        if (!isSpeakOn) {
            mediaPlayer.pause();
            speakerImageView.setBackgroundResource(R.drawable.speak_off);
        }
    }

    private View.OnClickListener speakerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(mContext, "H_E_DictionSound");
            soundPoolUtils.play(SoundPoolUtils.Sound.CARD_CLICK);
            // The click cue always plays, but the speaker state only toggles while the current
            // word is not finished.
            if (!isFinished) {
                isSpeakOn = !isSpeakOn;
                if (isSpeakOn) {
                    speakSound();
                } else {
                    stopSpeak();
                }
            }
        }
    };

    @OnClick(R.id.Button01)
    public void clearWrite(View view) {
        MobclickAgent.onEvent(mContext, "H_E_DictionClear");
        soundPoolUtils.play(SoundPoolUtils.Sound.CLEAR);
        if (!isFinished) {
            // After every box is written in order, currentPosition is charCount+1. Stepping back
            // makes the clear act on the last box: for a 4-character word, 5 becomes 4.
            if (currentPosition > charCount) {
                currentPosition--;
            }
            resetFinishedWrittenWordInTheWriteLayout(currentPosition);
        }
    }

    @OnClick({R.id.dictation_image_1, R.id.dictation_image_2, R.id.dictation_image_3, R.id.dictation_image_4})
    public void dictationImageClicked(View v) {
        ImageView view = (ImageView) v;
        // Maps each image id to its 1-based box position.
        switch (view.getId()) {
            case R.id.dictation_image_1:
                resetWordImageInTheUpperImageView(1, view);
                break;
            case R.id.dictation_image_2:
                resetWordImageInTheUpperImageView(2, view);
                break;
            case R.id.dictation_image_3:
                resetWordImageInTheUpperImageView(3, view);
                break;
            case R.id.dictation_image_4:
                resetWordImageInTheUpperImageView(4, view);
                break;
            default:
                break;
        }
    }

    /**
     * 当用户点击上方的某一个已经认定的汉字时，重置相关控件
     */
    private void resetWordImageInTheUpperImageView(int position, ImageView view) {
        // Lets the user redo any box. The drawing is removed and out-of-order mode is set, so
        // after the next recognised character setBitmap jumps to the first unwritten box, or marks
        // the word finished if none is left.
        writeLayout.reset_recognize();
        view.setImageBitmap(null);
        setUpperImageBackGround(position);
        currentPosition = position;

        isWriteInOrder = false;
        isFinished = false;
        wordFinishButton.setVisibility(View.VISIBLE);

    }

    /**
     * 清除当前位置的书写内容
     */
    private void resetFinishedWrittenWordInTheWriteLayout(int currentPos) {
        // Clamps to the last box. If that box was never written, only the handwriting pad is
        // cleared; otherwise its drawing and written flag are also cleared and it becomes the
        // current position again.
        if (currentPos > charCount) {
            currentPos = charCount;
        }
        if (!isWriten[currentPos - 1]) {
            writeLayout.reset_recognize();
        } else {
            writeLayout.reset_recognize();
            textImageViewArray[currentPos - 1].setImageBitmap(null);
            setUpperImageBackGround(currentPos);
            currentPosition = currentPos;

            isFinished = false;
            isWriten[currentPos - 1] = false;
            wordFinishButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.word_finish_button_new)
    public void wordFinished(View view) {
        // isFastClick filters double taps. Once the result is shown, a press plays the complete
        // cue and loads wordList[wordCount], already advanced by showResult, or ends the drill
        // when no words remain.
        if (!HandWritingUtils.isFastClick()) {
            if (isResultShown) {
                soundPoolUtils.play(SoundPoolUtils.Sound.COMPLETE);
                //单词组还没展示结束
                if (wordCount < wordList.size())
                    writeCurrentWord(wordList.get(wordCount));
                else
                    allWordsFinished();
            } else {
                // The handwriting layout gets the word, position and written flags before
                // allCharComplete scores the word.
                writeLayout.WriteFinished(currentWord, currentPosition, isWriten);
                allCharComplete();
            }
        }
    }

    public void setUpperImageBackGround(int position) {
        // All boxes turn black and the clamped position turns red, so a position of charCount+1
        // highlights the last box.
        drawableRed = getResources().getDrawable(R.drawable.dictation_tian_red);
        drawableBlack = getResources().getDrawable(R.drawable.dictation_tian_black);

        for (ImageView t : textImageViewArray) {
            t.setBackgroundDrawable(drawableBlack);
        }
        if (position > charCount) {
            position = charCount;
        }
        textImageViewArray[position - 1].setBackgroundDrawable(drawableRed);
    }

    private void setUpperFourRelativeLayoutVisibility(int length) {
        // Shows the first length containers and hides the rest; length must be at most 4, the
        // array size.
        for (int i = 0; i < length; i++) {
            totalRelativeLayoutArray[i].setVisibility(View.VISIBLE);
        }
        for (int i = length; i < 4; i++) {
            totalRelativeLayoutArray[i].setVisibility(View.GONE);
        }
    }

    /**
     * @param result 识别出的汉字
     */
    @Override
    public void setBitmap(Bitmap bitmap, int position, char result) {
        // Positions past the word length are clamped to the last box. The drawing goes into that
        // box, and the recognised char is compared with the word's character at the same index to
        // set isRight and pick the cue.
        if (position > charCount) {
            position = charCount;
        }

        MobclickAgent.onEvent(mContext, "H_E_DictionSubmit");
        if (position > charCount) {
            position = charCount;
        }

        textImageViewArray[position - 1].setImageBitmap(bitmap);

        if (result == currentWord.charAt(position - 1)) {
            isRight[position - 1] = true;
            soundPoolUtils.play(SoundPoolUtils.Sound.RIGHT);
        } else {
            isRight[position - 1] = false;
            soundPoolUtils.play(SoundPoolUtils.Sound.WRONG);
        }
        isWriten[position - 1] = true;

        //是自由选择，还是正常按序完成
        if (!isWriteInOrder) {
            // In out-of-order mode the word counts as finished unless some box is still unwritten;
            // the first such box then becomes current and in-order mode resumes. For example, with
            // boxes 1, 2 and 4 written and box 2 rewritten, box 3 becomes current.
            wordFinishButton.setVisibility(View.VISIBLE);
            setUpperImageBackGround(currentPosition);
            isFinished = true;
            for (int i = 0; i < charCount; i++) {
                if (!isWriten[i]) {
                    currentPosition = i + 1;
                    setUpperImageBackGround(currentPosition);
                    isWriteInOrder = true;
                    isFinished = false;
                    wordFinishButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            // In order, the position advances by one and can reach charCount+1 after the last box;
            // the highlight clamps that to the last box.
            setUpperImageBackGround(++currentPosition);
        }
        checkIfIsAllWritten();

    }

    private void checkIfIsAllWritten() {
        // ANDs all written flags together. When every box is written, the highlight stays on a
        // valid box and isFinished is set, which blocks clearing and speaker toggling.
        isAllWritten = true;
        for (int i = 0; i < charCount; i++) {
            isAllWritten &= isWriten[i];
        }

        if (isAllWritten) {
            if (currentPosition > charCount) {
                setUpperImageBackGround(currentPosition - 1);
            } else
                setUpperImageBackGround(currentPosition);
            isFinished = true;
        }
    }

    public void allCharComplete() {
        // The blocked-character override runs before both saves and showResult, so those
        // characters count as right everywhere the score is used.
        stopSpeak();
        checkForUnauthorizedWords();
        saveWrongWordsToFile();
        saveWordsToDB();
        showResult();
    }

    /**
     * 检查是否包含屏蔽词,若包含置isRight为true
     */
    private void checkForUnauthorizedWords() {
        // Compares the first char of each entry with every character of the word.
        for (int i = 0; i < currentWord.length(); i++) {
            for (int j = 0; j < badWords.length; j++) {
                if (badWords[j].charAt(0) == currentWord.charAt(i)) {
                    isRight[i] = true;
                }
            }
        }
    }

    /**
     * 将本次结果存入数据库
     */
    private void saveWordsToDB() {
        // Saves one right-or-wrong flag for the whole word under the word's id and type.
        DictationDbUtils.saveMasterWord(
                wordList.get(wordCount).getWord_id(),
                wordList.get(wordCount).getType(),
                isThisWordRight());
    }

    /**
     * 将写错的字存入文件
     */
    private void saveWrongWordsToFile() {
        // For a wrong word, the bitmap of each of the charCount boxes is written under the key
        // id_type. Each box is expected to hold a BitmapDrawable at this point.
        if (!isThisWordRight()) {
            for (int i = 0; i < charCount; i++) {
                Bitmap bitmap = ((BitmapDrawable)textImageViewArray[i].getDrawable()).getBitmap();
                dictationWorkFileManager.writeBitmap(String.valueOf(wordList.get(wordCount).getWord_id())
                        + "_" +
                        wordList.get(wordCount).getType(), bitmap);
            }
        }
    }

    /**
     * 个字完成后的显示正确与错误，
     */
    private void showResult() {
        // The result bean is added before wordCount is incremented, so it refers to the word just
        // scored. The button text then says whether another word follows or the drill ends.
        writeLayout.reset_recognize();  //清除手写识别框的内容
        isFinished = true;

        resultList.add(new DictationWorkBean(isThisWordRight(), isRight, wordList.get(wordCount)));
        for (int i = 0; i < isRight.length; i++) {
            setRightOrWrongImageView(textImageViewArray[i], isRight[i]);
        }

        wordCount++;

        //更新底部按钮的文字
        if (wordCount < wordList.size())
            wordFinishButton.setText(R.string.dictation_finished_word);
        else
            wordFinishButton.setText(R.string.dictation_finished_all);

        isAllWritten = false;
        isResultShown = true;
    }

    private boolean isThisWordRight() {
        // True only when every character is right.
        boolean result = true;
        for (boolean b : isRight) {
            result &= b;
        }
        return result;
    }

    /**
     * @param v       将要为之加上对错标记的ImageView
     * @param isRight 该字是否写对
     */
    private void setRightOrWrongImageView(ImageView v, boolean isRight) {
        // Stacks the right or wrong icon over the box's current drawing as a second layer. The
        // icon is inset 14dp on each side, which sets how large it appears inside the box.
        Resources r = getResources();
        Drawable[] layers = new Drawable[2];
        layers[0] = v.getDrawable();

        if (isRight)
            layers[1] = r.getDrawable(R.drawable.dictation_right);
        else
            layers[1] = r.getDrawable(R.drawable.dictation_wrong);

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int padding = ScreenUtils.dpToPxInt(mContext, 14.0F);
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);    //图标的外边距（决定了图标所占用的大小）
        v.setImageDrawable(layerDrawable);
    }

    private void allWordsFinished() {
        // Passes the collected per-word results to the result screen and closes this one, so going
        // back does not return to the finished drill.
        DictationResultActivity.actionStart(this, resultList);
        finish();
    }

    private void setTitile() {
        // Shows 1-based progress; for example, with wordCount 1 of 5 words the title ends in
        // "(2/5)".
        setActionbarTitle(LectureName + "(" + (wordCount + 1) + "/" + wordList.size() + ")");
    }

    private void backPressed() {
        // The system back button and the action-bar back button both ask for confirmation. Only
        // the exit button closes the activity; the other one just dismisses the dialog.
        DialogFactory.createExitDialog(mContext, -1, "听写还没结束，先完成本次听写吧", "继续听写", "退出", true, new DialogFactory.OnBtnClickListener() {
            @Override
            public void onBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new DialogFactory.OnBtnClickListener() {
            @Override
            public void onBtnClick(Dialog dialog) {
                dialog.dismiss();
                DictationWorkActivity.this.finish();
            }
        }).show();

    }

    @Override
     protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(mContext, "H_E_DictionShow");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback once the screen is hidden; onDestroy later releases the player and the
        // sound pool.
        if (null!=mediaPlayer&&mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (soundPoolUtils != null) {
            soundPoolUtils.release();
        }
    }
}
