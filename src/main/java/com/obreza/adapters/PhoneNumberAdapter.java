/*
 * Lists cities with their phone numbers and lets a tap on any single number open the dialer with
 * it. cityNames and cityNumbers are parallel lists: the row count comes from cityNames and the
 * same position indexes both, so cityNumbers needs at least as many entries. Each cityNumbers
 * entry may carry several numbers separated by newlines, and getView builds one tappable TextView
 * per number.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreza.R;

import java.util.List;

public class PhoneNumberAdapter extends BaseAdapter {

    List<String> cityNames;
    List<String> cityNumbers;
    Activity activity;

    public PhoneNumberAdapter(Activity activity,List<String> cityNames, List<String> cityNumbers) {
        this.cityNames = cityNames;
        this.cityNumbers = cityNumbers;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return cityNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a city or a number.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater=activity.getLayoutInflater();

        // A new row is inflated on every call and convertView is not reused, so the number views
        // added below never pile up across binds.
        View row=layoutInflater.inflate(R.layout.listitemcity,parent,false);
        TextView cityName=(TextView) row.findViewById(R.id.txtvCityName);
        cityName.setText(cityNames.get(position));

        TextView cityNumber=(TextView) row.findViewById(R.id.txtvCityNos);
        cityNumber.setText(cityNumbers.get(position));

        LinearLayout numbersLayout=(LinearLayout) row.findViewById(R.id.llCityNos);

        // An entry "111\n222" splits into two numbers and gives two tappable views; the whole
        // string is also shown in txtvCityNos above.
        String[] numbers=cityNumbers.get(position).split("\n");

        for (int i =  0 ; i< numbers.length;i++)
        {
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView txtvPhone=new TextView(activity);
            txtvPhone.setLayoutParams(params);
            txtvPhone.setTextSize(14f);
            txtvPhone.setTextColor(activity.getResources().getColor(R.color.black));
            txtvPhone.setText(numbers[i]);
            txtvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimming drops stray spaces or a carriage return left by the split before
                    // the tel: URI is built.
                    dialNumber(txtvPhone.getText().toString().trim());
                }
            });
            numbersLayout.addView(txtvPhone,i);

        }
        return row;
    }

    private void dialNumber(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; if no app handles it, the
        // exception is caught and nothing happens.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNumber));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {

        }
    }
}
