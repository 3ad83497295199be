/*
 * Shows one product's detail screen. It loads the product's name, description, gallery, material
 * and size options and lowest price from the server, plus up to two comments. The user can collect
 * the item, reply to a comment, book an appointment, or add a chosen material and size to the
 * cart. onCreate runs init before both loads start, because their callbacks write straight into
 * the views and adapters that init creates. One bottom panel, with a single grid and adapter,
 * serves both the material picker and the size picker; currentIndex records which is open, and the
 * two selected positions survive switching between them. Adding to the cart is chained: getPrice
 * checks both choices and fetches a price, and only a positive price leads to addToShopCar.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.adapter.CommentAdapter;
import com.example.adapter.CommentAdapter.OnReplyClickLinstener;
import com.example.adapter.GoodsDetailsChoiceAdapter;
import com.example.adapter.ImageSizeAdapter;
import com.example.main.MyApplication;
import com.example.model.Comment;
import com.example.model.ImageSize;
import com.example.model.ShopSizeOrCaizhi;
import com.example.model.ShoppingCar;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.example.utils.OkHttpClientManager.ResultCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.ImagePagerActivity;

public class GoodsDetailsActivity extends Activity implements OnClickListener{
	
	private ImageView iv_back,iv_share,iv_goods_main,iv_heart,iv_right;
	private TextView tv_title,tv_goods_name,tv_description,tv_choice_title,
	                 tv_appointment,tv_guide,tv_comment_num,tv_more_comment,tv_price;
	private ListView lv_goods_imgs,lv_comment;
	private RelativeLayout layout_choice;
	/**
	 * Mirrors the server's is_collect flag and is flipped only after a successful collection
	 * request, so it decides which heart icon to show next.
	 */
	private boolean isLove =false;
	private List<Comment> listComment;
	private GridView gv_choice;
	private List<ShopSizeOrCaizhi> listSize,listCaizhi;
	private ImageSizeAdapter adapterImg;
	private CommentAdapter adapterComment;
	private String goodsName,goodsStyle,goods_desc,goodsImg;
	private GoodsDetailsChoiceAdapter choiceAdapter;
	/**
	 * currentIndex is -1 when the picker panel is closed, 0 for material and 1 for size.
	 * selectedCaizhi and selectedSize are positions in listCaizhi and listSize, with -1 meaning
	 * nothing is chosen. goodsId is -1 when the intent carried no id.
	 */
	private int currentIndex=-1,selectedSize=-1,selectedCaizhi=-1,goodsId;
	private ScrollView layout_scroll;
	private View view_top;
	private ImageView iv_bottom1,iv_bottom2,iv_bottom3;
	private LinearLayout layout_bottom_reply,layout_three;
	private EditText et_comment;
	private TextView tv_send;
	/**
	 * The comment being replied to. It is set only when the reply field is empty, so further taps
	 * keep the first target until the field is cleared.
	 */
	private Comment currentComment;
	/**
	 * Written by getPrice's callback and read by addToShopCar, which runs only after that write.
	 */
	private int price;
	private InputMethodManager manager;
	/**
	 * Full-screen gallery list. Index 0 is the main image, then the remaining product images, then
	 * the ad image, then the packaging image last.
	 */
	private String[] urls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		// Registers this screen in the application's activity list; onDestroy removes it again, so
		// the two calls must stay paired.
		MyApplication.getInstance().activityList.add(this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		goodsId = getIntent().getIntExtra("id", -1);
		Log.d("goodsID", goodsId+"");
		// init must come first, because getData and getComment fill views and adapters that init
		// creates.
		init();
		getData();
		getComment();
	}

	/**
	 * Fetches the product for goodsId and the current user, then fills the title, name,
	 * description, collection heart, gallery, option lists and price. Parsing runs top to bottom
	 * inside one try, so the first exception stops it and leaves the later parts of the screen
	 * unfilled.
	 */
	private void getData() {
		OkHttpClientManager.getAsyn(HttpUrl.PRODUCT_DETAILSAPI+"?goods_id="+goodsId+"&user_id="+MyApplication.getInstance().getUserID(), new ResultCallback<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					Log.d("result", response);
					JSONObject obj = new JSONObject(response);
					JSONArray array;
					if(obj!=null){
						// Only the first element of the "result" array is used for name, style and
						// description.
						JSONObject object = obj.optJSONArray("result").optJSONObject(0);
						
						if(object!=null){
							goodsName = object.optString("goods_name");
							goodsStyle = object.optString("goods_style");
							goods_desc = object.optString("goods_desc");
							tv_title.setText(goodsName);
							tv_goods_name.setText(goodsName);
							// strip the outer <p> and </p> tags and turn paragraphs into line breaks
							String res = goods_desc;
							// Cuts the first 3 and last 4 characters, then maps paragraph ends to
							// newlines. For example "<p>a</p><p>b</p>" becomes "a</p><p>b", then
							// "a\n<p>b", then "a\nb". Seven is the length of an empty "<p></p>",
							// which leaves "". Shorter text is shown unchanged.
							if(goods_desc.length()>=7){
								String inner = goods_desc.substring(3,goods_desc.length()-4);
								String withBreaks = inner.replaceAll("</p>", "\n");
								res = withBreaks.replaceAll("<p>", "");
							}
							// An empty description shows fixed placeholder text instead of the
							// stripped result.
							tv_description.setText(goods_desc.equals("")?"暂无描述":res);
							
						}
						// Any nonzero is_collect counts as collected.
						isLove = obj.optInt("is_collect")==0?false:true;
						tv_comment_num.setText("评价("+obj.optInt("numcomment")+")");
						if(isLove){
							iv_heart.setImageResource(R.drawable.collection_selected);
							
						}else{
							iv_heart.setImageResource(R.drawable.collection_normal);
						}
						
						
						array = obj.optJSONArray("img");
						if(array!=null&&array.length()>0){
							// Two extra slots hold the ad and packaging images. With 3 product
							// images the array has 5 slots: 0 is the main image, 1–2 are the other
							// two, 3 is the ad and 4 is the packaging image.
							urls = new String[array.length()+2];
							goodsImg = array.optJSONObject(0).optString("img_original");
							ImageLoader.getInstance().displayImage(goodsImg, iv_goods_main);
							iv_goods_main.setTag(goodsImg);
							List<ImageSize> listImg = new ArrayList<ImageSize>();
							urls[0] = goodsImg;
							// The loop runs image count minus 1 times and skips image 0. That
							// image sits in the main view rather than the list, so list position p
							// matches urls[p + 1].
							for (int  i=0;i < urls.length-3;i++) {
								ImageSize img = new ImageSize();
								img.setImg_original(array.optJSONObject(i+1).optString("img_original"));
								img.setImg_height(array.optJSONObject(i+1).optInt("img_height"));
								img.setImg_width(array.optJSONObject(i+1).optInt("img_width"));
								listImg.add(img);
								urls[i+1] = array.optJSONObject(i+1).optString("img_original");
							}
							urls[urls.length-2] = (obj.optString("adimg"));
							urls[urls.length-1] = (obj.optString("pack"));
							ImageSize img =new ImageSize();
							img.setImg_height(obj.optInt("adimg_height"));
							// The width is read from the "adimg_weight" key.
							img.setImg_width(obj.optInt("adimg_weight"));
							img.setImg_original(obj.optString("adimg"));
							listImg.add(img);
							adapterImg.setData(listImg);
							
							// The packaging image gets fixed 687×1000 dimensions instead of values
							// from the response.
							ImageSize pack =new ImageSize();
							pack.setImg_height(687);
							pack.setImg_width(1000);
							pack.setImg_original(obj.optString("pack"));
							listImg.add(pack);
							adapterImg.setData(listImg);
							lv_goods_imgs.setAdapter(adapterImg);
						}
						
						array = obj.optJSONArray("material");
						// A missing "material" array leaves an empty list rather than null, so
						// choiceCaizhi shows an empty grid.
						listCaizhi = new ArrayList<ShopSizeOrCaizhi>();
						for (int i = 0; array != null && i < array.length(); i++) {
							ShopSizeOrCaizhi item = new ShopSizeOrCaizhi();
							item.setId(array.optJSONObject(i).optInt("material_id"));
							item.setName(array.optJSONObject(i).optString("goods_material"));
							listCaizhi.add(item);
						}
						
						array = obj.optJSONArray("size");
						listSize = new ArrayList<ShopSizeOrCaizhi>();
						for (int i = 0; array != null && i < array.length(); i++) {
							ShopSizeOrCaizhi item = new ShopSizeOrCaizhi();
							item.setId(array.optJSONObject(i).optInt("size_id"));
							item.setName(array.optJSONObject(i).optString("goods_size"));
							listSize.add(item);
						}
						
						// Shows the price of the first "minprice" entry with a yuan sign in front.
						JSONObject minPrice = obj.optJSONArray("minprice").optJSONObject(0);
						if(minPrice!=null){
							tv_price.setText("￥"+minPrice.optInt("price"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				
			}
		});
	}
	
	/**
	 * Binds every view and listener and builds the three adapters. The gallery and comment
	 * adapters are only attached to their lists later, once data arrives.
	 */
	private void init() {
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		layout_three = (LinearLayout) findViewById(R.id.layout_three);
		layout_bottom_reply = (LinearLayout) findViewById(R.id.layout_bottom_reply);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_choice_title = (TextView) findViewById(R.id.tv_choice_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		view_top = findViewById(R.id.view_top);
		view_top.setOnClickListener(this);
		tv_appointment = (TextView) findViewById(R.id.tv_appointment);
		tv_appointment.setOnClickListener(this);
		tv_guide = (TextView) findViewById(R.id.tv_guide);
		tv_guide.setOnClickListener(this);
		layout_choice = (RelativeLayout) findViewById(R.id.layout_choice);
		tv_more_comment = (TextView) findViewById(R.id.tv_more_comment);
		tv_more_comment.setOnClickListener(this);
		iv_bottom1 = (ImageView) findViewById(R.id.iv_bottom1);
		iv_bottom2 = (ImageView) findViewById(R.id.iv_bottom2);
		iv_bottom3 = (ImageView) findViewById(R.id.iv_bottom3);
		iv_bottom1.setOnClickListener(this);
		iv_bottom2.setOnClickListener(this);
		iv_bottom3.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.group);
		iv_right.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_goods_main = (ImageView) findViewById(R.id.iv_goods_main);
		ViewGroup.LayoutParams params = iv_goods_main.getLayoutParams();
		// Sets the main image height to two thirds of the screen width from MyApplication; a
		// 1080-pixel-wide screen gives 720.
		params.height = MyApplication.getInstance().getWidth(this)*2/3;
		iv_goods_main.setLayoutParams(params);
		iv_goods_main.requestFocus();
		iv_goods_main.setOnClickListener(this);
		iv_heart = (ImageView) findViewById(R.id.iv_heart);
		iv_heart.setOnClickListener(this);
		lv_goods_imgs = (ListView) findViewById(R.id.lv_goods_imgs);
		adapterImg = new ImageSizeAdapter(this);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		adapterComment = new CommentAdapter(this);
		adapterComment.setOnReplyClickLinstener(new OnReplyClickLinstener() {
			
			@Override
			public void onReplyClick(int position,Comment comment) {
				// A logged-out user is sent to login instead of opening the reply bar.
				if(MyApplication.getInstance().checkLogin()){
					layout_bottom_reply.setVisibility(View.VISIBLE);
					// Swaps the three-button bottom bar for the reply bar; tv_send and
					// onBackPressed swap them back.
					layout_three.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// Prefills "@name " and records the target only when the field is empty, so
					// typed text is never overwritten.
					if(et_comment.getText().toString().length()<=0){
						currentComment  = comment;
						et_comment.setText("@"+comment.getuName()+" ");
						et_comment.setSelection(et_comment.getText().toString().length());
						et_comment.requestFocus();
					}
				}else{
					startActivity(new Intent(GoodsDetailsActivity.this, LoginActivity.class));
				}
			}
		});
		
		gv_choice = (GridView) findViewById(R.id.gv_choice);
		choiceAdapter = new GoodsDetailsChoiceAdapter(this);
		gv_choice.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while the panel is closed, which hideChoiceLayout marks by
				// setting currentIndex to -1.
				if(currentIndex==-1) return;
				choiceAdapter.initMap();
				Log.d("position", position+"");
				if(currentIndex==0){
					
					// Tapping the already selected material clears the choice to -1; any other tap
					// flips that position's flag and records it.
					if(position==selectedCaizhi){
						selectedCaizhi = -1;
					}else{
						// getSelected().get(position) is unboxed, so the map must hold an entry
						// for every grid position.
						choiceAdapter.getSelected().put(position, !choiceAdapter.getSelected().get(position));
						selectedCaizhi = position;
					}
					
				}else if(currentIndex==1){
					
					// Same toggle rule as for material, applied to the size selection.
					if(position==selectedSize){
						selectedSize = -1;
					}else{
						choiceAdapter.getSelected().put(position, !choiceAdapter.getSelected().get(position));
						selectedSize = position;
					}
				}
				Log.d("selected_position", "position = "+position+"==>"+!choiceAdapter.getSelected().get(position));
				choiceAdapter.notifyDataSetChanged();
			}
		});
		lv_goods_imgs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GoodsDetailsActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				// The +1 offset skips urls[0], the main image, which is not part of this list.
				intent.putExtra("image_index", position+1);
				startActivity(intent);
			}
		});
		layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
		layout_scroll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false lets the ScrollView still handle the touch, so scrolling works
				// while the keyboard closes.
				return false;
			}
		});
	}
	
	private void hideKeyboard() {
		// Hides the keyboard only when the window's input mode is not already state-hidden and
		// some view holds focus, because the focused view supplies the window token.
		if(getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus()!=null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Empty text sends nothing and leaves the reply bar open. Otherwise the reply goes to
		// currentComment, the field is cleared and the bottom bars are swapped back.
		case R.id.tv_send:
			hideKeyboard();
			
			if(!et_comment.getText().toString().equals("")){
				replyComment(et_comment.getText().toString(),currentComment);
				et_comment.setText("");
				layout_bottom_reply.setVisibility(View.GONE);
				layout_three.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_guide:
			startActivity(new Intent(GoodsDetailsActivity.this, GuideActivity.class));
			break;
		case R.id.iv_bottom1:
			choiceCaizhi();
			// The guide link appears only with the size picker, so the material picker hides it.
			tv_guide.setVisibility(View.GONE);
			break;
		case R.id.iv_bottom2:
			choiceSize();
			tv_guide.setVisibility(View.VISIBLE);
			break;
		// After login the picker is closed and getPrice starts the check-price-then-add chain.
		case R.id.iv_bottom3:
			if(MyApplication.getInstance().checkLogin()){
				if(isChoiceLayoutVisible())hideChoiceLayout();
				getPrice();
			}else{
				startActivity(new Intent(GoodsDetailsActivity.this, LoginActivity.class));
			}
			break;
		case R.id.iv_goods_main:
			// Opens the gallery without an index extra, unlike the list click, which passes
			// position+1.
			Intent intent = new Intent(GoodsDetailsActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			startActivity(intent);
			break;
		case R.id.iv_heart:
			if(MyApplication.getInstance().checkLogin()){
				selectCollection();
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.iv_share:
			startActivity(new Intent(GoodsDetailsActivity.this, ShareActivity.class));
			break;
		case R.id.tv_appointment:
			if(MyApplication.getInstance().checkLogin()){
				// Replaces the app-wide shops list with just this product before
				// AppointmentActivity opens with type 1.
				if(goodsId!=-1){
					MyApplication.getInstance().shops.clear();
					ShoppingCar shop = new ShoppingCar();
					shop.setGoodsId(goodsId);
					shop.setName(goodsName);
					shop.setUrl(goodsImg);
					MyApplication.getInstance().shops.add(shop);
					Intent i_intent = new Intent(GoodsDetailsActivity.this, AppointmentActivity.class);
					i_intent.putExtra("type", 1);
					startActivity(i_intent);
				}
			}else{
				startActivity(new Intent(GoodsDetailsActivity.this, LoginActivity.class));
			}
			break;
		case R.id.tv_more_comment:
			//跳转到评论页面
			if(listComment==null||listComment.size()==0)break;
			Intent i_intent = new Intent(GoodsDetailsActivity.this, CommentActivity.class);
			i_intent.putExtra("id", goodsId);
			i_intent.putExtra("comment_type", 0);
			startActivity(i_intent);
			break;
		case R.id.view_top:
			// view_top is shown together with the panel, so tapping it closes the panel.
			hideChoiceLayout();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
			if(MyApplication.getInstance().checkLogin()){
				startActivity(new Intent(GoodsDetailsActivity.this, ShoppingCarActivity.class));
			}else{
				startActivity(new Intent(GoodsDetailsActivity.this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the size picker. If it is already open it closes. Otherwise it loads listSize into
	 * the shared adapter, re-marks selectedSize, sets the title and shows the panel. Switching
	 * straight from the material picker only changes currentIndex.
	 */
	private void choiceSize() {
		if(currentIndex==1){
			hideChoiceLayout();
		}else{
			if(listSize!=null&&listSize.size()>0){
				choiceAdapter.setData(listSize);
				// Marks the stored size as selected by matching its position among the adapter's
				// selection keys.
				for(int key:choiceAdapter.getSelected().keySet()){
					if(selectedSize==key){
						choiceAdapter.getSelected().put(key, true);
					}
				}
				gv_choice.setAdapter(choiceAdapter);
			}else{
				// With no sizes the grid is emptied, so stale material options do not stay
				// visible.
				choiceAdapter.setData(new ArrayList<ShopSizeOrCaizhi>());
				choiceAdapter.notifyDataSetChanged();
			}
			tv_choice_title.setText("选择尺码");
			showChoiceLayout();
			// Set after showChoiceLayout, so grid taps from now on apply to size.
			currentIndex = 1;
		}
	}

	/**
	 * Mirror of choiceSize for materials: it toggles the panel, loads listCaizhi, restores
	 * selectedCaizhi and sets currentIndex to 0.
	 */
	private void choiceCaizhi() {
		if(currentIndex==0){
			hideChoiceLayout();
		}else{
			if(listCaizhi!=null&&listCaizhi.size()>0){
				choiceAdapter.setData(listCaizhi);
				for(int key:choiceAdapter.getSelected().keySet()){
					if(selectedCaizhi==key){
						choiceAdapter.getSelected().put(key, true);
					}
				}
				gv_choice.setAdapter(choiceAdapter);
			}else{
				choiceAdapter.setData(new ArrayList<ShopSizeOrCaizhi>());
				choiceAdapter.notifyDataSetChanged();
			}
			tv_choice_title.setText("选择材质");
			showChoiceLayout();
			currentIndex = 0;
		}
	}

	/**
	 * Posts the cart entry: user, goods, material and size names, and the price just fetched. It
	 * assumes both selections are valid positions, which getPrice, its only caller, checks first.
	 */
	private void addToShopCar() {
		// A user id of -1 sends nothing.
		if(MyApplication.getInstance().getUserID()!=-1){
			Map<String,String> params = new HashMap<String, String>();
			params.put("user_id", MyApplication.getInstance().getUserID()+"");
			params.put("goods_id", goodsId+"");
			params.put("goods_material", listCaizhi.get(selectedCaizhi).getName()+"");
			params.put("goods_price", price+"");
			params.put("goods_size", listSize.get(selectedSize).getName()+"");
			OkHttpClientManager.postAsyn(HttpUrl.JIACARTAPI, new ResultCallback<String>() {
				
				@Override
				public void onResponse(String response) {
					Log.d("rsult", response);
					try {
						JSONObject object = new JSONObject(response);
						
						// Whatever the outcome, the server's "msg" text is shown as a toast.
						MyToast.showToastShort(GoodsDetailsActivity.this, object.optString("msg"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					MyToast.showToastShort(GoodsDetailsActivity.this, "网络连接失败,请重试!");
				}
			}, params);
		}
	}

	/**
	 * Checks that a material and a size are chosen, then asks the server for that combination's
	 * price by their ids. A positive price leads on to addToShopCar; otherwise the server's
	 * message is shown.
	 */
	private void getPrice() {
		if(selectedCaizhi==-1){
			MyToast.showToastShort(this, "请选择材质");
			return;
		}
		if(selectedSize==-1)
		{
			MyToast.showToastShort(this, "请选择尺码");
			return;
		}
		String url = HttpUrl.GOODPRICEAPI+"?goods_size_id="+listSize.get(selectedSize).getId()+
				"&goods_material_id="+listCaizhi.get(selectedCaizhi).getId()+
				"&goods_id="+goodsId;
		OkHttpClientManager.getAsyn(url, new ResultCallback<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.d("result", response);
				try {
					JSONObject object = new JSONObject(response);
					// optInt gives 0 when "price" is missing, which takes the message branch.
					price = object.optInt("price");
					if(price>0){
						addToShopCar();
					}else{
						MyToast.showToastShort(GoodsDetailsActivity.this, object.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				MyToast.showToastShort(GoodsDetailsActivity.this, "网络连接失败,请重试!");
			}
		});
	}

	/**
	 * Sends the same request whether collecting or uncollecting. The icon and isLove change only
	 * when "result" is "ok" in either case, so a failed request leaves the heart as it was.
	 */
	private void selectCollection() {
		if(MyApplication.getInstance().getUserID()!=-1){
			OkHttpClientManager.getAsyn(HttpUrl.COLLECTIONAPI+"?user_id="+MyApplication.getInstance().getUserID()+
					"&goods_id="+goodsId, new ResultCallback<String>() {
				
				@Override
				public void onResponse(String response) {
					Log.d("result", response);
					try {
						JSONObject object = new JSONObject(response);
						if(object!=null&&(object.optString("result").equals("ok")||object.optString("result").equals("OK"))){
							MyToast.showToastShort(GoodsDetailsActivity.this,object.optString("msg"));
							// The icon follows the old value of isLove, and then the flag is
							// flipped.
							if(isLove){
								iv_heart.setImageResource(R.drawable.collection_normal);
							}else{
								iv_heart.setImageResource(R.drawable.collection_selected);
							}
							isLove = !isLove;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					
				}
			});
		}
	}
/**
 * 获取评论
 */
	private void getComment() {
		// Requests comments for this goods id with comment_type 0, the same endpoint and type that
		// replyComment posts to.
		Map<String,String> params = new HashMap<String, String>();
		params.put("id_value", goodsId+"");
		params.put("comment_type", "0");
		OkHttpClientManager.postAsyn(HttpUrl.COMMENTAPI, new ResultCallback<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.d("result", response);
				try {
					JSONObject object = new JSONObject(response);
					// The list is reset before the result check, so a false result leaves it empty
					// and returns before any adapter is attached.
					listComment = new ArrayList<Comment>();
					boolean result = object.optBoolean("result");
						if(!result)return;
						JSONArray array = object.optJSONArray("data");
						int size = array.length();
						// Shows at most two comments; a response with 5 displays the first 2, and
						// the rest are reached through the more-comments link.
						if(size>2) size = 2;
						for (int i = 0; i < size; i++) {
							JSONObject obj = array.optJSONObject(i);
							Comment comment = new Comment();
							comment.setAppendComment(obj.optString("append_comment"));
							comment.setCaizhi(obj.optString("goods_caizhi"));
							comment.setCommentContent(obj.optString("content"));
							comment.setCommentTime(obj.optString("add_time"));
							comment.setHeadUrl(obj.optString("stylist_img"));
							comment.setId(obj.optInt("comment_id"));
							comment.setName(obj.optString("user_name"));
							comment.setSize(obj.optString("goods_size"));
							comment.setStyle(obj.optString("goods_style"));
							comment.setuName(obj.optString("uname"));
							comment.setUserId(obj.optString("uid"));
							JSONArray imgsArray = obj.optJSONArray("image_path");
							// Comments without images keep whatever default Comment holds for its
							// image array.
							if(imgsArray!=null&&imgsArray.length()>0){
								String[] imgs =new String[imgsArray.length()];
								for (int j = 0; j < imgsArray.length(); j++) {
									imgs[j] = imgsArray.optString(j);
									Log.d("imgs", "j==>"+imgs[j]);
								}
								comment.setCommentImgs(imgs);
							}
							
							listComment.add(comment);
						}
					// The more-comments link becomes clickable only when at least one comment
					// loaded; onClick checks the list again.
					if(listComment.size()>0){
						tv_more_comment.setText("查看所有评论");
						tv_more_comment.setClickable(true);
					}
					adapterComment.setData(listComment);
					lv_comment.setAdapter(adapterComment);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				
			}
		}, params);
	}
	
	/**
	 * Posts a reply under this product addressed to the given comment's author. It sends that
	 * author's uname as user_name and their uid as atuser_id, then shows the response's "data"
	 * field as a toast.
	 */
	public void replyComment(String commentStr,Comment comment){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", MyApplication.getInstance().getUserID()+"");
		params.put("id_value", goodsId+"");
		params.put("content", commentStr);
		params.put("user_name",comment.getuName()+"");
		params.put("comment_type", "0");
		params.put("atuser_id", comment.getUserId());
		OkHttpClientManager.postAsyn(HttpUrl.COMMENTAPI, new ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("result", response);
				try {
					JSONObject object = new JSONObject(response);
					object.optBoolean("result");
					MyToast.showToastShort(GoodsDetailsActivity.this, object.optString("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				
			}
		}, params);
	}
	
	/**
	 * view_top is shown with the panel so a tap outside closes it through onClick.
	 */
	public void showChoiceLayout(){
		layout_choice.setVisibility(View.VISIBLE);
		view_top.setVisibility(View.VISIBLE);
	}
	
	public void hideChoiceLayout(){
		// Resetting currentIndex is what makes grid taps ignored and lets either picker reopen.
		currentIndex = -1;
		layout_choice.setVisibility(View.GONE);
		view_top.setVisibility(View.GONE);
	}
	@Override
	public void onBackPressed() {
		if(isChoiceLayoutVisible()){
			hideChoiceLayout();
		}else{
			if(layout_bottom_reply.getVisibility()==View.VISIBLE){
				layout_bottom_reply.setVisibility(View.GONE);
				layout_three.setVisibility(View.VISIBLE);
			}else{
				super.onBackPressed();
			}
		}
	}
	
	private boolean isChoiceLayoutVisible(){
		return layout_choice.getVisibility()==View.VISIBLE?true:false;
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().activityList.remove(this);
		super.onDestroy();
	}

}
