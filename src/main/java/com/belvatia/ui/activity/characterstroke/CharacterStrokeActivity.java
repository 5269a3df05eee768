/*
 * Shows a dictionary entry for one Chinese character fetched over HTTP. onCreate binds the views
 * and at once requests "好", and the search icon requests whatever the search box holds. request
 * shows a loading dialog, sends the word as a query parameter through HttpUtils, and hands the
 * reply to onSuccess or onError, both of which dismiss that dialog. onSuccess fills the pinyin
 * labels, animated stroke image, radical, stroke count, structure, stroke order and three optional
 * explanation sections, and the accepted response is kept in a field. The sound icons read that
 * stored response to choose the audio path for their index and play it in a new MediaPlayer.
 */
package com.belvatia.ui.activity.characterstroke;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.CharacterStrokeResponse;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.ui.activity.BaseActivity;
import com.belvatia.utils.DialogUtils;
import com.belvatia.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

public class CharacterStrokeActivity extends BaseActivity {

	public Context context;
	public EditText characterstrokeSearchText;
	public ImageView characterstrokeGoSearch;

	private TextView characterstrokePinyin1, characterstrokePinyin2, characterstrokePinyin3, characterstrokePinyin4;
	private ImageView soundImg1, soundImg2, soundImg3, soundImg4;
	private SimpleDraweeView characterstrokeHanzi;
	private TextView characterstrokeBihua;
	private TextView bushou, bihuashu;
	private NetworkImageView bushou_image;
	private TextView jiegou;
	private TextView bishun;

	private InputMethodManager imm;

	private LinearLayout llbaseJieshi, lldetailjieshi, llrelationWord;
	private TextView baseJieshi, detailJieshi, relationWord;
	private ScrollView svCharacterstroke;

	/**
	 * Replaced by a new dialog on every request; onSuccess and onError dismiss whichever dialog
	 * was created last.
	 */
	private Dialog progressDialogue;

	/**
	 * Bundle key that onCreate reads to restore text into the search box.
	 */
	public static String EDIT_TEXT_TEMP_STRING = "temp_string";
	/**
	 * Read from the saved state before BindAll runs, then appended to the search box there; stays
	 * null on a first launch.
	 */
	private String EditTextOldString;

	public String SearchContent = "";
	/**
	 * Set only when a reply passes the checks in request. A failed search leaves it unchanged, so
	 * the sound icons keep playing the previous character's audio.
	 */
	private CharacterStrokeResponse characterStrokeResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_characterstroke);
		setActionbarTitle("字典");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (savedInstanceState != null) {
			EditTextOldString = savedInstanceState.getString(EDIT_TEXT_TEMP_STRING);
		}
		// Must run after EditTextOldString is read, since it appends that text, and before
		// request, because the response callbacks write into the bound views.
		BindAll();
		request("好");

	}

	private void BindAll() {

		characterstrokeSearchText = (EditText) findViewById(R.id.characterstroke_search_text);
		characterstrokeGoSearch = (ImageView) findViewById(R.id.characterstroke_go_search);

		characterstrokePinyin1 = (TextView) findViewById(R.id.tv_characterstroke_pinyin1);
		characterstrokePinyin2 = (TextView) findViewById(R.id.tv_characterstroke_pinyin2);
		characterstrokePinyin3 = (TextView) findViewById(R.id.tv_characterstroke_pinyin3);
		characterstrokePinyin4 = (TextView) findViewById(R.id.tv_characterstroke_pinyin4);
		soundImg1 = (ImageView) findViewById(R.id.iv_characterstroke_pinyin1);
		soundImg2 = (ImageView) findViewById(R.id.iv_characterstroke_pinyin2);
		soundImg3 = (ImageView) findViewById(R.id.iv_characterstroke_pinyin3);
		soundImg4 = (ImageView) findViewById(R.id.iv_characterstroke_pinyin4);
		// Each icon gets its own listener instance; SoundImgListener tells the icons apart by view
		// id.
		soundImg1.setOnClickListener(new SoundImgListener());
		soundImg2.setOnClickListener(new SoundImgListener());
		soundImg3.setOnClickListener(new SoundImgListener());
		soundImg4.setOnClickListener(new SoundImgListener());

		characterstrokeHanzi = (SimpleDraweeView) findViewById(R.id.sdv_characterstroke_hanzi);
		characterstrokeBihua = (TextView) findViewById(R.id.tv_characterstroke_bihua);
		bushou = (TextView) findViewById(R.id.tv_bushou);
		bihuashu = (TextView) findViewById(R.id.tv_bihuashu);
		bushou_image = (NetworkImageView) findViewById(R.id.network_image_bushou);
		jiegou = (TextView) findViewById(R.id.tv_jiegou);
		bishun = (TextView) findViewById(R.id.tv_bishun);

		llbaseJieshi = (LinearLayout) findViewById(R.id.ll_base_jieshi);
		lldetailjieshi = (LinearLayout) findViewById(R.id.ll_detail_jieshi);
		llrelationWord = (LinearLayout) findViewById(R.id.ll_relation_word);
		baseJieshi = (TextView) findViewById(R.id.tv_base_jieshi);
		detailJieshi = (TextView) findViewById(R.id.tv_detail_jieshi);
		relationWord = (TextView) findViewById(R.id.tv_relation_word);

		svCharacterstroke = (ScrollView) findViewById(R.id.sv_characterstroke);

		characterstrokeGoSearch.setOnClickListener(new SearchCharacterstrokeListener());
		if (EditTextOldString != null) {
			characterstrokeSearchText.append(EditTextOldString);
		}
	}

	/**
	 * The dialog is shown before the call goes out so that either callback has a dialog to
	 * dismiss.
	 */
	private void request(String searchWord) {
		HashMap<String, String> params = new HashMap<>();
		params.put("word", searchWord);
		showLoadingDialog();
		HttpUtils.get(
				HttpUtils.buildUrl("http://api.example/learning_material/get_bishun.json", params),
				CharacterStrokeResponse.class,
				new Response.Listener<CharacterStrokeResponse>() {

					@Override
					public void onResponse(CharacterStrokeResponse response) {
						// A reply is accepted only if it is non-null, has data, has a non-empty
						// bishun and has status exactly "success"; a null status fails
						// TextUtils.equals. For example, status "success" with an empty bishun
						// still goes to onError.
						if (response == null || response.data == null || TextUtils.isEmpty(response.data.bishun)
								|| !TextUtils.equals(response.status, "success")) {
							onError();
						} else {
							// Stored before onSuccess runs so the sound icons can find the audio
							// paths.
							characterStrokeResponse = response;
							onSuccess(response);
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						onError();
					}
				}
		);
	}

	/**
	 * Handles network failures and rejected replies alike, with the same toast.
	 */
	public void onError() {
		progressDialogue.dismiss();
		GPUtils.toast(context, "请输入单个字");
	}

	private void onSuccess(CharacterStrokeResponse response) {
		progressDialogue.dismiss();
		// The number of audio entries decides how many pinyin labels and sound icons are shown;
		// see setPinyin.
		int pinyinlength = response.data.mp3.size();
		setPinyin(pinyinlength, response);

		//gif
		Uri uri = Uri.parse(response.data.gif);
		// setAutoPlayAnimations(true) makes the animated image start playing as soon as Fresco has
		// loaded it.
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setAutoPlayAnimations(true)
				.build();
		characterstrokeHanzi.setController(controller);

		// The same bishun text is shown in two views, here and in the stroke-order field below.
		characterstrokeBihua.setText(response.data.bishun);

		bushou.setText(response.data.bushou);
		bihuashu.setText(response.data.bihua);

		// a longer radical value is an image URL rather than the character itself
		if (response.data.bushou.length() > 6) {
			// For example, a one-character radical has length 1 and stays as text, while a URL
			// value is longer than 6 and is loaded through the shared Volley image loader.
			bushou_image.setImageUrl(response.data.bushou, HttpUtils.getImageLoader());
			bushou_image.setVisibility(View.VISIBLE);
			bushou.setVisibility(View.GONE);
		} else {
			bushou_image.setVisibility(View.GONE);
			bushou.setVisibility(View.VISIBLE);
		}

		jiegou.setText(response.data.jiegou);
		bishun.setText(response.data.bishun);


		//基本解释
		if (!StringUtils.isEmpty(response.data.basic_description)) {
			llbaseJieshi.setVisibility(View.VISIBLE);
			baseJieshi.setText(response.data.basic_description);
		} else {
			llbaseJieshi.setVisibility(View.GONE);
		}


		//详细解释
		if (!StringUtils.isEmpty(response.data.detail_description)) {
			lldetailjieshi.setVisibility(View.VISIBLE);
			detailJieshi.setText(response.data.detail_description);
		}
		else {
			lldetailjieshi.setVisibility(View.GONE);
		}


		//相关词语
		if (!StringUtils.isEmpty(response.data.reletive_expression)) {
			llrelationWord.setVisibility(View.VISIBLE);
			relationWord.setText(response.data.reletive_expression);
		}
		else {
			llrelationWord.setVisibility(View.GONE);
		}

	}

	/**
	 * Label i and sound icon i are always shown or hidden together, and label i takes mp3.get(i -
	 * 1). A count of 0 or more than 4 falls to default and hides every label and icon.
	 */
	private void setPinyin(int pinyinlength, CharacterStrokeResponse response) {
		// The default case only hides the views; their earlier texts stay set but unseen.
		switch (pinyinlength) {
			case 1:

				characterstrokePinyin1.setVisibility(View.VISIBLE);
				characterstrokePinyin2.setVisibility(View.GONE);
				characterstrokePinyin3.setVisibility(View.GONE);
				characterstrokePinyin4.setVisibility(View.GONE);

				soundImg1.setVisibility(View.VISIBLE);
				soundImg2.setVisibility(View.GONE);
				soundImg3.setVisibility(View.GONE);
				soundImg4.setVisibility(View.GONE);

				characterstrokePinyin1.setText(response.data.mp3.get(0).pinyin);
				break;

			case 2:

				characterstrokePinyin1.setVisibility(View.VISIBLE);
				characterstrokePinyin2.setVisibility(View.VISIBLE);
				characterstrokePinyin3.setVisibility(View.GONE);
				characterstrokePinyin4.setVisibility(View.GONE);

				soundImg1.setVisibility(View.VISIBLE);
				soundImg2.setVisibility(View.VISIBLE);
				soundImg3.setVisibility(View.GONE);
				soundImg4.setVisibility(View.GONE);

				characterstrokePinyin1.setText(response.data.mp3.get(0).pinyin);
				characterstrokePinyin2.setText(response.data.mp3.get(1).pinyin);
				break;

			case 3:

				characterstrokePinyin1.setVisibility(View.VISIBLE);
				characterstrokePinyin2.setVisibility(View.VISIBLE);
				characterstrokePinyin3.setVisibility(View.VISIBLE);
				characterstrokePinyin4.setVisibility(View.GONE);

				soundImg1.setVisibility(View.VISIBLE);
				soundImg2.setVisibility(View.VISIBLE);
				soundImg3.setVisibility(View.VISIBLE);
				soundImg4.setVisibility(View.GONE);

				characterstrokePinyin1.setText(response.data.mp3.get(0).pinyin);
				characterstrokePinyin2.setText(response.data.mp3.get(1).pinyin);
				characterstrokePinyin3.setText(response.data.mp3.get(2).pinyin);
				break;

			case 4:
				characterstrokePinyin1.setVisibility(View.VISIBLE);
				characterstrokePinyin2.setVisibility(View.VISIBLE);
				characterstrokePinyin3.setVisibility(View.VISIBLE);
				characterstrokePinyin4.setVisibility(View.VISIBLE);

				soundImg1.setVisibility(View.VISIBLE);
				soundImg2.setVisibility(View.VISIBLE);
				soundImg3.setVisibility(View.VISIBLE);
				soundImg4.setVisibility(View.VISIBLE);

				characterstrokePinyin1.setText(response.data.mp3.get(0).pinyin);
				characterstrokePinyin2.setText(response.data.mp3.get(1).pinyin);
				characterstrokePinyin3.setText(response.data.mp3.get(2).pinyin);
				characterstrokePinyin4.setText(response.data.mp3.get(3).pinyin);
				break;

			default:
				characterstrokePinyin1.setVisibility(View.GONE);
				characterstrokePinyin2.setVisibility(View.GONE);
				characterstrokePinyin3.setVisibility(View.GONE);
				characterstrokePinyin4.setVisibility(View.GONE);

				soundImg1.setVisibility(View.GONE);
				soundImg2.setVisibility(View.GONE);
				soundImg3.setVisibility(View.GONE);
				soundImg4.setVisibility(View.GONE);
				break;

		}
	}

	private void showLoadingDialog() {
		// Uses mContext, which comes from BaseActivity, not the context field set in onCreate.
		progressDialogue = DialogUtils.createLoadingDialog(mContext, true, true);
		progressDialogue.show();
	}
	/**
	 * Plays the pronunciation for the tapped sound icon. Icon i is only visible when mp3 has at
	 * least i entries, so the get call for a visible icon stays in range.
	 */
	private class SoundImgListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "H_E_DictPlayAudio");
			// Returns without playing until a reply has been accepted.
			if(characterStrokeResponse == null || characterStrokeResponse.data == null || characterStrokeResponse.data.mp3 == null){
				return;
			}
			// A new player is made on every tap and is released either when prepare fails or when
			// playback completes; taps during playback start further players.
			MediaPlayer mp = new MediaPlayer();
			switch (v.getId()) {
				case R.id.iv_characterstroke_pinyin1:
					try {
						// Failures of setDataSource are only logged; the player then stays without
						// a source, prepare throws IllegalStateException and the player is
						// released below.
						mp.setDataSource(characterStrokeResponse.data.mp3.get(0).path);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case R.id.iv_characterstroke_pinyin2:
					try {
						mp.setDataSource(characterStrokeResponse.data.mp3.get(1).path);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case R.id.iv_characterstroke_pinyin3:
					try {
						mp.setDataSource(characterStrokeResponse.data.mp3.get(2).path);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case R.id.iv_characterstroke_pinyin4:
					try {
						mp.setDataSource(characterStrokeResponse.data.mp3.get(3).path);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
			try {
				// prepare must succeed before start; on either failure the player is released and
				// nothing plays.
				mp.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mp.release();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				mp.release();
				return;
			}
			// The player is held in no field, so releasing it on completion is what frees it.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}

	/**
	 * Starts a lookup for the text typed into the search box.
	 */
	private class SearchCharacterstrokeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "H_E_DictSearch");
			// Scrolls back to the top so the new entry is read from its start.
			svCharacterstroke.scrollTo(0, 0);
			// The text is sent as typed, with no trimming or length check; a rejected reply ends
			// in onError's toast.
			SearchContent = characterstrokeSearchText.getText().toString();
			request(SearchContent);
		}

	}
}
