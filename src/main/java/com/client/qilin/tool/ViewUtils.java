/*
 * Turns server values into what the screen shows: a star rating into a star image, order status
 * codes into display labels for the driver and PT flows, a driver record into an inflated map
 * marker view, and a distance plus a car price rule into a whole-number fare. The methods are
 * static and share no state. The marker builder reuses the star method by turning the rating into
 * a string first.
 */
package com.client.qilin.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.qilin.R;
import com.client.qilin.entity.DriversInfo;
import com.client.qilin.entity.PriceZc;
import com.client.qilin.view.RoundedImageView;

public class ViewUtils
{

	private static final String Tag="ViewUtils";
//等级控制
	public static void getXingji(ImageView image,String start){
		// A value that fails to parse, including null or "4.5", leaves this at 5 and shows five
		// stars, while a parsed number outside 0 to 5, such as "7" or "-1", falls to the zero-star
		// image.
		int istar=5;
		try {
			istar=Integer.parseInt(start);
		}catch (Exception e){
			e.printStackTrace();
		}
		switch (istar){
			case 0:
				image.setImageResource(R.mipmap.xing0);
				break;
			case 1:
				image.setImageResource(R.mipmap.xing1);
				break;
			case 2:
				image.setImageResource(R.mipmap.xing2);
				break;
			case 3:
				image.setImageResource(R.mipmap.xing3);
				break;
			case 4:
				image.setImageResource(R.mipmap.xing4);
				break;
			case 5:
				image.setImageResource(R.mipmap.xing5);
				break;
			default:
				image.setImageResource(R.mipmap.xing0);
				break;
		}
	}
	public static String getOrderStutus(String statu){
		String status="已完成";
		// The parse is unguarded, so a null or non-numeric code throws to the caller; any number
		// outside 0 to 8, for example "9", keeps the default completed label.
		switch (Integer.parseInt(statu)){
			case 0:
				status="无司机接单";
				break;
			case 1:
				status="正在下单";
				break;
			case 2:
				status="司机已接单";
				break;
			case 3:
				status="司机取消订单";
				break;
			case 4:
				status="客户取消订单";
				break;
			case 5:
				status="司机开始等待";
				break;
			case 6:
				status="行驶中";
				break;
			case 7:
				status="服务结束";
				break;
			case 8:
				status="支付完成";
				break;
		}
		return status;
	}
	public static String getDjOrderStatus(String status){
		String order_status = "";

		// Calling equals on the argument means a null status throws; a status matching none of the
		// constants returns an empty string. Both cancel codes give the same label, and service
		// done and completed both give the to-pay label.
		if(status.equals(Constants.ORDER_STATUS_DRIVER_CONFIRMED)){
			order_status = "等待司机";
		}else if(status.equals(Constants.ORDER_STATUS_DRIVER_CANCEL)){
			order_status = "代驾取消";
		}else if(status.equals(Constants.ORDER_STATUS_CUSTOMER_CANCEL)){
			order_status = "代驾取消";
		}else if(status.equals(Constants.ORDER_STATUS_ON_SITE_WAITING)){
			order_status =   "司机到达";
		}else if(status.equals(Constants.ORDER_STATUS_SERVICE_START)){
			order_status =   "行驶中";
		}else if(status.equals(Constants.ORDER_STATUS_SERVICE_DONE)){
			order_status =   "待支付";
		}else if(status.equals(Constants.ORDER_STATUS_COMPLETED)){
			order_status =   "待支付";
		}else if(status.equals(Constants.ORDER_STATUS_WAITING)){
			order_status =   "等待应答";
		}
		return order_status;
	}
	public static String getPtOrderStutus(String statu){
		String status="已完成";
		// Codes 0 to 10 each map to a label; code 10 and any unlisted number give the same
		// completed label, and a non-numeric code throws from the parse.
		switch (Integer.parseInt(statu)){
			case 0:
				status="无配送员接单";
				break;
			case 1:
				status="正在下单";
				break;
			case 2:
				status="配送员已接单";
				break;
			case 3:
				status="配送员取消订单";
				break;
			case 4:
				status="客户取消订单";
				break;
			case 5:
				status="后台取消订单";
				break;
			case 6:
				status="配送员确认金额";
				break;
			case 7:
				status="客户支付金额";
				break;
			case 8:
				status="支付完成";
				break;
			case 9:
				status="订单将完结";
				break;
			case 10:
				status="已完成";
				break;
		}
		return status;
	}


	/**
	 * 地图覆盖物
	 * @param context 上下文
	 * @param baseDrivers 司机信息
	 * @param isTuiJian 是否显示推荐标记
	 * @return 覆盖物视图
	 */
	public static View createOverlayView(Context context, DriversInfo baseDrivers, boolean isTuiJian){
		// Inflated with no parent, so the view stands alone for use as a map marker; if any lookup
		// or setter below throws, the error is printed and the partly filled view is still
		// returned.
		View view=LayoutInflater.from(context).inflate(R.layout.mapoverlay_driver_view, null);
		try{
			RoundedImageView headImage=(RoundedImageView) view.findViewById(R.id.mapoverlay_head);
			TextView mapoverlay_name=(TextView) view.findViewById(R.id.mapoverlay_name);
			ImageView mapoverlay_xing_img=(ImageView) view.findViewById(R.id.mapoverlay_xing_img);
			TextView advice_driver=(TextView) view.findViewById(R.id.mapoverlay_advice);
			// The recommendation label is only ever made visible here, never hidden, so without
			// the flag it keeps the visibility set in the layout.
			if(isTuiJian){
				advice_driver.setVisibility(TextView.VISIBLE);
			}
			mapoverlay_name.setText(baseDrivers.getName());
			ViewUtils.getXingji(mapoverlay_xing_img, baseDrivers.getStars()+"");
		}catch (Exception e){
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 按起步价和超出起步里程的计价单位计算费用
	 * @param distence 里程
	 * @param price 计价规则
	 * @return 费用，出错时为-1
	 */
	public static Integer getDriverMonery(Double distence, PriceZc price) {
		try {

			// Any null or non-numeric rule field, or a null distance, throws inside the try and
			// the method returns -1.
			Double basic_distance = Double.parseDouble(price.getBasic_distance());
			Double pice = Double.parseDouble(price.getPrice());
			Double unit_price_out_of_basic = Double.parseDouble(price.getUnit_price_out_of_basic());
			Double unit_distance_out_of_basic = Double.parseDouble(price.getUnit_distance_out_of_basic());

			Double distance_out_of_basic = 0.0,money_count;
			int i=0;

			if(distence-basic_distance>0){
				distance_out_of_basic=(distence-basic_distance);
			}else{
				distance_out_of_basic=0.0;
			}
			// Extra distance is billed in whole units rounded up. Example: basic distance 3, price
			// 10, unit distance 1, unit price 2 and distance 5.5 give 2.5 extra, 3 units, 6 extra
			// and a fare of 16.
			if((distance_out_of_basic%unit_distance_out_of_basic)==0) {
				 i =(int)(distance_out_of_basic/ unit_distance_out_of_basic);
			}else{
				 i =(int)(distance_out_of_basic/ unit_distance_out_of_basic)+1;
			}
			money_count = i*unit_price_out_of_basic;

			// The int cast drops any fraction of the total, so 10.8 becomes 10 rather than 11.
			return (int)(pice+money_count);
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}
	}
}
