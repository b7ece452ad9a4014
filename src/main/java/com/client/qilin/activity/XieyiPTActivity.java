/*
 * Shows the fixed errand-service agreement. onCreate registers the activity, inflates the layout,
 * and findview sets the back button and puts all ten clauses into one text view as a single
 * string. The back button is the only action.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;

/**
 * @Description: 跑腿服务协议展示界面
 */
public class XieyiPTActivity extends BaseActivity implements View.OnClickListener{
    private String Tag = "XieyiPTActivity";
    private TextView wtxy_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        // Reuses the xieyiwtxy_activity layout, so the view ids used below carry its wtxy_ prefix.
        setContentView(R.layout.xieyiwtxy_activity);
        findview();
    }
    private void findview() {
        findViewById(R.id.wtxy_back).setOnClickListener(this);
        // The clause text is set in code, so changing the agreement means editing the string below
        // rather than a resource.
        wtxy_tv = (TextView) findViewById(R.id.wtxy_tv);
        // 条款以三个制表符缩进，条款之间空一行
        wtxy_tv.setText("\t\t\t1、本协议适用于示例出行跑腿项目（以下简称跑腿公司）为客户提供的代送、代买、代排队及代办服务。\n\n" +
                "\t\t\t2、客户下单即确认了解本次服务收费标准，并依据收费标准向跑腿公司支付服务费用。\n\n" +
                "\t\t\t3、客户须根据跑腿公司提供的配送员信息核实配送员姓名及电话，如因未经核实将物品交给非跑腿公司派出的人员，所带来的纠纷或损失，跑腿公司不承担责任。\n\n" +
                "\t\t\t4、客户须如实填写物品名称、重量及收发货地址和联系电话。禁止委托运送违禁品、危险品及法律法规禁止流通的物品，配送员有权拒绝此类订单；因客户隐瞒物品情况带来的纠纷或损害，由客户自行负责。\n\n" +
                "\t\t\t5、贵重、易碎物品请在下单时注明并自行妥善包装，因包装不当造成的损坏，跑腿公司不承担责任。\n\n" +
                "\t\t\t6、代买服务所需的商品费用由客户承担，以配送员提供的购物凭证为准，与服务费用一并结算。\n\n" +
                "\t\t\t7、配送员接单后，客户取消订单的，已产生的费用由客户承担；配送员取消订单的，跑腿公司将重新为客户派单。\n\n" +
                "\t\t\t8、物品在配送途中发生丢失或损坏，经核实属配送员责任的，由跑腿公司按物品实际价值予以赔偿，最高不超过订单中声明的价值。\n\n" +
                "\t\t\t9、客户没有通过跑腿公司正规渠道下单，私下委托配送员提供服务的，本协议无效。\n\n" +
                "\t\t\t10、客户确认支付即视为本次服务完成，本协议自客户下单时生效。");
    }

    @Override
    public void onClick(View v) {
        // The switch has no default, so clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.wtxy_back:
                finish();
                break;
        }
    }
}
