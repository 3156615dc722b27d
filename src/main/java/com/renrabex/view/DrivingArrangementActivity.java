/*
 * Lets the user choose how transport is arranged from three radio options and hands the chosen
 * label back to the caller. initTitle wires cancel and confirm to onClick. initView binds the
 * group, registers the listener that copies the checked button's text into carservice, then checks
 * self-driving so that field is filled from the start. Confirm returns carservice under the
 * "carservice" extra with RESULT_OK.
 */
package com.renrabex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrabex.R;

/**
 * 用车安排Activity
 */
public class DrivingArrangementActivity extends SubBaseActivity implements
        View.OnClickListener {
    RadioGroup drivingGroup;
    RadioButton forNumButton;
    RadioButton selfdrivingButton;
    RadioButton selfarrangementButton;
    /**
     * Label of the checked option; only the group listener writes it.
     */
    String carservice;

    ImageView cancel;
    ImageView confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivingarrangement);
        initTitle();
        initView();
    }

    private void initTitle() {
        cancel = (ImageView) findViewById(R.id.drivingarrangement_cancel);
        cancel.setOnClickListener(this);
        confirm = (ImageView) findViewById(R.id.drivingarrangement_confirm);
        confirm.setOnClickListener(this);
    }

    private void initView() {
        drivingGroup = (RadioGroup) findViewById(R.id.drivingarrangement_groupbody);
        forNumButton = (RadioButton) findViewById(R.id.drivingarrangement_fornum);
        selfdrivingButton = (RadioButton) findViewById(R.id.drivingarrangement_selfdriving);
        selfarrangementButton = (RadioButton) findViewById(R.id.drivingarrangement_selfarrangement);
        drivingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.drivingarrangement_fornum) {
                    carservice = forNumButton.getText().toString();
                } else if (checkedId == R.id.drivingarrangement_selfdriving) {
                    carservice = selfdrivingButton.getText().toString();
                } else {
                    carservice = selfarrangementButton.getText().toString();
                }
            }
        });

        // Placed after the listener is set so the resulting check event initializes carservice to
        // the self-driving label.
        selfdrivingButton.setChecked(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.drivingarrangement_cancel:
            // Closes without a result, so the caller sees the default RESULT_CANCELED.
            finish();
            break;
        case R.id.drivingarrangement_confirm:
            Intent intent = new Intent();
            intent.putExtra("carservice", carservice);
            setResult(RESULT_OK, intent);
            finish();
            break;

        default:
            break;
        }
    }

}
