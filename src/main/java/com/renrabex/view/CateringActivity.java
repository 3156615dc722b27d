/*
 * Lets the user pick one of three meal arrangements and returns the chosen button's label to the
 * calling activity. onCreate wires the title-bar buttons first. It then attaches the radio
 * listener that copies the checked button's text into foodservice, and only after that checks the
 * special option, so foodservice starts filled. Confirm sends that text back under the
 * "foodservice" extra with RESULT_OK; cancel just closes.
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
 * 用餐安排
 */
public class CateringActivity extends SubBaseActivity implements View.OnClickListener {
    RadioGroup cateringGroup;
    RadioButton groupbuyButton;
    RadioButton specialButton;
    RadioButton selfButton;
    /**
     * Label text of the checked option, sent back on confirm; only the group listener writes it.
     */
    String foodservice;

    ImageView cancel;
    ImageView confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catering);
        initTitleBar();
        cateringGroup=(RadioGroup) findViewById(R.id.catering_groupbody);
        groupbuyButton=(RadioButton) findViewById(R.id.catering_groupbuy);
        specialButton=(RadioButton)findViewById(R.id.catering_special);
        selfButton=(RadioButton)findViewById(R.id.catering_selfarrangement);
        cateringGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id, such as -1 when the group is cleared, leaves the previous value
                // in place.
                switch (checkedId) {
                case R.id.catering_groupbuy:
                    foodservice = groupbuyButton.getText().toString();
                    break;
                case R.id.catering_special:
                    foodservice = specialButton.getText().toString();
                    break;
                case R.id.catering_selfarrangement:
                    foodservice = selfButton.getText().toString();
                    break;

                default:
                    break;
                }
            }
        });
        // Must come after the listener is attached: checking fires onCheckedChanged, so
        // foodservice starts as the special button's label instead of null.
        specialButton.setChecked(true);
    }

    private void initTitleBar() {
        cancel = (ImageView) findViewById(R.id.catering_cancel);
        cancel.setOnClickListener(this);
        confirm = (ImageView) findViewById(R.id.catering_confirm);
        confirm.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.catering_cancel:
            // Finishing without setResult leaves the caller with Android's default RESULT_CANCELED
            // and no data.
            finish();
            break;
        case R.id.catering_confirm:
            Intent intent = new Intent();
            intent.putExtra("foodservice", foodservice);
            setResult(RESULT_OK, intent);
            finish();
            break;

        default:
            break;
        }
    }



}
