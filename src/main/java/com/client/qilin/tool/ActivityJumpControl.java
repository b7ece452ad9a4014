/*
 * Process-wide navigation helper: one shared instance remembers an owner activity, and every goto
 * method starts its screen from that owner. The instance also keeps a list of registered
 * activities that can be finished together. Call getInstance with the current activity before any
 * goto method, because each later call only swaps the owner. Every goto builds an explicit Intent
 * to one screen, adds FLAG_ACTIVITY_CLEAR_TOP and passes any arguments as String extras under
 * fixed keys. The activity list grows only through pushActivity and shrinks through popActivity or
 * popAllActivity.
 */
package com.client.qilin.tool;

import android.app.Activity;
import android.content.Intent;

import com.client.qilin.activity.DangqianDJOrdersActivity;
import com.client.qilin.activity.DangqianPTOrdersActivity;
import com.client.qilin.activity.DangqianZCOrdersActivity;
import com.client.qilin.activity.DriverMessActivity;
import com.client.qilin.activity.FeedBackActivity;
import com.client.qilin.activity.GuanyuwmActivity;
import com.client.qilin.activity.LoginActivity;
import com.client.qilin.activity.MainActivity;
import com.client.qilin.activity.MessageDetailsActivity;
import com.client.qilin.activity.ModifyContactActivity;
import com.client.qilin.activity.MyCouponActivity;
import com.client.qilin.activity.MyMessageActivity;
import com.client.qilin.activity.MyOrderActivity;
import com.client.qilin.activity.MyOrderDJActivity;
import com.client.qilin.activity.MyOrderPTActivity;
import com.client.qilin.activity.MyOrderPTMessActivity;
import com.client.qilin.activity.MyOrderWpjActivity;
import com.client.qilin.activity.MyOrderYpjActivity;
import com.client.qilin.activity.MyOrderZCActivity;
import com.client.qilin.activity.MyPriceActivity;
import com.client.qilin.activity.MyPriceDJActivity;
import com.client.qilin.activity.MyPricePTActivity;
import com.client.qilin.activity.MyPriceZCActivity;
import com.client.qilin.activity.OnlinePayDJActivity;
import com.client.qilin.activity.OnlinePayPTActivity;
import com.client.qilin.activity.OnlinePayZCActivity;
import com.client.qilin.activity.PTBWBActivity;
import com.client.qilin.activity.PTBWMActivity;
import com.client.qilin.activity.PTBWSActivity;
import com.client.qilin.activity.PTDPDActivity;
import com.client.qilin.activity.RankActivity;
import com.client.qilin.activity.RechargeActivity;
import com.client.qilin.activity.WaitingDriverActivity;
import com.client.qilin.activity.WaitingKnightActivity;
import com.client.qilin.activity.WaitingSpecialActivity;
import com.client.qilin.activity.XieyiActivity;
import com.client.qilin.activity.XieyiDJActivity;
import com.client.qilin.activity.XieyiPTActivity;
import com.client.qilin.activity.XieyiZCActivity;

import java.util.ArrayList;

public class ActivityJumpControl {
	/**
	 * The single shared instance, created lazily by getInstance; nothing in this class resets it.
	 */
	private static ActivityJumpControl mInstance = null;
	/**
	 * Activities registered through pushActivity, kept in push order; popAllActivity works from
	 * the end of this list.
	 */
	private ArrayList<Activity> mArrayList = null;
	/**
	 * The activity used as Context and launcher by every goto method; each getInstance call
	 * replaces it.
	 */
	private Activity mOwner = null;

	private ActivityJumpControl(Activity owner) {
		mArrayList = new ArrayList<Activity>();
		mOwner = owner;
	}

	/**
	 * The first call creates the instance with this owner. Later calls keep the same instance and
	 * its activity list but repoint mOwner, so the most recent caller becomes the launcher. For
	 * example, if A calls getInstance and then B does, a following gotoMainActivity starts from B.
	 */
	public static ActivityJumpControl getInstance(Activity owner) {
		if (null == mInstance) {
			mInstance = new ActivityJumpControl(owner);
		} else {
			mInstance.mOwner = owner;
		}
		return mInstance;
	}

	/**
	 * There is no duplicate check: pushing the same activity twice stores it twice, and it then
	 * takes two pops to remove it.
	 */
	public void pushActivity(Activity activity) {
		mArrayList.add(activity);
	}

	/**
	 * ArrayList.remove(Object) drops only the first matching entry and does nothing if the
	 * activity is absent.
	 */
	public void popActivity(Activity activity) {
		mArrayList.remove(activity);
	}

	/**
	 * Finishes activities from the most recently pushed to the oldest. Each pass removes one
	 * entry, so the loop ends once the list is empty; an activity pushed twice is finished twice.
	 */
	public void popAllActivity() {
		while (mArrayList.size() > 0) {
			Activity ac = mArrayList.get(mArrayList.size() - 1);
			ac.finish();
			popActivity(ac);
		}
	}

	/**
	 * With CLEAR_TOP, if the target is already in the task, the activities above it are finished
	 * before it comes to the top. Every launcher in this class sets the same flag.
	 */
	public void gotoMainActivity() {
		Intent intent = new Intent(mOwner, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	/**
	 * Same launch pattern for the login screen, with no extras.
	 */
	public void gotoLoginActivity() {
		Intent intent = new Intent(mOwner, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	/**
	 * All five values, coordinates included, are passed as Strings under keys that equal the
	 * parameter names.
	 */
	public void gotoDriverMessActivity(String drivermess, String latitude,
			String longitude, String address, String phone) {
		Intent intent = new Intent(mOwner, DriverMessActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("drivermess", drivermess);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("address", address);
		intent.putExtra("phone", phone);
		mOwner.startActivity(intent);
	}

	public void gotoModifyContactActivity() {
		Intent intent = new Intent(mOwner, ModifyContactActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	/**
	 * The caller's type string is forwarded unchanged under the key "type".
	 */
	public void gotoDangqianDJOrdersActivity(String type) {
		Intent intent = new Intent(mOwner, DangqianDJOrdersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", type);
		mOwner.startActivity(intent);
	}

	/**
	 * The PT and ZC current-order screens are launched without extras, unlike the DJ one above.
	 */
	public void gotoDangqianPTOrdersActivity() {
		Intent intent = new Intent(mOwner, DangqianPTOrdersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoDangqianZCOrdersActivity() {
		Intent intent = new Intent(mOwner, DangqianZCOrdersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	/**
	 * order_id and driver_id are forwarded under keys of the same names; the PT and ZC variants
	 * below do the same for their own screens.
	 */
	public void gotoOnlinePayDJActivity(String order_id, String driver_id) {
		Intent intent = new Intent(mOwner, OnlinePayDJActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("order_id", order_id);
		intent.putExtra("driver_id", driver_id);
		mOwner.startActivity(intent);
	}

	public void gotoOnlinePayPTActivity(String order_id, String driver_id) {
		Intent intent = new Intent(mOwner, OnlinePayPTActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("order_id", order_id);
		intent.putExtra("driver_id", driver_id);
		mOwner.startActivity(intent);
	}

	public void gotoOnlinePayZCActivity(String order_id, String driver_id) {
		Intent intent = new Intent(mOwner, OnlinePayZCActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("order_id", order_id);
		intent.putExtra("driver_id", driver_id);
		mOwner.startActivity(intent);
	}

	/**
	 * Each of the three waiting screens receives only order_id.
	 */
	public void gotoWaitingDriverActivity(String order_id) {
		Intent intent = new Intent(mOwner, WaitingDriverActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("order_id", order_id);
		mOwner.startActivity(intent);
	}

	public void gotoWaitingKnightActivity(String order_id) {
		Intent intent = new Intent(mOwner, WaitingKnightActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("order_id", order_id);
		mOwner.startActivity(intent);
	}

	public void gotoWaitingSpecialActivity(String order_id) {
		Intent intent = new Intent(mOwner, WaitingSpecialActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("order_id", order_id);
		mOwner.startActivity(intent);
	}

	/**
	 * This launcher and the next three take no arguments and add no extras.
	 */
	public void gotoPTBWMActivity() {
		Intent intent = new Intent(mOwner, PTBWMActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoPTBWSActivity() {
		Intent intent = new Intent(mOwner, PTBWSActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoPTDPDActivity() {
		Intent intent = new Intent(mOwner, PTDPDActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoPTBWBActivity() {
		Intent intent = new Intent(mOwner, PTBWBActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoMyMessageActivity() {
		Intent intent = new Intent(mOwner, MyMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	/**
	 * The message details travel as a single String under "messagedet".
	 */
	public void gotoMessageDetailsActivity(String messagedet) {
		Intent intent = new Intent(mOwner, MessageDetailsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("messagedet", messagedet);
		mOwner.startActivity(intent);
	}

	/**
	 * This price screen and the three after it are launched without extras.
	 */
	public void gotoMyPriceActivity() {
		Intent intent = new Intent(mOwner, MyPriceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoMyPriceDJActivity() {
		Intent intent = new Intent(mOwner, MyPriceDJActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoMyPricePTActivity() {
		Intent intent = new Intent(mOwner, MyPricePTActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoMyPriceZCActivity() {
		Intent intent = new Intent(mOwner, MyPriceZCActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoRechargeActivity() {
		Intent intent = new Intent(mOwner, RechargeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	/**
	 * Unlike the other launchers, this one adds a fixed extra: "type" is always "menu" rather than
	 * a value from the caller.
	 */
	public void gotoMyCouponActivity() {
		Intent intent = new Intent(mOwner, MyCouponActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", "menu");
		mOwner.startActivity(intent);
	}

	/**
	 * This order list screen and its DJ, PT and ZC variants take no extras.
	 */
	public void gotoMyOrderActivity() {
		Intent intent = new Intent(mOwner, MyOrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoMyOrderDJActivity() {
		Intent intent = new Intent(mOwner, MyOrderDJActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoMyOrderPTActivity() {
		Intent intent = new Intent(mOwner, MyOrderPTActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoMyOrderZCActivity() {
		Intent intent = new Intent(mOwner, MyOrderZCActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	/**
	 * This launcher and the next two pass one String under "ordermess" and differ only in the
	 * target screen.
	 */
	public void gotoMyOrderPTMessActivity(String ordermess) {
		Intent intent = new Intent(mOwner, MyOrderPTMessActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ordermess", ordermess);
		mOwner.startActivity(intent);
	}

	public void gotoMyOrderYpjActivity(String ordermess) {
		Intent intent = new Intent(mOwner, MyOrderYpjActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ordermess", ordermess);
		mOwner.startActivity(intent);
	}

	public void gotoMyOrderWpjActivity(String ordermess) {
		Intent intent = new Intent(mOwner, MyOrderWpjActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ordermess", ordermess);
		mOwner.startActivity(intent);
	}

	/**
	 * From here to the end, every launcher follows the plain pattern: explicit Intent, CLEAR_TOP,
	 * no extras.
	 */
	public void gotoFeedBackActivity() {
		Intent intent = new Intent(mOwner, FeedBackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	/**
	 * The four Xieyi screens are launched the same way; only the target class differs.
	 */
	public void gotoXieyiActivity() {
		Intent intent = new Intent(mOwner, XieyiActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoXieyiDJActivity() {
		Intent intent = new Intent(mOwner, XieyiDJActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoXieyiPTActivity() {
		Intent intent = new Intent(mOwner, XieyiPTActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoXieyiZCActivity() {
		Intent intent = new Intent(mOwner, XieyiZCActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoRankActivity() {
		Intent intent = new Intent(mOwner, RankActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}

	public void gotoGuanyuwmActivity() {
		Intent intent = new Intent(mOwner, GuanyuwmActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(intent);
	}
}
