/*
 * Shows a list of spoken-word results as rows of the listen_result_item layout, one row per entry
 * in the word array. Each row shows the word's text, a right or wrong icon taken from the flag at
 * the same index, and one cached image per character for words of one to four characters. The
 * bitmaps come from the ACache instance obtained in the constructor. getView either builds a fresh
 * row or reuses a recycled one through a ViewHolder1 stored in the view's tag.
 */
package com.belvatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.GPUtils.ACache;
import com.belvatia.activity.R;

public class ListenResultAdapter extends BaseAdapter {
	/**
	 * Created once from the constructor's context and used for every row that has to be built from
	 * scratch.
	 */
	private LayoutInflater inflater = null;
	/**
	 * The word and flag arrays are kept by reference, not copied, so later edits to them show up
	 * on the next getView call. isCorrect needs an entry for every index of currentWords, or
	 * getView throws ArrayIndexOutOfBoundsException.
	 */
	private String[] currentWords=null;
	private boolean[] isCorrect=null;

	/**
	 * This is a single shared field that each getView call overwrites, so it only means something
	 * while one getView call is running.
	 */
	ViewHolder1 holder1 = null;
	
	/**
	 * Holds whichever bitmap was fetched last; each character slot reads into it and then assigns
	 * it straight away.
	 */
	public Bitmap bitmap_tmp;
	private ACache mCache;

	public ListenResultAdapter(Context context,String[] words,boolean[] isCorrected) {
		inflater = LayoutInflater.from(context);
		currentWords=words;
		isCorrect=isCorrected;
		mCache=ACache.get(context);
	}

	@Override
	public int getCount() {
		// The row count comes only from the word array, so the flag array is never checked for
		// length here.
		return currentWords.length;
	}

	@Override
	public Object getItem(int position) {
		return currentWords[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only when the row is built new; on reuse it is replaced by the
		// holder found in the tag.
		holder1 = new ViewHolder1();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listen_result_item, null);
			holder1.tv_listen_result = (TextView) convertView.findViewById(R.id.tv_listen_result);
			holder1.iv_listen_result1 = (ImageView) convertView.findViewById(R.id.iv_listen_result1);
			holder1.iv_listen_result2 = (ImageView) convertView.findViewById(R.id.iv_listen_result2);
			holder1.iv_listen_result3 = (ImageView) convertView.findViewById(R.id.iv_listen_result3);
			holder1.iv_listen_result4 = (ImageView) convertView.findViewById(R.id.iv_listen_result4);
			holder1.iv_listen_result = (ImageView) convertView.findViewById(R.id.iv_listen_result);
			convertView.setTag(holder1);
		} else {
			// On a recycled row, a new row is inflated if the tag holds no holder or the cast to
			// ViewHolder1 fails, for example when the tag carries some other object. The row then
			// always has all its child views looked up.
			try {
				holder1 = (ViewHolder1) convertView.getTag();
				if(holder1==null){
					holder1 = new ViewHolder1();
					convertView = inflater.inflate(R.layout.listen_result_item, null);
					holder1.tv_listen_result = (TextView) convertView.findViewById(R.id.tv_listen_result);
					holder1.iv_listen_result1 = (ImageView) convertView.findViewById(R.id.iv_listen_result1);
					holder1.iv_listen_result2 = (ImageView) convertView.findViewById(R.id.iv_listen_result2);
					holder1.iv_listen_result3 = (ImageView) convertView.findViewById(R.id.iv_listen_result3);
					holder1.iv_listen_result4 = (ImageView) convertView.findViewById(R.id.iv_listen_result4);
					holder1.iv_listen_result = (ImageView) convertView.findViewById(R.id.iv_listen_result);
					convertView.setTag(holder1);
				}
			} catch (Exception e) {
				holder1 = new ViewHolder1();
				convertView = inflater.inflate(R.layout.listen_result_item, null);
				holder1.tv_listen_result = (TextView) convertView.findViewById(R.id.tv_listen_result);
				holder1.iv_listen_result1 = (ImageView) convertView.findViewById(R.id.iv_listen_result1);
				holder1.iv_listen_result2 = (ImageView) convertView.findViewById(R.id.iv_listen_result2);
				holder1.iv_listen_result3 = (ImageView) convertView.findViewById(R.id.iv_listen_result3);
				holder1.iv_listen_result4 = (ImageView) convertView.findViewById(R.id.iv_listen_result4);
				holder1.iv_listen_result = (ImageView) convertView.findViewById(R.id.iv_listen_result);
				convertView.setTag(holder1);
			}
		}

		// Binding always runs after the holder is settled, so every branch above must leave all
		// six view fields set.
		holder1.tv_listen_result.setText(currentWords[position]);
		if(isCorrect[position]){
			holder1.iv_listen_result.setImageResource(R.drawable.listen_right_small);
		}else{
			holder1.iv_listen_result.setImageResource(R.drawable.listen_wrong_small);
		}
		
		// The character count decides how many of the four image slots show. Unused slots are set
		// INVISIBLE rather than GONE, so they still take up space and the row width stays the
		// same.
		int length = currentWords[position].length();
		// one cached bitmap per character, keyed by word and character index
		switch(length){
		// Take the word "cat" as an example: it has length 3, so slots 1 to 3 load the keys
		// bitma_tmpcat1, bitma_tmpcat2 and bitma_tmpcat3, and slot 4 is hidden.
		case 1:
			holder1.iv_listen_result1.setVisibility(View.VISIBLE);
            holder1.iv_listen_result2.setVisibility(View.INVISIBLE);
            holder1.iv_listen_result3.setVisibility(View.INVISIBLE);
            holder1.iv_listen_result4.setVisibility(View.INVISIBLE);
            
            bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"1");
    		holder1.iv_listen_result1.setImageBitmap(bitmap_tmp);
			break;
		case 2:
			holder1.iv_listen_result1.setVisibility(View.VISIBLE);
            holder1.iv_listen_result2.setVisibility(View.VISIBLE);
            holder1.iv_listen_result3.setVisibility(View.INVISIBLE);
            holder1.iv_listen_result4.setVisibility(View.INVISIBLE);
            
            bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"1");
    		holder1.iv_listen_result1.setImageBitmap(bitmap_tmp);
            bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"2");
    		holder1.iv_listen_result2.setImageBitmap(bitmap_tmp);
			break;
		case 3:
			holder1.iv_listen_result1.setVisibility(View.VISIBLE);
            holder1.iv_listen_result2.setVisibility(View.VISIBLE);
            holder1.iv_listen_result3.setVisibility(View.VISIBLE);
            holder1.iv_listen_result4.setVisibility(View.INVISIBLE);
            
            bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"1");
    		holder1.iv_listen_result1.setImageBitmap(bitmap_tmp);
            bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"2");
    		holder1.iv_listen_result2.setImageBitmap(bitmap_tmp);
    		bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"3");
    		holder1.iv_listen_result3.setImageBitmap(bitmap_tmp);
			break;
		case 4:
			holder1.iv_listen_result1.setVisibility(View.VISIBLE);
            holder1.iv_listen_result2.setVisibility(View.VISIBLE);
            holder1.iv_listen_result3.setVisibility(View.VISIBLE);
            holder1.iv_listen_result4.setVisibility(View.VISIBLE);
            
            bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"1");
    		holder1.iv_listen_result1.setImageBitmap(bitmap_tmp);
            bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"2");
    		holder1.iv_listen_result2.setImageBitmap(bitmap_tmp);
    		bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"3");
    		holder1.iv_listen_result3.setImageBitmap(bitmap_tmp);
    		bitmap_tmp=mCache.getAsBitmap("bitma_tmp"+currentWords[position]+"4");
    		holder1.iv_listen_result4.setImageBitmap(bitmap_tmp);
			break;
		// Empty words and words longer than four characters hide all four slots. Any bitmaps left
		// over from an earlier binding stay set but cannot be seen.
		default:
			holder1.iv_listen_result1.setVisibility(View.INVISIBLE);
            holder1.iv_listen_result2.setVisibility(View.INVISIBLE);
            holder1.iv_listen_result3.setVisibility(View.INVISIBLE);
            holder1.iv_listen_result4.setVisibility(View.INVISIBLE);
			break;
		}
		
		convertView.setTag(holder1);

		return convertView;
	}

	/**
	 * Keeps the row's child views so that a recycled row can skip findViewById. getView fills the
	 * text field and the five image fields.
	 */
	class ViewHolder1 {
		public TextView tv_listen_result;
		public TextView tv_listen_result_randw2;
		public TextView tv_listen_result_randw5;
		public TextView tv_listen_result_rig;
		public ImageView iv_listen_result1;
		public ImageView iv_listen_result2;
		public ImageView iv_listen_result3;
		public ImageView iv_listen_result4;
		public ImageView iv_listen_result;
		
	}
	

}
