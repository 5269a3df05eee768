/*
 * Builds a two-page screen with a custom title bar and a ViewPager holding a MathFrag at index 0
 * and a ChineseFrag at index 1. Tapping either subject label moves the pager to that page. The
 * adapter's extra page-change callback then recolors the labels, moves the underline cursor and
 * sends an analytics event naming the page. The title bar's back button runs the same path as the
 * system back key.
 */
package com.belvatia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvatia.adapter.FragmentViewPagerAdapter;
import com.belvatia.frag.ChineseFrag;
import com.belvatia.frag.MathFrag;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartSlideActivity extends FragmentActivity {

public static int offSet;
private ImageButton wrongbackbn;
private TextView action_bar_tv_title;
public static Animation animation;
public static TextView math_text;
private TextView math_line;
public static TextView chinese_text;
private TextView chinese_line;

   public static int currentItem;
   public static Matrix matrix=new Matrix();  
   public Bitmap imageView;
   private ViewPager viewPager;
   private MathFrag mathFrag;
   private ChineseFrag chineseFrag;
   public  List<Fragment> fragments=new ArrayList<Fragment>();
   public String hello="hello ";
   /**
    * One map is reused for every analytics event; each page selection overwrites its single
    * "whichButton" entry before sending.
    */
   HashMap<String,String> smartLablesMap = new HashMap<String,String>();
   private Context smartcontext;
   
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_smart_slide);
        // The custom title layout is applied after the content view; the back button and title
        // text below are looked up from it.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_common);
        
        // Kept so the anonymous page listener can pass the activity to MobclickAgent.
        smartcontext=this;
   ////////ActionBar处理
        
        wrongbackbn=(ImageButton)findViewById(R.id.ib_action_bar_back);
        wrongbackbn.setOnClickListener(wrongbackListener);
        action_bar_tv_title=(TextView)findViewById(R.id.tv_action_bar_title);
        action_bar_tv_title.setText("智慧组卷");
        
   ////////////////viewPager 能作用    
        
        math_text=(TextView)findViewById(R.id.math_text);
        chinese_text=(TextView)findViewById(R.id.chinese_text);
        math_line=(TextView)findViewById(R.id.math_line);
        chinese_line=(TextView)findViewById(R.id.chinese_line);
        // Page 0 is shown first, so the math label starts highlighted before any selection
        // callback has fired.
        math_text.setTextColor(getResources().getColor(R.color.action_bar_background));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        if(mathFrag==null){
        	mathFrag=new MathFrag();
        }
        if(chineseFrag==null){
        	chineseFrag=new ChineseFrag();
        }
        
        
        // The list order fixes the page indexes: math is 0 and Chinese is 1, matching the switch
        // cases and the label click handlers below.
        fragments.clear();
        fragments.add(mathFrag);
        fragments.add(chineseFrag);
        // The adapter receives the pager and the fragment list, and page changes reach this
        // activity through the extra listener set next.
        final FragmentViewPagerAdapter adapter=new FragmentViewPagerAdapter(getSupportFragmentManager(),viewPager,fragments);
        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
			
			@Override
			public void onExtraPageSelected(int i) {
				 // Packed ARGB color ints: the first is for the selected label and the second for
				 // the unselected one.
				 final int selected=-491920;
	             final int cuselected=-7434610;           
	             // Only indexes 0 and 1 exist; any other index leaves the labels untouched and
	             // sends no event.
	             switch (i) {	                    
                 case 0:
                	 smartLablesMap.put("whichButton", "smart_math");
                     MobclickAgent.onEvent(smartcontext, "smart_lables", smartLablesMap);
	                     math_text.setTextColor(selected);
	                     chinese_text.setTextColor(cuselected);	     
	                     math_line.setBackgroundResource(R.drawable.cursor);
	                     chinese_line.setBackgroundResource(R.color.transparent);
	                     // Refreshes the adapter after each selection, once the labels and
	                     // underline are updated.
	                     adapter.notifyDataSetChanged();	                  
	                     break;
	                 case 1:
	                	 smartLablesMap.put("whichButton", "smart_chinese");
                         MobclickAgent.onEvent(smartcontext, "smart_lables", smartLablesMap);
	                     chinese_text.setTextColor(selected);
	                     math_text.setTextColor(cuselected);
	                     chinese_line.setBackgroundResource(R.drawable.cursor);
	                     math_line.setBackgroundResource(R.color.transparent);
	                     adapter.notifyDataSetChanged();	
	                     break;
			}	
			}
		});  
        
       // The click only changes the page; the label colors and underline are updated later by
       // onExtraPageSelected.
       math_text.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);			
			}
		});
       chinese_text.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);			
			}
		});
	}
		
    /**
     * Delegates to onBackPressed, so the title bar button behaves like the system back key.
     */
    private View.OnClickListener wrongbackListener=new View.OnClickListener() {

        @Override

        public void onClick(View v) {
            onBackPressed();
        }

    };
		
}
