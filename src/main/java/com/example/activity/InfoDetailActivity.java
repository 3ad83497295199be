/*
 * Shows one news article. onCreate takes artId from the intent and builds the views, then getData
 * fetches the article. The reply fills a header with the title and picture, plus a list of text
 * sections followed by related goods. The heart toggles whether the article is kept in the local
 * DbDao store; isLove starts from that store in init, and the field collection, which saving
 * needs, only exists after the first reply. Share opens ShareActivity, and comment opens
 * CommentActivity for a logged-in user or LoginActivity otherwise.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.InfoDetailisTextAdapter;
import com.example.db.DbDao;
import com.example.main.MyApplication;
import com.example.model.InfoCollection;
import com.example.model.InfoText;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯详情
 */
public class InfoDetailActivity extends Activity implements View.OnClickListener {

	private ViewGroup headView;
	private ImageView iv_info_main;
	private ListView lv_info;
	private ListView lv_content;
	private InfoDetailisTextAdapter textAdapter;
	/**
	 * Set only by getData's reply; the heart handler does nothing while it is null.
	 */
	private InfoCollection collection;
	private TextView tv_title, tv_big_title, tv_love, tv_comment;
	private ImageView iv_back, iv_share, iv_heart, iv_comment;
	private int artId;
	/**
	 * True when the article is in the local store; each heart press flips it after updating the
	 * store.
	 */
	private boolean isLove = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_info_detail);
		// A missing extra gives -1, which is still sent as article_id.
		artId = this.getIntent().getIntExtra("artId", -1);
		init();
		String url = HttpUrl.PAGEDETAILAPI + "?article_id=" + artId;
		getData(url);
	}

	private void init() {
		headView = (ViewGroup) getLayoutInflater().inflate(R.layout.info_details_head, null);

		tv_love = (TextView) findViewById(R.id.tv_love);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("资讯详情");
		tv_big_title = (TextView) headView.findViewById(R.id.tv_big_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_heart = (ImageView) findViewById(R.id.iv_heart);
		iv_heart.setOnClickListener(this);
		// This local shadows the field, so the field stays null until the reply; here it only
		// decides the starting heart state.
		InfoCollection collection = DbDao.getCollection(artId);
		if (collection != null && collection.getArtId() == artId) {
			isLove = true;
			iv_heart.setImageResource(R.drawable.red_heart);
		}
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_comment.setOnClickListener(this);
		iv_info_main = (ImageView) headView.findViewById(R.id.iv_info_main);
		iv_info_main.requestFocus();
		ViewGroup.LayoutParams params = iv_info_main.getLayoutParams();
		// The picture height is two thirds of the width given by MyApplication; for example, 1080
		// gives 720.
		params.height = MyApplication.getInstance().getWidth(this) * 2 / 3;
		iv_info_main.setLayoutParams(params);

		lv_info = (ListView) findViewById(R.id.lv_info);
		lv_content = (ListView) findViewById(R.id.lv_content);
		// The header is added here, before getData sets an adapter on this list.
		lv_content.addHeaderView(headView);

	}

	private void getData(String url) {
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				MyToast.showToastShort(InfoDetailActivity.this, "网络连接失败,请重试!");
			}

			@Override
			public void onResponse(String response) {
				Log.d("Info", response);
				try {
					JSONObject obj = new JSONObject(response);
					// A missing title object leaves collection unset, so the heart keeps doing
					// nothing for this article.
					JSONObject title = obj.optJSONObject("title");
					if (title != null) {
						String titleStr = title.optString("title");
						String imageUrl = title.optString("file_url");
						tv_big_title.setText(titleStr);
						ImageLoader.getInstance().displayImage(imageUrl,
								iv_info_main);

						// Built with the isLove value at this moment; this is the object later
						// saved on a heart press.
						collection = new InfoCollection(imageUrl, titleStr,
								artId, isLove);
					}
					// Sections come first with type 0 and goods follow with type 1, so the adapter
					// can tell the two row kinds apart in one list.
					JSONArray array = obj.optJSONArray("content");
					List<InfoText> list = new ArrayList<InfoText>();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							InfoText text = new InfoText();
							String smallTitle = array.optJSONObject(i).optString("smalltitle");
							String content = array.optJSONObject(i).optString("content");
							text.setUrl(array.optJSONObject(i).optString("article_img"));
							text.setTitle(smallTitle);
							text.setContent(content);
							text.setType(0);
							list.add(text);
						}
					}
					JSONObject jsonObject;
					JSONArray array1 = obj.optJSONArray("goods");
					if (array1 != null && array1.length() > 0) {
						for (int i = 0; i < array1.length(); i++) {
							jsonObject = array1.optJSONObject(i);
							InfoText text = new InfoText();
							String brief = jsonObject.optString("goods_brief");
							String thumb = jsonObject.optString("goods_thumb");
							String goods_name = jsonObject.optString("goods_name");
							String price = jsonObject.optString("shop_price");
							text.setDesignerName(brief);
							text.setUrl(thumb);
							text.setShopName(goods_name);
							text.setId(jsonObject.optInt("goods_id"));
							text.setStylistId(jsonObject.optInt("stylist_id"));
							text.setPrice(price);
							text.setType(1);
							list.add(text);
						}
					}
					// A new adapter replaces the old one on each reply, including the repeat fetch
					// made by a heart press.
					textAdapter = new InfoDetailisTextAdapter(
							InfoDetailActivity.this, list);
					lv_content.setAdapter(textAdapter);
					// optString gives an empty string for a missing key, which is shown as 0; for
					// example, no num1 gives 0评论.
					tv_comment.setText((obj.optString("num1").equals("") ? "0"
							: obj.optString("num1")) + "评论");
					tv_love.setText((obj.optString("wgl").equals("") ? "0"
							: obj.optString("wgl")) + "喜欢");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		case R.id.iv_heart:
			if (collection == null) {
				// the detail has not arrived yet, so there is nothing to keep
				break;
			}
			if (isLove) {
				iv_heart.setImageResource(R.drawable.heart1);
				// The article is looked up again by id, so the stored row is the one deleted.
				InfoCollection collection = DbDao.getCollection(artId);
				if (collection != null) {
					DbDao.deleteCollection(collection);
				}
			} else {
				// Sends the same detail request with wgl=1 and reloads the page from its reply, so
				// the counts and the list are rebuilt.
				String url = HttpUrl.PAGEDETAILAPI + "?article_id=" + artId + "&wgl=1";
				getData(url);
				iv_heart.setImageResource(R.drawable.red_heart);
				// Saved straight away, before the new reply arrives, so the stored object is the
				// one built from the previous reply.
				DbDao.saveCollection(collection);
			}
			isLove = !isLove;
			break;
		case R.id.iv_comment:
			// Commenting needs a login; the article id is passed along with comment_type 1.
			if (MyApplication.getInstance().checkLogin()) {
				Intent intent = new Intent(InfoDetailActivity.this,
						CommentActivity.class);
				intent.putExtra("id", artId);
				intent.putExtra("comment_type", 1);
				startActivity(intent);
			} else {
				startActivity(new Intent(InfoDetailActivity.this,
						LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

}
