/*
 * Shows a three-page filter picker and returns the user's choice to the calling activity as a
 * result. Tab taps and swipes both go through choiceType, which records the current page in type,
 * highlights its tab and starts the lazy download for that page. Page 0 builds single-select
 * checkbox groups from one endpoint's response, and pages 1 and 2 show lists filled from a second
 * endpoint. Confirming on page 0 runs filter() and tapping a list row runs filter2(); each writes
 * extras onto the launching intent, sets RESULT_OK and finishes.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.FilterAdapter;
import com.example.model.FIlterModel;
import com.example.utils.HttpUrl;
import com.example.utils.OkHttpClientManager;
import com.example.view.AutoLineLayout;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends Activity implements View.OnClickListener{
	private ViewPager viewPager; // 滑动切换的view  
    private GuidePageAdapter viewPagerAdapter;
    /**
     * Holds the three inflated pages in pager order and is shared with GuidePageAdapter, so pager
     * positions 0, 1 and 2 match the values that type and choiceType use.
     */
    private ArrayList<View> pageViews=new ArrayList<View>();
    private View viewFilter1,viewFilter2,viewFilter3;

    
    //top menu
    private TextView tv_filter_1,tv_filter_2,tv_filter_3;
    private ImageView iv_close;
    private TextView tv_get_filter;
    
    private ListView lv_filter2;
    /**
     * Both list adapters exist before any data arrives; getFilter2 fills them through setList when
     * its response is parsed.
     */
    private FilterAdapter adapter2;
    
    private ListView lv_filter3;
    private FilterAdapter adapter3;
    
    /**
     * Page-0 containers that receive the generated checkboxes: layout_style for filter1_1,
     * layout_type for filter1_2 and layout_material for filter1_3.
     */
    private AutoLineLayout layout_style,layout_type,layout_material;
    /**
     * 当前页：0、1、2
     */
    private int type=0;
    
    /**
     * Page-0 data from CATEGORY1API; while any of the three is null, getFilter1 sends the request.
     */
    private List<FIlterModel> filter1_1;
    private List<FIlterModel> filter1_2;
    private List<FIlterModel> filter1_3;
    
    /**
     * Data for the lists on pages 1 and 2, both parsed from one CATEGORYAPI response; while either
     * is null, getFilter2 requests again.
     */
    private List<FIlterModel> filter2;
    private List<FIlterModel> filter3;
    
    // 筛选
 	private List<CheckBox> check1_1;
 	/**
 	 * check1_1 to check1_3 hold the checkboxes of the three page-0 groups; they are created only
 	 * by initFilterData, and filter() reads them.
 	 */
 	private List<CheckBox> check1_2;
 	private List<CheckBox> check1_3;
 	/**
 	 * Tag id of the checked box in each group, or -1 when none is checked; the click handlers
 	 * compare against it to spot a repeat tap, which deselects.
 	 */
 	private int id1=-1,id2=-1,id3=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        
        // init must run first because choiceType uses the pager, tabs and adapters it creates;
        // starting on page 0 also sends the first page-0 request.
        init();
        choiceType(0);
    }
    
    private void init(){
    	viewPager = (ViewPager) findViewById(R.id.viewpager_filter);  
    	viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    	// With three pages, a limit of 3 keeps every page attached, so the generated checkboxes
    	// and list contents survive swiping between pages.
    	viewPager.setOffscreenPageLimit(3);
    	
    	viewFilter1=getLayoutInflater().inflate(R.layout.filter_shop_1, null);
    	// Pages 1 and 2 inflate the same layout, so each lookup below runs on its own page view
    	// instead of the activity.
    	viewFilter2=getLayoutInflater().inflate(R.layout.filter_shop_2_3, null);
    	viewFilter3=getLayoutInflater().inflate(R.layout.filter_shop_2_3, null);
        pageViews.add(viewFilter1);
        pageViews.add(viewFilter2);
        pageViews.add(viewFilter3);
        
        viewPagerAdapter = new GuidePageAdapter(pageViews);  
        viewPager.setAdapter(viewPagerAdapter);  
        
        tv_filter_1=(TextView) findViewById(R.id.tv_filter_1);
        tv_filter_2=(TextView) findViewById(R.id.tv_filter_2);
        tv_filter_3=(TextView) findViewById(R.id.tv_filter_3);
        tv_filter_1.setOnClickListener(this);
        tv_filter_2.setOnClickListener(this);
        tv_filter_3.setOnClickListener(this);
        iv_close=(ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        
        // The confirm button belongs to page 0, so it is looked up inside viewFilter1.
        tv_get_filter=(TextView) viewFilter1.findViewById(R.id.tv_get_filter);
        tv_get_filter.setOnClickListener(this);
 	    
        lv_filter2=(ListView) viewFilter2.findViewById(R.id.lv_filter);
        adapter2=new FilterAdapter(FilterActivity.this);
        lv_filter2.setAdapter(adapter2);
        lv_filter2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    				long id) {
    			// A row tap returns immediately; type, set by choiceType, decides how filter2
    			// labels the result.
    			filter2(adapter2.getItem(position));
    		}
    	});
        lv_filter3=(ListView) viewFilter3.findViewById(R.id.lv_filter);
        adapter3=new FilterAdapter(FilterActivity.this);
        lv_filter3.setAdapter(adapter3);
        lv_filter3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    				long id) {
    			filter2(adapter3.getItem(position));
    		}
    	});
        layout_style=(AutoLineLayout) viewFilter1.findViewById(R.id.layout_style);
        layout_type=(AutoLineLayout) viewFilter1.findViewById(R.id.layout_type);
        layout_material=(AutoLineLayout) viewFilter1.findViewById(R.id.layout_material);
        
    }
    
    
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
    	// Tab taps go through choiceType, so they behave the same as swiping to that page.
    	switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_filter_1:
			choiceType(0);
			break;
		case R.id.tv_filter_2:
			choiceType(1);
			break;
		case R.id.tv_filter_3:
			choiceType(2);
			break;
		case R.id.tv_get_filter:
			filter();
			break;
		default:
			break;
		}
    	
    }
    
    /**
     * Handles 0, 1 or 2; any other value only sets type. When setCurrentItem changes the page,
     * onPageSelected calls back into this method, so a tab tap can run it twice; while the first
     * request is pending the lists are still null, so another request may be sent.
     */
    public void choiceType(int i){
    	type=i;
    	viewPager.setCurrentItem(i);
    	switch (i) {
		case 0:
			tv_filter_1.setBackgroundResource(R.drawable.filter_left_pressed);
	    	tv_filter_2.setBackgroundResource(R.color.transparent);
	    	tv_filter_3.setBackgroundResource(R.color.transparent);
	    	getFilter1();
			break;
		case 1:
			tv_filter_1.setBackgroundResource(R.color.transparent);
	    	tv_filter_2.setBackgroundResource(R.color.white);
	    	tv_filter_3.setBackgroundResource(R.color.transparent);
	    	getFilter2();
			break;
		case 2:
			tv_filter_1.setBackgroundResource(R.color.transparent);
	    	tv_filter_2.setBackgroundResource(R.color.transparent);
	    	tv_filter_3.setBackgroundResource(R.drawable.filter_right_pressed);
	    	// Pages 1 and 2 share one request that fills both lists.
	    	getFilter2();
			break;

		default:
			break;
		}
    }
    
    /**
     * Downloads the data for both list pages in one request and hands each list to its adapter.
     */
    private void getFilter2(){
    	// After onError both lists stay null, so the next visit to page 1 or 2 retries.
    	if (filter2==null||filter3==null) {
	    	OkHttpClientManager.getAsyn(HttpUrl.CATEGORYAPI, new OkHttpClientManager.ResultCallback<String>() {

				@Override
				public void onError(Request request, Exception e) {
					
				}

				@Override
				public void onResponse(String result) {
					Log.d("result", result);
					try {
						JSONArray array=new JSONArray(result);
						filter2=new ArrayList<FIlterModel>();
						// Index 0 is skipped here because it holds page 2's flat list, read below.
						// Each later element is an object whose "data" array is appended in order,
						// e.g. [[x], {data:[a,b]}, {data:[c]}] gives filter2 = a, b, c and filter3
						// = x.
						for (int i = 1; i < array.length(); i++) {
							JSONArray array2=array.optJSONObject(i).optJSONArray("data");
							for (int j = 0; j < array2.length(); j++) {
								JSONObject jsonObject=array2.optJSONObject(j);
								FIlterModel model=new FIlterModel();
								model.setId(jsonObject.optInt("cat_id"));
								model.setName(jsonObject.optString("cat_name"));
								filter2.add(model);
							}
						}
						// filter2 is assigned before page 2's list is parsed, so a failure below
						// leaves filter3 null and the request is sent again on a later visit.
						adapter2.setList(filter2);
						
						JSONArray array3=array.optJSONArray(0);
						filter3=new ArrayList<FIlterModel>();
						for (int j = 0; j < array3.length(); j++) {
							FIlterModel model=new FIlterModel();
							JSONObject jsonObject=array3.optJSONObject(j);
							model.setId(jsonObject.optInt("cat_id"));
							model.setName(jsonObject.optString("cat_name"));
							filter3.add(model);
						}
						adapter3.setList(filter3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
    }
    /**
     * Downloads the page-0 data and builds its checkbox groups; the response is a JSON array whose
     * first three elements feed filter1_1, filter1_2 and filter1_3.
     */
    private void getFilter1(){
    	// The request is sent only until all three lists exist. They are assigned together at the
    	// start of the response, so even a parse failure stops later refetches. Requests sent
    	// before the first answer came build no second set of checkboxes.
    	if (filter1_1==null||filter1_2==null||filter1_3==null) {
        	OkHttpClientManager.getAsyn(HttpUrl.CATEGORY1API, new OkHttpClientManager.ResultCallback<String>() {

    			@Override
    			public void onError(Request request, Exception e) {
    				
    			}

    			@Override
    			public void onResponse(String result) {
    				Log.d("result", result);
    				if (check1_1!=null) {
    					return;
    				}
    				try {
    					filter1_1=new ArrayList<FIlterModel>();
    					filter1_2=new ArrayList<FIlterModel>();
    					filter1_3=new ArrayList<FIlterModel>();
    					
    					JSONArray array=new JSONArray(result);
    					// Element 0 holds brands (brand_id/brand_name) for the style group;
    					// element 1 holds categories (cat_id/cat_name) for the type group.
    					JSONArray array1=array.optJSONArray(0);
    					for (int i = 0; i < array1.length(); i++) {
    						JSONObject jsonObject=array1.optJSONObject(i);
        					FIlterModel model=new FIlterModel();
        					model.setId(jsonObject.optInt("brand_id"));
        					model.setName(jsonObject.optString("brand_name"));
        					filter1_1.add(model);
						}
    					
    					JSONArray array2=array.optJSONArray(1);
    					for (int i = 0; i < array2.length(); i++) {
    						JSONObject jsonObject=array2.optJSONObject(i);
    						FIlterModel model=new FIlterModel();
        					model.setId(jsonObject.optInt("cat_id"));
        					model.setName(jsonObject.optString("cat_name"));
        					filter1_2.add(model);
						}
    					
    					// Element 2 is an object mapping id strings to names. A key that is not a
    					// decimal integer makes parseInt throw; the catch below only logs it, and
    					// initFilterData is skipped, leaving page 0 without checkboxes.
    					JSONObject jsonObject=array.optJSONObject(2);
    					@SuppressWarnings("unchecked")
						Iterator<String> iterator = jsonObject.keys();  
    			        while (iterator.hasNext()) {  
    			            String key =  iterator.next();
    			            FIlterModel model=new FIlterModel();
       					 	model.setId(Integer.parseInt(key));
       					 	model.setName(jsonObject.optString(key));
       					 	filter1_3.add(model);
    			         }  
    					
    					//创建checkbox
    					initFilterData();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    		});
		}
    }
    
    /**
     * Creates one checkbox per model in each of the three groups and adds it to the matching
     * page-0 layout. Each box carries its model id as its tag, which the click handlers and
     * filter() read back.
     */
    public void initFilterData(){
		check1_1=new ArrayList<CheckBox>();
		for (int i = 0; i < filter1_1.size(); i++) {
			CheckBox view = new CheckBox(FilterActivity.this);
			view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置无复选框
			view.setTextColor(getResources().getColor(R.color.gray));
			view.setBackgroundResource(R.drawable.selector_checkbox_5dp);
			view.setText(filter1_1.get(i).getName());
			view.setTag(filter1_1.get(i).getId());
			view.setId(i+100);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				     LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(20, 20, 20, 20);
			view.setLayoutParams(layoutParams);
			// A CheckBox flips its own checked state before this listener runs, so the handler
			// sets the final state explicitly. With tags 7 and 9 and id1 = -1: tapping 9 clears
			// all, checks 9 and sets id1 = 9; tapping 9 again matches id1, unchecks it and resets
			// id1 to -1; tapping 7 then clears all and checks 7.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 单选：再次点击已选中项则取消选中
					boolean hasChecked=false;
					for (int j = 0; j < check1_1.size(); j++) {
						// The tag test compares object references, which finds the tapped box
						// itself; the id1 test unboxes and compares values.
						if (check1_1.get(j).getTag()==v.getTag()&&
								id1==(Integer) check1_1.get(j).getTag()) {
							check1_1.get(j).setChecked(false);
							hasChecked=true;
							id1=-1;
							break;
						}
					}
					if (!hasChecked) {
						
						// Clearing every box first keeps at most one box checked per group, which
						// filter() relies on when it takes the first checked box.
						for (int j = 0; j < check1_1.size(); j++) {
							check1_1.get(j).setChecked(false);
						}
						for (int j = 0; j < check1_1.size(); j++) {
							if (v.getTag()==check1_1.get(j).getTag()) {
								check1_1.get(j).setChecked(true);
								id1=(Integer) check1_1.get(j).getTag();
								break;
							}
						}
					}
				}
			});
			layout_style.addView(view);
			check1_1.add(view);
		}
		
		check1_2=new ArrayList<CheckBox>();
		for (int i = 0; i < filter1_2.size(); i++) {
			CheckBox view = new CheckBox(FilterActivity.this);
			view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置无复选框
			view.setTextColor(getResources().getColor(R.color.gray));
			view.setBackgroundResource(R.drawable.selector_checkbox_5dp);
			view.setText(filter1_2.get(i).getName());
			view.setTag(filter1_2.get(i).getId());
			view.setId(i+200);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				     LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(20, 20, 20, 20);
			view.setLayoutParams(layoutParams);
			// Same single-select toggle as the style group, tracked in id2.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 单选：再次点击已选中项则取消选中
					boolean hasChecked=false;
					for (int j = 0; j < check1_2.size(); j++) {
						if (check1_2.get(j).getTag()==v.getTag()&&
								id2==(Integer) check1_2.get(j).getTag()) {
							check1_2.get(j).setChecked(false);
							hasChecked=true;
							id2=-1;
							break;
						}
					}
					if (!hasChecked) {
						
						for (int j = 0; j < check1_2.size(); j++) {
							check1_2.get(j).setChecked(false);
						}
						for (int j = 0; j < check1_2.size(); j++) {
							if (v.getTag()==check1_2.get(j).getTag()) {
								check1_2.get(j).setChecked(true);
								id2=(Integer) check1_2.get(j).getTag();
								break;
							}
						}
					}
				}
			});
			layout_type.addView(view);
			check1_2.add(view);
		}
		
		check1_3=new ArrayList<CheckBox>();
		for (int i = 0; i < filter1_3.size(); i++) {
			CheckBox view = new CheckBox(FilterActivity.this);
			view.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置无复选框
			view.setTextColor(getResources().getColor(R.color.gray));
			view.setBackgroundResource(R.drawable.selector_checkbox_5dp);
			view.setText(filter1_3.get(i).getName());
			view.setTag(filter1_3.get(i).getId());
			view.setId(i+300);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				     LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(20, 20, 20, 20);
			view.setLayoutParams(layoutParams);
			layout_material.addView(view);
			// Same single-select toggle for the material group, tracked in id3.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 单选：再次点击已选中项则取消选中
					boolean hasChecked=false;
					for (int j = 0; j < check1_3.size(); j++) {
						if (check1_3.get(j).getTag()==v.getTag()&&
								id3==(Integer) check1_3.get(j).getTag()) {
							check1_3.get(j).setChecked(false);
							hasChecked=true;
							id3=-1;
							break;
						}
					}
					if (!hasChecked) {
						
						for (int j = 0; j < check1_3.size(); j++) {
							check1_3.get(j).setChecked(false);
						}
						for (int j = 0; j < check1_3.size(); j++) {
							if (v.getTag()==check1_3.get(j).getTag()) {
								check1_3.get(j).setChecked(true);
								id3=(Integer) check1_3.get(j).getTag();
								break;
							}
						}
					}
				}
			});
			check1_3.add(view);
		}
	}
    

	/**
	 * 筛选
	 */
	public void filter(){
		//风格
		int cat1_id=-1;
		// The chosen style and type are returned as tag ids, or -1 when nothing is checked; for
		// the material only the name is returned, as str3. The three checkbox lists exist only
		// after a page-0 response has been parsed.
		int cat2_id=-1;
		String cat1_name="";
		String cat2_name="";
		String cat3_name="";
		for (int i = 0; i < check1_1.size(); i++) {
			if (check1_1.get(i).isChecked()) {
				cat1_id=(Integer) check1_1.get(i).getTag();
				cat1_name=check1_1.get(i).getText().toString();
				break;
			}
		}
		//二级类型
		for (int i = 0; i < check1_2.size(); i++) {
			if (check1_2.get(i).isChecked()) {
				cat2_id=(Integer) check1_2.get(i).getTag();
				cat2_name=check1_2.get(i).getText().toString();
				break;
			}
		}
		//材质
		for (int i = 0; i < check1_3.size(); i++) {
			if (check1_3.get(i).isChecked()) {
				cat3_name=check1_3.get(i).getText().toString();
				break;
			}
		}
		
		// Joins the non-empty names with "/": style "A", no type and material "C" give "A/C". With
		// nothing checked, filter_name is an empty string.
		StringBuffer buffer=new StringBuffer();
		if (!cat1_name.equals("")) {
			buffer.append(cat1_name);
		}
		if (!cat2_name.equals("")) {
			if (!cat1_name.equals("")) {
				buffer.append("/");
			}
			buffer.append(cat2_name);
		}
		if (!cat3_name.equals("")) {
			if (!cat1_name.equals("")||!cat2_name.equals("")) {
				buffer.append("/");
			}
			buffer.append(cat3_name);
		}
		// The extras go onto the intent that started this activity, and that same object is
		// returned as the result.
		Intent intent = getIntent();
		intent.putExtra("type", type);
		intent.putExtra("cat1", cat1_id);
		intent.putExtra("cat2", cat2_id);
		intent.putExtra("str3", cat3_name);
		intent.putExtra("filter_name", buffer.toString());
		setResult(RESULT_OK, intent);
		finish();
	}
    
    /**
     * Returns one list row as its id plus a label: type 1 uses the plain name, type 2 puts a fixed
     * label before it, and for any other type no filter_name is set.
     */
    protected void filter2(FIlterModel filter){
		Intent intent = getIntent();
		intent.putExtra("type", type);
		intent.putExtra("id", filter.getId());
		if (type==1) {
			intent.putExtra("filter_name", filter.getName());
		}else if (type==2) {
			intent.putExtra("filter_name", "时尚精选 "+filter.getName());
		}
		
		setResult(RESULT_OK, intent);
		finish();
    }
    
    /**
	 * 指引页面改变事件监听器
	 *
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener { 

	        @Override  
	        public void onPageScrollStateChanged(int state) {  
	        	 
	        }  
	  
	        @Override  
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
	             
	        }  
	  
	        @Override
	        public void onPageSelected(int position) {  
	        	// Swiping updates type, the tab highlight and the data loading the same way a tab
	        	// tap does.
	        	choiceType(position);
	        }  
	        
	}  
	
	 /**
	  * 指引页面Adapter
	  *
	  */
	 class GuidePageAdapter extends PagerAdapter {  
	        
		/**
		 * Shares the activity's page list; each position indexes it directly.
		 */
		private ArrayList<View> pageViews;  
		
		public GuidePageAdapter(ArrayList<View> pageViews) {  
			this.pageViews = pageViews;  
		}  
	
		@Override  
		public int getCount() {  
			return pageViews.size();  
		}  
	
		@Override  
		public boolean isViewFromObject(View view, Object object) {  
			// instantiateItem returns the page view itself as its key, so a reference comparison
			// is enough.
			return view == object;  
		}  
	  
		@Override  
		public int getItemPosition(Object object) {  
		     
		    return super.getItemPosition(object);  
		}  
		    
		/**
		 * Detaches the stored view for that position; the view stays in the list for
		 * instantiateItem to add again.
		 */
		@Override  
		public void destroyItem(View container, int position, Object object) {  
			((ViewPager)container).removeView(pageViews.get(position));  
		}  
	
		/**
		 * Adds the pre-inflated page instead of building a new one, so content created earlier,
		 * such as checkboxes and filled lists, appears again unchanged.
		 */
		@Override  
		public Object instantiateItem(View container, int position) {  
			((ViewPager)container).addView(pageViews.get(position));  
			return pageViews.get(position);  
		}  
	    }  
}
