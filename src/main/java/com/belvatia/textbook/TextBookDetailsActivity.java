/*
 * Shows a textbook lesson as swipeable pages with audio, keeping a window of three lessons
 * (previous, current, next) loaded at once. onCreate fetches the previous lesson, and onSuccess
 * chains the current and then the next; once all three arrive the pager adapter is attached and
 * moved to the current lesson's first page. From then on FirstOrLastPageJumpListener watches where
 * scrolling settles: landing inside the previous or next lesson runs a runnable that fetches one
 * lesson further out. onSuccess then shifts the page list, the lesson list, the three counts and
 * the pager position so the shown page stays put, and canJump keeps such fetches one at a time.
 * The listener also points the play button at the shown page's audio.
 */
package com.belvatia.textbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.http.HttpUtils;
import com.belvatia.utils.CommonUtil;
import com.belvatia.view.ViewPagerFixed;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class TextBookDetailsActivity extends Activity
{
	private Context context = null;

	private ImageButton goBackButton = null;
	private TextView titleTextView = null;
	private ImageButton shareButton = null;
	private ImageView playImageView = null;
	private MediaPlayer mediaPlayer = null;

	private ViewPagerFixed textViewPager = null;
	private TextBookPageAdapter pageAdapter = null;

	/**
	 * Starts as the id from the intent; after startup it is overwritten with the id of the outer
	 * lesson that each neighbour fetch is relative to.
	 */
	private int text_book_id = -1;
	private String class_name = null;
	private String subject_for_umeng = null;
	/**
	 * Audio address of the page the pager last reported; written in onPageScrolled and read by the
	 * play button.
	 */
	private String mp3_path = null;
	/**
	 * True once mediaPlayer holds mp3_path as its data source; every page change resets the player
	 * and clears this, so the next click loads the new page's audio.
	 */
	private boolean music_prepared = false;

	/**
	 * After startup holds the loaded lessons in order: index 0 previous, 1 current, 2 next.
	 */
	private ArrayList<TextBookInfo> TextBookInfoList;
	
	/**
	 * Pages of the three lessons laid end to end: the first lastNum belong to the previous lesson,
	 * then currentNum to the current one, then nextNum to the next; pager positions index straight
	 * into it.
	 */
	public static ArrayList<TextBookDetailsInfo> TextBookDetailsInfoList;

	/**
	 * Tells onSuccess which fetch is in flight and so where its pages belong.
	 */
	private String requestType = null; // current、next、last
	private boolean isCreatNow = true; // 是否是当前页第一次创建
	private final String CURRENT = "current";
	private final String NEXT = "next";
	private final String LAST = "last";

	/**
	 * Page counts per lesson; their running sums split positions into lessons, e.g. counts 3/4/5
	 * put the current lesson at positions 3 to 6.
	 */
	private int currentNum = -1; // 当前课
	private int nextNum = -1; // 下一课
	private int lastNum = -1; // 上一课

	/**
	 * Kept so onSuccess can shift it by the number of pages added or dropped in front of the shown
	 * page.
	 */
	private int currentPosition = 0;
	/**
	 * Set true when a load finishes or a neighbour fetch fails and false when a jump starts, so only
	 * one neighbour fetch runs at a time.
	 */
	private boolean canJump = false; // mark for switch last/current/next, avoid scroll twiches.



	
	/**
	 * onCreate() override
	 * activity creation method override
	 *
	 * @param savedInstanceState - Bundle.
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The custom-title feature must be requested before setContentView, and its layout set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_textbook_details);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_title);
		// initalize extras parameters.
		context = TextBookDetailsActivity.this;

		// initialize resources
		goBackButton = (ImageButton)findViewById(R.id.backButton);
    titleTextView = (TextView)findViewById(R.id.subjectTitle);
    shareButton = (ImageButton)findViewById(R.id.shareButton);
		playImageView = (ImageView)findViewById(R.id.iv_textbook_details_play);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(playCompleteListener);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras are read without a null check, so text_book_id, class_name and
		// subject_for_umeng must be passed in the intent.
		text_book_id = bundle.getInt("text_book_id");
		class_name = bundle.getString("class_name");
		subject_for_umeng = bundle.getString("subject_for_umeng");

		playImageView.setOnClickListener(playClickListener);

    goBackButton.setOnClickListener(goBackClickListener);
    shareButton.setOnClickListener(shareClickListener);

   	// The title starts as the bare class name and gains a page counter once pages load.
   	titleTextView.setText(class_name);
		textViewPager = (ViewPagerFixed)findViewById(R.id.vpf_textbook_details_text);

		TextBookInfoList = new ArrayList<TextBookInfo>();
		// Recreated here because a static list would otherwise still hold pages from an earlier
		// instance.
		TextBookDetailsInfoList = new ArrayList<TextBookDetailsInfo>();

		// 获取"上一课"的内容
		requestType = LAST;
		// Startup starts with the previous lesson; onSuccess chains the current and next ones.
		getTextBookDetailsData(LAST);
	}
	
	
	
	/**
	 * Restores the play icon; music_prepared stays true, so the next click calls start() again,
	 * which replays from the beginning.
	 */
	private MediaPlayer.OnCompletionListener playCompleteListener = new MediaPlayer.OnCompletionListener()
	{		
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			playImageView.setImageDrawable(getResources().getDrawable(R.drawable.textbook_deatils_play_music));
		}
	};
	
	
	
	
	
	private View.OnClickListener playClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			MobclickAgent.onEvent(context, "H_E_PlayAudio");

			try
				{
					// First click on this page: set the data source, prepare synchronously (this
					// blocks until ready), then start.
					if(music_prepared == false)
						{
							if(!TextUtils.isEmpty(mp3_path))
								{
									mediaPlayer.setDataSource(mp3_path);
									mediaPlayer.prepare();
									mediaPlayer.start();
									music_prepared = true;

									playImageView.setImageDrawable(getResources().getDrawable(R.drawable.textbook_deatils_playing_music));
								}
							else
								{
									// 如果缺少音频地址，提示用户
									GPUtils.toast(context, "请检查网络连接~");
								}
						}
					else
						{
							try
								{
									// Once prepared, clicks toggle pause and resume, with the icon
									// following the player's state.
									if(mediaPlayer.isPlaying())
										{
											mediaPlayer.pause();
											playImageView.setImageDrawable(getResources().getDrawable(R.drawable.textbook_deatils_play_music));
										}
									else
										{
											mediaPlayer.start();
											playImageView.setImageDrawable(getResources().getDrawable(R.drawable.textbook_deatils_playing_music));
										}
								}
							catch (Exception e)
								{
								}
						}
				}
			catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			catch (IOException e)
				{
					Log.v("AUDIOHTTPPLAYER", String.valueOf(e.getMessage()));
				}
		}
	};
	


	
	private View.OnClickListener goBackClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// The player is released before leaving so playback stops with the screen.
			if(mediaPlayer != null)
				{
					mediaPlayer.release();
				}
			onBackPressed();
		}
	};
	
	private View.OnClickListener shareClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Sharing uses the current lesson's id at index 1, so it needs at least two lessons
			// loaded; after the first two startup replies index 1 is already the current lesson.
			if((TextBookInfoList != null) && (TextBookInfoList.size() > 1))
				{
					CommonUtil.thirdPartyShared(context, "小学" + subject_for_umeng + "课文点读", "乐学宝，手机上的免费家教机", CommonUtil.getSharedIcon(), 
							"http://school-app.example/share/topic/talkingBook.html?id=" + TextBookInfoList.get(1).text_book_id);
				}
			else
				{
					GPUtils.toast(context, "现在不能分享哦~");
				}
		}
	};


	/**
	 * onKeyDown() callback override
	 *
	 * releases the audio player when the back key goes down.
	 *
	 * @return a boolean value for onKeyDown buid-in method.
	 *
	 * @param keyCode - Integer.
	 * keyboard keycode integer value.
	 *
	 * @param event - KeyEvent.
	 * keyboard event parameter.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first down event of a back press counts; key repeats are ignored.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
			{
				// when back-button down, stop audio playing.
				if(mediaPlayer != null)
					{
						mediaPlayer.release();
					}
			}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A rotation or the system destroys the screen without the back key; the player goes with it.
		if(mediaPlayer != null)
			{
				mediaPlayer.release();
			}
	}
	
	
	
	
	/**
	 * Requests one lesson's pages relative to text_book_id, with type naming which neighbour the
	 * server returns, and hands the reply to onSuccess or onError.
	 */
	private void getTextBookDetailsData(String type)
	{
		HashMap<String, String> params = new HashMap<String, String>();

		try
			{
				// 创建完成后，根据方向取上一课或下一课的id
				if(!isCreatNow)
					{
						// During startup all three requests use the intent's id; afterwards the
						// anchor is the window's outer lesson, index 0 going back and index 2
						// going forward, so the reply is the lesson just beyond the window.
						if(type.equals(LAST))
							{
								text_book_id = TextBookInfoList.get(0).text_book_id;
							}
						else
							{
								text_book_id = TextBookInfoList.get(2).text_book_id;
							}
					}

				// Values are URL-encoded before buildUrl joins them; UTF-8 is always supported in
				// Java, so the catch is not reached in practice.
				params.put("api_version", URLEncoder.encode("1", "UTF-8"));
				params.put("text_book_id", URLEncoder.encode(text_book_id + "", "UTF-8"));
				params.put("type", URLEncoder.encode(type, "UTF-8"));

			}
		catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

		String url = HttpUtils.buildUrl("http://www.school-app.example/home_page/get_text_image.json", params);
		HttpUtils.get(url, TextBookDetailsResponse.class, new Response.Listener<TextBookDetailsResponse>()
		{

			@Override
			public void onResponse(TextBookDetailsResponse response)
			{
				// A reply counts only with non-null data and status "success"; anything else goes
				// the same way as a network failure.
				boolean success = (response != null) && (response.data != null)
						&& TextUtils.equals(response.status, "success");
				if(success)
					{
						onSuccess(response);
					}
				else
					{
						onError();
					}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				onError();
			}
		});

	}
	
	
	
	
	/**
	 * Places a fetched lesson in the window according to isCreatNow and requestType, then
	 * refreshes the pager and title.
	 */
	private void onSuccess(TextBookDetailsResponse response)
	{
		//如果是创建第一个页面 获取三个页面内容
		if(isCreatNow)
			{
		        // Each lesson's pages are numbered 1..totalNum within that lesson and appended, so
		        // startup builds the list in previous, current, next order.
		        int totalNum = response.data.size();
		        int currentIndex = 0;

				//第一次进页面下前的数据都统一放入 最终放入的是当前这一页的数据
			    for(TextBookDetailsInfo temp : response.data)
		        {
			    	temp.totalNum = totalNum; // 更新"totalNum"
			    	temp.currentIndex = (++currentIndex); // mark for current "index"
		            TextBookDetailsInfoList.add(temp);

		        }
			    //存放当前课信息
			    TextBookInfoList.add(response.text_book_data);
			    //第一次进入每页面放置哪个地方
			    if (requestType.equals(LAST))
			    {
			        // The counts are set in arrival order: previous first, then current, then
			        // next.
			        lastNum = response.data.size();
			    }
			    else if (requestType.equals(CURRENT))
			    {
			        currentNum = response.data.size();
			    }
			    else
			    {
			        nextNum = response.data.size();
			        // The third reply ends startup; isCreatNow flips here so the check just below
			        // builds the pager.
			        isCreatNow = false; // 创建结束后状态改变
			    }
			    
			    //获取到三个页面数据之后 进行设置ViewPager页面
			    if (!isCreatNow)
			    {
			        // The current lesson's first page sits right after the previous lesson's
			        // lastNum pages.
			        currentPosition = lastNum;
			        pageAdapter = new TextBookPageAdapter(context);
			        textViewPager.setAdapter(pageAdapter);
			        // From here on, settled scrolls drive neighbour fetches through the two
			        // runnables.
			        textViewPager.setOnPageChangeListener(new FirstOrLastPageJumpListener(lastTextRunnable, nextTextRunnable)); // 增加监听器
			        pageAdapter.notifyDataSetChanged();
			        textViewPager.setCurrentItem(currentPosition); // goto "current page(item)".

			        // set title for current text book "name" and "index".
			        if(currentPosition < TextBookDetailsInfoList.size())
			        	{
			        		int posTemp = TextBookDetailsInfoList.get(currentPosition).currentIndex;
			        		titleTextView.setText(TextBookInfoList.get(1).class_name + "(" + posTemp + "/" + currentNum + ")"); // 设置当前课的课标题
			        	}

					// make can "switch" between "last/current/next" after visiting "current" and first time.
					canJump = true;
			    }
			    else
			    {
			        // Still starting up: after the previous lesson, fetch the current one; after
			        // that, the next.
			        if (requestType.equals(LAST))
			        {
			            requestType = CURRENT; // 设置为请求当前课数据
			            // 获取当前页"current"的内容
			            getTextBookDetailsData(CURRENT);
			        }
			        else
			        {
			            requestType = NEXT; // 设置为请求下一课数据
			            // 获取"下一课"的内容
			            getTextBookDetailsData(NEXT);
			        }
			    }
			}
		
		//再次进页面   创建过之后
		else
		{
			// A backward fetch keeps the old previous and current pages, drops the old next lesson
			// and puts the reply in front. Example: counts 3/4/5 with the user on position 2; a
			// reply of 6 pages gives 6+3+4 pages, counts 6/3/4 and position 8, the same page now
			// inside the current lesson.
			if (requestType.equals(LAST))
			{
			    ArrayList<TextBookDetailsInfo> detailsTemp = new ArrayList<TextBookDetailsInfo>(); // 存放之后要用到的内容
			    // Only the first lastNum + currentNum pages are kept; the size check covers a list
			    // shorter than the counts.
			    int num = lastNum + currentNum;
			    for (int i = 0; i < num; i++)
			    {
			        if (TextBookDetailsInfoList.size() > i)
			        {
			            detailsTemp.add(TextBookDetailsInfoList.get(i));
			        }
			    }
			    TextBookDetailsInfoList.clear();
			    
			    //将总数和次序更新
			    int totalNum = response.data.size();
			    int currentIndex = 0;
			
			    // 先放入新的上一课，再放入之前保留的内容
			    for(TextBookDetailsInfo temp : response.data)
			    {
			    	temp.totalNum = totalNum; // 更新"totalNum"
			    	temp.currentIndex = (++currentIndex); // mark for current "index"
			        TextBookDetailsInfoList.add(temp);
			
			    }
			    for(TextBookDetailsInfo temp : detailsTemp)
			    {
			        TextBookDetailsInfoList.add(temp);
			    }
			    //更新数据
			    TextBookInfoList.set(2, TextBookInfoList.get(1));
			    TextBookInfoList.set(1, TextBookInfoList.get(0));
			    TextBookInfoList.set(0, response.text_book_data);
			    // Counts shift the same way; lastNum must hold the reply's count before the offset
			    // below uses it.
			    nextNum = currentNum;
			    currentNum = lastNum;
			
			    lastNum = response.data.size();
			    
			    // Inserting lastNum pages in front moves every old page that far, so the pager
			    // moves the same distance to keep the shown page.
			    textViewPager.setCurrentItem(currentPosition + lastNum); // 保持原来"位置不变"
			    pageAdapter.notifyDataSetChanged();
			    currentPosition = currentPosition + lastNum; // 更新pager position.
			
			    // set title for current text book "name" and "index".
		        if(currentPosition < TextBookDetailsInfoList.size())
		        	{
		        		int posTemp = TextBookDetailsInfoList.get(currentPosition).currentIndex;
		        		titleTextView.setText(TextBookInfoList.get(1).class_name + "(" + posTemp + "/" + currentNum + ")"); // 设置当前课的课标题
		        	}
		        
		        canJump = true; // 本课所有资源加载成功后，可以继续"滑动"
			}
			else if (requestType.equals(NEXT))
			{
				// A forward fetch drops the previous lesson's pages; removing from the highest
				// index down keeps the lower indices valid while removing.
				for (int i = lastNum - 1; i >= 0; i--)
				{
		            if (TextBookDetailsInfoList.size() > i)
		            {
		            	TextBookDetailsInfoList.remove(i);
		            }
		        }

		        int totalNum = response.data.size();
		        int currentIndex = 0;
		
		        // The reply's pages are renumbered and appended after the old next lesson.
		        for(TextBookDetailsInfo temp : response.data)
		        {
			    	temp.totalNum = totalNum; // 更新"totalNum"
			    	temp.currentIndex = (++currentIndex); // mark for current "index"
			        TextBookDetailsInfoList.add(temp);
		        }
		        //更新数据
		        TextBookInfoList.remove(0);
		        TextBookInfoList.add(response.text_book_data);
		        //课页面显示次序更新
		        currentPosition = currentPosition - lastNum;
		        lastNum = currentNum;
		        currentNum = nextNum;
		        nextNum = response.data.size();

		        textViewPager.setCurrentItem(currentPosition);
		        pageAdapter.notifyDataSetChanged();
		        
		        // set title for current text book "name" and "index".
		        if(currentPosition < TextBookDetailsInfoList.size())
		        	{
		        		int posTemp = TextBookDetailsInfoList.get(currentPosition).currentIndex;
		        		titleTextView.setText(TextBookInfoList.get(1).class_name + "(" + posTemp + "/" + currentNum + ")"); // 设置当前课的课标题
		        	}

		        canJump = true; // 本课所有资源加载成功后，可以继续"滑动"
			}
		}
	}
	
	/**
	 * If startup has not finished, canJump stays false, so the chain of startup requests stops
	 * here and no neighbour fetch can begin.
	 */
	private void onError()
	{
		
	    GPUtils.toast(context, "无网络连接，请稍后再试~");
	    
	    // A failed neighbour fetch lets the next paging fetch it again.
	    canJump = !isCreatNow;
	}

	/**
     * 滑动到上一课的页面时获取上一课，滑动到下一课的页面时获取下一课。
     */
	public class FirstOrLastPageJumpListener implements ViewPager.OnPageChangeListener
   {
		private int curPosition; // record current position.
		private Runnable lastCommand; // 上一课
		private Runnable nextCommand; // 下一课
		/**
		 * Takes the backward and forward fetch actions to run when scrolling settles inside the
		 * previous or next lesson.
		 */
		public FirstOrLastPageJumpListener(Runnable lastCommand, Runnable nextCommand)
		{
			this.lastCommand = lastCommand;
			this.nextCommand = nextCommand;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) // 当页面滚动状态变化时的回调函数。
		{
			// Records an analytics event with the subject each time a drag begins.
			if(state == ViewPager.SCROLL_STATE_DRAGGING) // 其中参数state表示目前的状态。可能为0、1或2，
            											 // 分别表示空闲状态、拖动状态和设置当前页面状态或平滑滚动到新位置的状态。
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("subject", subject_for_umeng);
					MobclickAgent.onEvent(context, "H_S_ShowLesson", map);
				}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) // 这个方法会在屏幕滚动过程中不断被调用。其中position参数
		{																						 // 是当前页面，positionOffset表示移动页面的百分比，
																								 // positionOffsetPixels表示移动的距离
			if((position < lastNum) && (positionOffset == 0) && (positionOffsetPixels == 0)) // 上一课
				{
					// Settling with zero offset on any page of the previous lesson starts a
					// backward fetch; canJump is cleared at once so later settle callbacks start
					// no second fetch before onSuccess or onError sets it again.
					if(canJump)
						{
							lastCommand.run();
							canJump = false;
						}
				}
			else if((position >= (lastNum + currentNum)) && (positionOffset == 0) && (positionOffsetPixels == 0) && (nextNum != 0)) // 下一课
				{
					// Settling inside the next lesson fetches one lesson further forward, but only
					// while the next lesson has pages.
					if(canJump)
						{
							nextCommand.run();
							canJump = false;
						}
				}
			else if((position >= (lastNum + currentNum + nextNum)) && (nextNum == 0))
				{
				    GPUtils.toast(context, "已经是最后一课啦~请往前翻~");
				}
			
			// 上述两种情况在滑动的时候基本上也更新不了当前current text book "index"
    		// 所以可以放在下面一起做。
			
			// 更新当前音频播放等信息，从而不用在每个Fragment去监听调用
			currentPosition = position; // update current view pager "position".
			// This runs on every scroll callback, not just settled ones; the bound check covers
			// positions beyond the list.
			if(position < TextBookDetailsInfoList.size())
				{
					// 获取mp3地址
					mp3_path = TextBookDetailsInfoList.get(position).mp3_path;
					
					// The play button is hidden when the page has no audio address.
					if(TextUtils.isEmpty(mp3_path))
						{
							// 如果mp3地址为空，隐藏播放按钮
							playImageView.setVisibility(View.INVISIBLE);
						}
					else
						{
							playImageView.setVisibility(View.VISIBLE);
						}
					
					playImageView.setImageDrawable(getResources().getDrawable(R.drawable.textbook_deatils_play_music));
					
					// Resetting returns the player to idle so the next play click can set this
					// page's data source; music_prepared is cleared to match.
					music_prepared = false;
					try
						{
							if(mediaPlayer != null)
								{
									mediaPlayer.reset();								
								}
						}
					catch (Exception e)
						{
						}
					
					int posTemp = TextBookDetailsInfoList.get(position).currentIndex;
					
					// The lesson the position falls in picks the name and count, e.g. with counts
					// 3/4/5 position 5 is the current lesson's third page, shown as name(3/4).
					if(position < lastNum) // 上一课
						{
							class_name = TextBookInfoList.get(0).class_name; // 所有课标都在这里找，方便！
							titleTextView.setText(class_name + "(" + posTemp + "/" + lastNum + ")"); // 设置当前课的课标题
						}
					else if(position < (lastNum + currentNum)) // 当前课
						{
							class_name = TextBookInfoList.get(1).class_name;
							titleTextView.setText(class_name + "(" + posTemp + "/" + currentNum + ")"); // 设置当前课的课标题
						}
					else // 下一课
						{
							class_name = TextBookInfoList.get(2).class_name;
							titleTextView.setText(class_name + "(" + posTemp + "/" + nextNum + ")"); // 设置当前课的课标题
						}
				}
		}

		@Override
		public void onPageSelected(int position)
		{		
			curPosition = position;
		}
    }

    /**
     * requestType is set before the fetch because onSuccess reads it to place the reply.
     */
    Runnable nextTextRunnable = new Runnable()
    {
        
        @Override
        public void run()
        {
        	requestType = NEXT; // 设置为请求下一课数据
            // 获取"下一课"的内容
            getTextBookDetailsData(NEXT);
        }
    };
    
    /**
     * Same as the forward action, but moves the window one lesson back.
     */
    Runnable lastTextRunnable = new Runnable()
    {
        
        @Override
        public void run()
        {
        	requestType = LAST; // 设置为请求上一课数据
            // 获取"上一课"的内容
            getTextBookDetailsData(LAST);
        }
    };

} // end of class
