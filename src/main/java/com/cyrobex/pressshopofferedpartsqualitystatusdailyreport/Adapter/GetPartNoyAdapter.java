package com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyrobex.pressshopofferedpartsqualitystatusdailyreport.Model.ViewModel.GetPartDeatils;

import java.util.ArrayList;

/** Drop-down list for an AutoCompleteTextView; items show and filter by the model's text. */
public class GetPartNoyAdapter extends ArrayAdapter<GetPartDeatils> {
    public GetPartNoyAdapter(Context context, ArrayList<GetPartDeatils> items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
    }
}
