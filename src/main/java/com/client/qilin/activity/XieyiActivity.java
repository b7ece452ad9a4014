/*
 * Shows a menu of agreement entries and opens the matching agreement screen through
 * ActivityJumpControl. Only the wdxy_djddll row gets a click listener and stays visible. The other
 * two rows and the zcdd divider are hidden, while the ptdd divider keeps its layout visibility.
 */
package com.client.qilin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.qilin.R;
import com.client.qilin.tool.ActivityJumpControl;
import com.client.qilin.tool.BaseActivity;

public class XieyiActivity extends BaseActivity implements View.OnClickListener
{
    private String Tag = "XieyiActivity";
    private LinearLayout wdxy_djddll, wdxy_ptddll, wdxy_zcddll;
    private TextView wdxy_ptddline, wdxy_zcddline;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityJumpControl.getInstance(activity).pushActivity(activity);
        setContentView(R.layout.xieyi_activity);
        findview();
    }

    private void findview()
    {
        findViewById(R.id.wdxy_back).setOnClickListener(this);
        wdxy_djddll = (LinearLayout)findViewById(R.id.wdxy_djddll);
        wdxy_ptddll = (LinearLayout)findViewById(R.id.wdxy_ptddll);
        wdxy_zcddll = (LinearLayout)findViewById(R.id.wdxy_zcddll);
        wdxy_ptddline = (TextView)findViewById(R.id.wdxy_ptddline);
        wdxy_zcddline = (TextView)findViewById(R.id.wdxy_zcddline);

        // The only agreement row wired to this listener; the hidden rows get none.
        wdxy_djddll.setOnClickListener(this);

        // Hidden rows take no space in the layout because GONE is used rather than INVISIBLE.
        wdxy_ptddll.setVisibility(View.GONE);
        wdxy_zcddline.setVisibility(View.GONE);
        wdxy_zcddll.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.wdxy_back:
                finish();
                break;
            case R.id.wdxy_djddll:
                // Each case delegates navigation to ActivityJumpControl rather than building an
                // Intent here.
                ActivityJumpControl.getInstance(activity).gotoXieyiDJActivity();
                break;
            case R.id.wdxy_ptddll:
                ActivityJumpControl.getInstance(activity).gotoXieyiPTActivity();
                break;
            case R.id.wdxy_zcddll:
                ActivityJumpControl.getInstance(activity).gotoXieyiZCActivity();
                break;
            default:
                break;
        }
    }
}
