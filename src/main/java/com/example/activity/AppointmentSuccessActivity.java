/*
 * Shows the confirmation for a store visit or pickup: a photo loaded from the url passed in, one
 * line per item in the shared shop list, the time taken from MyApplication.time, and a fixed
 * pickup address and phone. The intent's "type" chooses between plain item names (1) and names
 * followed by material and size (2), and sets the matching heading label. The finish button only
 * closes the screen.
 */
package com.example.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnoria.zhubao.R;

@SuppressLint("ResourceAsColor")
public class AppointmentSuccessActivity extends Activity implements View.OnClickListener{

	private TextView tv_time,tv_finish,tv_address,tv_1;
	private LinearLayout layout_title;
	private String url;
	private ImageView iv_goods_photo;
	private RelativeLayout layout_content;
	//1。预约到店 2。预约取件
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentsuccess);
		// Defaults to 1 when the caller omits the extra.
		type = getIntent().getIntExtra("type", 1);
		url = getIntent().getStringExtra("url");
		init();
	}
	
	private void init(){
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		
		iv_goods_photo = (ImageView) findViewById(R.id.iv_goods_photo);
		LayoutParams params = iv_goods_photo.getLayoutParams();
		// Photo height is half the screen width from MyApplication.getWidth, e.g. width 1080 gives
		// 540; the width itself comes from the layout.
		params.height = (int) (MyApplication.getInstance().getWidth(this)*0.5);
		iv_goods_photo.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(url, iv_goods_photo);
		
		layout_content = (RelativeLayout) findViewById(R.id.layout_content);
		LayoutParams layoutParams = layout_content.getLayoutParams();
		// The content box is 60% of the screen height and two thirds of its width, e.g. 1920 by
		// 1080 gives 1152 tall and 720 wide; the integer division truncates any remainder.
		layoutParams.height = (int) (MyApplication.getInstance().getHeight(this)*0.6);
		layoutParams.width = MyApplication.getInstance().getWidth(this)*2/3;
		layout_content.setLayoutParams(layoutParams);
		
		layout_title = (LinearLayout) findViewById(R.id.layout_title);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		// One TextView per shop item, appended to layout_title in list order and built from
		// whatever the shared list holds when this screen opens.
		for(int i=0;i<MyApplication.getInstance().shops.size();i++){
			TextView tv = new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			if(type==2){
				// For pickup, the item name is shown in dark gray and then " getCaiZhi|getSize" in
				// light gray; e.g. values "A", "B" and "12" render as "A B|12".
				String information = " "+MyApplication.getInstance().shops.get(i).getCaiZhi()+"|"
						+MyApplication.getInstance().shops.get(i).getSize()
						;
				String showMessage1 = "<font color=\""+"#343434"
						+ "\">"
						+ MyApplication.getInstance().shops.get(i).getName()
						+ "</font>";
				String showMessage2 = "<font color=\""+"#D0D0D0"
						+ "\">"
						+ information
						+ "</font>";
				tv.setText(Html.fromHtml(showMessage1+showMessage2));
			}else{
				tv.setText(MyApplication.getInstance().shops.get(i).getName());
			}
			
			// The font tags used for type 2 become color spans, which override this default text
			// color for the text they cover.
			tv.setTextColor(getResources().getColor(R.color.text_color_normal));
			layout_title.addView(tv);
		}
		
		// The time shown is whatever AppointmentActivity stored when the user confirmed.
		tv_time.setText("预约时间：\n"+MyApplication.getInstance().time);
		tv_address.setText("取件地址：\n示例市示范区样板路1号\n联系电话：\n400-000-0000");
		
		// Type values other than 1 and 2 keep the layout's label text.
		if(type==1){
			tv_1.setText("线下体验");
		}else if(type==2){
			tv_1.setText("线下自取");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			finish();
			break;
		default:
			break;
		}
	}
}
