/*
 * Hosts the main screen: a top bar, three tabs whose content shares one frame, and a side drawer.
 * findview wires the views and then simulates a tap on the first tab, so gotoFragment(0) shows the
 * first fragment at start. Each tab tap builds a fresh fragment, replaces the frame content and
 * lets visandgone mark that tab as selected. The top bar switches between zcviewvis (back arrow)
 * and zcviewgone (avatar), and every tab switch resets it to zcviewgone. onBackPressed closes an
 * open drawer first; otherwise it needs two presses within two seconds before tearing down every
 * activity and the process.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.client.qilin.R;
import com.client.qilin.fragment.DaijiaFragment;
import com.client.qilin.fragment.PaotuiFragment;
import com.client.qilin.fragment.ZhuancheFragment;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;
import com.client.qilin.tool.MyApplication;
import com.client.qilin.view.CustomViewPager;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private String Tag = "MainActivity";
	public boolean isonchoseadd = true;

	public double latitude = 0.0;
	public double longitude = 0.0;
	public double xclatitude = 0.0;
	public double xclongitude = 0.0;
	public String address = "";
	public String endaddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(activity).pushActivity(activity);
		setContentView(R.layout.main_activity);
		isonchoseadd = true;
		findview();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_go_yuan:// 左边圆点
			// The drawer flag changes only here and in onBackPressed, not when the drawer is
			// swiped; onBackPressed asks the drawer itself.
			dlMenuisopen = false;
			dlMenu.closeDrawers();
			break;
		case R.id.btn_to_personal:// 左边头像
			dlMenuisopen = true;
			dlMenu.openDrawer(llMenu);
			break;
		case R.id.main_tab1:// 代驾
			gotoFragment(0);
			break;
		case R.id.main_tab2:// 跑腿
			gotoFragment(1);
			break;
		case R.id.main_tab3:// 专车
			gotoFragment(2);
			break;
		case R.id.btn_back:// 专车返回选地址
			((ZhuancheFragment) zhuancheFragment).clooseview();
			zcviewgone();
			break;
		}
	}

	/**
	 * 找View
	 */
	private ImageView btn_back;
	private DrawerLayout dlMenu;
	private View llContent;
	private View llMenu;
	private TextView home_title;
	private ImageView btn_to_personal;
	private RelativeLayout main_tab1;
	private RelativeLayout main_tab2;
	private RelativeLayout main_tab3;
	private TextView main_daijia_line;// 代驾的tab下划线
	private TextView main_paotui_line;// 跑腿的tab下划线
	private TextView main_zhuanche_line;// 专车的tab下划线

	private void findview() {
		main_tab1 = (RelativeLayout) findViewById(R.id.main_tab1);
		main_tab1.setOnClickListener(this);
		main_daijia_line = (TextView) findViewById(R.id.main_daijia_line);
		main_tab2 = (RelativeLayout) findViewById(R.id.main_tab2);
		main_tab2.setOnClickListener(this);
		main_paotui_line = (TextView) findViewById(R.id.main_paotui_line);
		main_tab3 = (RelativeLayout) findViewById(R.id.main_tab3);
		main_tab3.setOnClickListener(this);
		main_zhuanche_line = (TextView) findViewById(R.id.main_zhuanche_line);
		home_title = (TextView) findViewById(R.id.home_title);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		btn_to_personal = (ImageView) findViewById(R.id.btn_to_personal);
		btn_to_personal.setOnClickListener(this);
		dlMenu = (DrawerLayout) findViewById(R.id.dlMenu);

		llContent = findViewById(R.id.llContent);
		llMenu = findViewById(R.id.llMenu);

		findViewById(R.id.left_go_yuan).setOnClickListener(this);

		// Goes through the same path as a user tap, so the first fragment and its underline are in
		// place before the screen shows.
		onClick(main_tab1);

	}

	/**
	 * 专车时候隐藏
	 */
	public void zcviewvis() {
		home_title.setText(context.getResources().getString(R.string.qrhj));
		btn_to_personal.setVisibility(View.GONE);
		btn_back.setVisibility(View.VISIBLE);
		// The listener is attached here rather than in findview, so the back arrow does nothing
		// until zcviewvis has run at least once.
		btn_back.setOnClickListener(this);
	}

	/**
	 * 专车时候显示
	 */
	public void zcviewgone() {
		home_title.setText(context.getResources().getString(R.string.app_name));
		btn_to_personal.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.GONE);
	}

	private ArrayList<Fragment> fragmentsList;
	private CustomViewPager mPager;
	private Fragment daijiaFragment;// 代驾页面
	private Fragment paotuiFragment;
	private Fragment zhuancheFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	private void initViewPager() {
		daijiaFragment = new DaijiaFragment();
		paotuiFragment = new PaotuiFragment();
		zhuancheFragment = new ZhuancheFragment();
	}

	/**
	 * 显示 fragment
	 */
	public void gotoFragment(int tag) {
		// Resets the top bar first, so leaving the third tab never leaves its back arrow showing.
		zcviewgone();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();

		if (tag == 0) {
			// A new fragment is created on every switch and replace drops the old one, so
			// returning to a tab starts it fresh. A tag outside 0 to 2 commits nothing but still
			// resets the top bar.
			daijiaFragment = new DaijiaFragment();
			transaction.replace(R.id.main_framelayout, daijiaFragment);
			transaction.commit();
			visandgone(main_tab1, main_daijia_line);
		} else if (tag == 1) {
			paotuiFragment = new PaotuiFragment();
			transaction.replace(R.id.main_framelayout, paotuiFragment);
			transaction.commit();
			visandgone(main_tab2, main_paotui_line);
		} else if (tag == 2) {
			zhuancheFragment = new ZhuancheFragment();
			transaction.replace(R.id.main_framelayout, zhuancheFragment);
			transaction.commit();
			visandgone(main_tab3, main_zhuanche_line);
		}
	}

	private boolean dlMenuisopen = false;// 侧滑菜单是否打开了

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 再按一次退出程序
	 */
	private long mExitTime;

	@Override
	public void onBackPressed() {
		if (dlMenu.isDrawerVisible(llMenu)) {
			dlMenu.closeDrawers();
			dlMenuisopen = false;
		} else {
			// mExitTime starts at 0, so the first press always shows the toast. For example,
			// presses at t and t+1500 ms exit, while a second press at t+2500 ms shows the toast
			// again and restarts the window.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Activities are popped and location is stopped before the process is killed.
				ActivityJumpControl.getInstance(activity).popAllActivity();
				// 停止定位
				((MyApplication) activity.getApplication()).stoploc();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	}

	/**
	 * 控制tab
	 */
	private ArrayList<RelativeLayout> list = new ArrayList<RelativeLayout>();
	private ArrayList<TextView> tvlist = new ArrayList<TextView>();

	/**
	 * list and tvlist each hold at most one entry, the previously selected tab and its underline.
	 * The loop resets that pair and removes it; the new pair is then shown, selected, disabled so
	 * a repeat tap is ignored, and stored.
	 */
	private void visandgone(RelativeLayout ll, TextView tv) {
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout l = list.get(i);
			tvlist.get(i).setVisibility(View.INVISIBLE);
			l.setEnabled(true);
			l.setSelected(false);
			list.remove(i);
			tvlist.remove(i);
		}
		tv.setVisibility(View.VISIBLE);
		ll.setSelected(true);
		ll.setEnabled(false);
		list.add(ll);
		tvlist.add(tv);
	}
}
