package com.example.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.fragment.DesignerFragment;
import com.example.fragment.HomeFragment;
import com.example.fragment.OnlineStoreFragment;
import com.example.fragment.SettingFragment;
import com.jalnoria.zhubao.R;

/**
 * The main screen: four tabs, 0 home, 1 online store, 2 designers, 3 the personal page. All four
 * fragments are added at once, so the store receives its filter broadcasts from the start.
 */
public class MainFragmentActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Set in onCreate so other screens can reach changeFragment; it points at the latest instance
	 * created.
	 */
	public static MainFragmentActivity mainActivity;
	private Fragment[] fragments;
	private RadioButton[] radios;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		mainActivity = this;
		// Order must match radios: fragments[i] belongs to radios[i], and index 1 is the store.
		fragments = new Fragment[] { new HomeFragment(), new OnlineStoreFragment(), new DesignerFragment(),
				new SettingFragment() };
		radios = new RadioButton[] { (RadioButton) findViewById(R.id.radio1), (RadioButton) findViewById(R.id.radio2),
				(RadioButton) findViewById(R.id.radio3), (RadioButton) findViewById(R.id.radio4) };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// All four are added in one transaction; onCheckedChanged later only shows and hides them
		// and never re-creates them.
		for (Fragment fragment : fragments) {
			transaction.add(R.id.frame, fragment);
		}
		transaction.commit();
		((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(this);
		// Checked-change alone would miss a tap on the tab that is already selected, so the store
		// tab also gets a click listener.
		radios[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a tap on the store tab while it shows a filter result brings the whole store back
				if (MyApplication.isFilter) {
					sendBroadcast(new Intent(OnlineStoreFragment.ACTION_RESET));
				}
			}
		});
		// Runs after the checked listener is set, so this check reaches onCheckedChanged and hides
		// the other fragments.
		changeFragment(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The pay and designer screens switch tabs while this screen is stopped, after its state
		// was saved.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Tabs are matched by the radio's view id.
			if (radios[i].getId() == checkedId) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commitAllowingStateLoss();
	}

	/** checks tab index, which shows its fragment */
	public void changeFragment(int index) {
		// index must be 0 to 3; other values throw.
		radios[index].setChecked(true);
	}
}
