package com.pridelia.cleannetforkids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.model.Gender;

import java.util.List;

/**
 * Spinner adapter: the closed spinner shows item_gender_selected, the open list item_gender.
 */
public class GenderAdapter extends ArrayAdapter<Gender> {

    public GenderAdapter(@NonNull Context context, int resource, @NonNull List<Gender> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gender_selected, parent, false);
        TextView tvSelected = view.findViewById(R.id.tv_gender_selected);
        tvSelected.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gender, parent, false);
        TextView tvGender = view.findViewById(R.id.tv_gender);
        tvGender.setText(getItem(position).getName());
        return view;
    }
}
