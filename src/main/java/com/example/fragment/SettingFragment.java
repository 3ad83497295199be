/*
 * Builds the personal page from its layout and routes each of four rows to its screen. When
 * checkLogin finds no logged-in user, every row opens the login screen instead.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.activity.FankuiActivity;
import com.example.activity.LoginActivity;
import com.example.activity.MessageActivity;
import com.example.activity.OrdersActivity;
import com.example.activity.PersonalInfoActivity;
import com.example.main.MyApplication;
import com.jalnoria.zhubao.R;

/**
 * The personal page, fourth tab. Each row asks for a login first.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_setting, null);
		view.findViewById(R.id.tv_personal).setOnClickListener(this);
		view.findViewById(R.id.tv_order).setOnClickListener(this);
		view.findViewById(R.id.tv_msg).setOnClickListener(this);
		view.findViewById(R.id.yijian).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Login is the default target, so without a login, or for an id not in the switch, the tap
		// opens the login screen.
		Class<?> target = LoginActivity.class;
		// Read at each tap, so a login or logout made elsewhere takes effect without rebuilding
		// the page.
		if (MyApplication.getInstance().checkLogin()) {
			switch (v.getId()) {
			case R.id.tv_personal:
				target = PersonalInfoActivity.class;
				break;
			case R.id.tv_order:
				target = OrdersActivity.class;
				break;
			case R.id.tv_msg:
				target = MessageActivity.class;
				break;
			case R.id.yijian:
				target = FankuiActivity.class;
				break;
			}
		}
		startActivity(new Intent(getActivity(), target));
	}
}
