/*
 * Shows the member's saved passengers from the server with a checkbox on each row and returns the
 * ticked ones. refreshDate fills passengers on each onStart and after FillContactorActivity
 * returns. MyAdapter draws its rows from that list, and its checkbox listeners add to or remove
 * from selectedPassengers. Confirm puts selectedPassengers into the result under "Contactor" and
 * finishes; cancel finishes without setting a result.
 */
package com.renrabex.view.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrabex.R;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.ticket.CommonPassenger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.net.IHttpRequest;
import com.net.ticket.GetPassengerRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactorActivity extends Activity {

    MLogger logger = new MLogger(AddContactorActivity.class);

    ListView passengerLv;
    TextView addBtn;
    TextView confirmTv,cancelTv;
    LayoutInflater inflater;
    /**
     * The adapter bound to the list; refreshDate calls notifyDataSetChanged on this instance after
     * replacing passengers.
     */
    MyAdapter myAdapter = new MyAdapter();
    /**
     * Replaced whole on every successful load; the adapter reads it on each call, so the new list
     * shows after notifyDataSetChanged.
     */
    List<CommonPassenger> passengers = new ArrayList<CommonPassenger>();
    MyAdapter adapter = new MyAdapter();
    /**
     * Ticked passengers, in the order they were ticked; returned as a parcelable list on confirm.
     */
    ArrayList<CommonPassenger> selectedPassengers = new ArrayList<CommonPassenger>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contactor);
        addBtn = (TextView) findViewById(R.id.addTv);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                //新增
                Intent intent = new Intent(getApplicationContext(), FillContactorActivity.class);
                // Request code 1 is the case in onActivityResult that reloads the list, so a newly
                // added passenger appears on return.
                startActivityForResult(intent,1);
            }
        });

        // Built once here and used by getView to inflate rows.
        inflater = LayoutInflater.from(getApplicationContext());
        passengerLv = (ListView) findViewById(R.id.passengerLv);
        passengerLv.setAdapter(myAdapter);

        confirmTv = (TextView) findViewById(R.id.confirm);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data  = new Intent();
                data.putParcelableArrayListExtra("Contactor",selectedPassengers);
                // Result code 0 is the value of Activity.RESULT_CANCELED; the ticked passengers
                // travel in the "Contactor" extra.
                setResult(0, data);
                finish();
            }
        });

        cancelTv = (TextView) findViewById(R.id.cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without setResult, so the caller gets Activity.RESULT_CANCELED and no
                // data.
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so the list is fetched again each time the screen comes back
        // into view.
        refreshDate();
    }

    public void onCancel(View v){
        finish();
    }

    /**
     * Needs a logged-in member: the id and session id are read from getMember() with no check, and
     * the id is sent as a string.
     */
    private void refreshDate(){
        int userId = PersonalCenter.getInstance().getMember().getId();
        String sessionId = PersonalCenter.getInstance().getMember().getSessionId();
        IHttpRequest getPassenger = new GetPassengerRequest(String.valueOf(userId),"0", sessionId);
        getPassenger.sendRequest(getApplicationContext(), new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request leaves the current list and selection as they were.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null ){
                    logger.debug("[获取联系人] statusCode" +statusCode + "  [JSONObject]" +response.toString());
                    String data = null;
                    try {
                        // If "data" is absent, the exception is printed and data stays null, so
                        // the list is left unchanged.
                        data = response.get("data").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty string also skips parsing and leaves the list as it was.
                    if (data!= null && !data.equals("")){
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CommonPassenger>>(){}.getType();
                        try{
                            // If parsing fails, the list is replaced by an empty one, as it is for
                            // a JSON null "data".
                            passengers = gson.fromJson(data, type);
                            if (passengers == null) {
                                passengers = new ArrayList<CommonPassenger>();
                            }
                            // The ticked contacts carry over to the reloaded ones with the same id.
                            selectedPassengers = CommonPassenger.withIdsOf(passengers, selectedPassengers);
                            myAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            passengers = new ArrayList<CommonPassenger>();
                            // The adapter is notified here too, so rows from the old list are not
                            // left showing.
                            myAdapter.notifyDataSetChanged();
                            e.printStackTrace();
                        }
                    }
                }else{
                    logger.debug("[获取联系人] statusCode" +statusCode);
                }

            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                refreshDate();
                break;
            default:
                // Other request codes are passed on to the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads passengers.size() on each call, so replacing the list is enough for the new
            // size to show.
            return passengers.size();
        }

        @Override
        public Object getItem(int position) {
            return passengers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids follow row order rather than the passenger.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.activity_add_passenger_item,null);
                holder.nameTv = (TextView) view.findViewById(R.id.name);
                holder.idCardNumTv = (TextView) view.findViewById(R.id.idCardNum);
                holder.passengerCb = (CheckBox) view.findViewById(R.id.passengerCb);
                // The tel label and hint are set once at inflate; recycled rows keep them.
                TextView tv = (TextView)view.findViewById(R.id.tel);
                tv.setText("电话");
                tv.setHint("用于接收通知");
            }else{
                holder = (ViewHolder) view.getTag();
            }

            holder.nameTv.setText(passengers.get(position).name);
            // The second text view shows the passenger's contact_telphone.
            holder.idCardNumTv.setText(passengers.get(position).contact_telphone);

            // The tick shows whether the passenger now at this position is chosen (the former
            // row's listener is taken off first). The listener is replaced on every bind, so ticking
            // acts on the passenger at the current position. Ticking adds that passenger and
            // unticking removes one equal entry.
            holder.passengerCb.setOnCheckedChangeListener(null);
            holder.passengerCb.setChecked(selectedPassengers.contains(passengers.get(position)));
            holder.passengerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked){
                        selectedPassengers.add(passengers.get(position));
                    }else{
                        selectedPassengers.remove(passengers.get(position));
                    }
                }
            });

            // The tag is set on every bind, including for recycled views that already carry it.
            view.setTag(holder);
            return view;
        }

        /**
         * Holds the three views found at inflate, so recycled rows skip findViewById.
         */
        class ViewHolder{
            TextView nameTv;
            TextView idCardNumTv;
            CheckBox passengerCb;
        }
    }
}
