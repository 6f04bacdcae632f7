/*
 * Shows Gender items in a Spinner using two layouts, one for the closed spinner and one for each
 * row of the open list. Both paths go through bind, which only writes the item's name into a
 * recycled or newly inflated view.
 */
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
        return bind(position, convertView, parent, R.layout.item_gender_selected, R.id.tv_gender_selected);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.item_gender, R.id.tv_gender);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout, int textId) {
        // The view is inflated with parent for layout params but with attachToRoot false, because
        // the adapter view adds the returned view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        TextView tvName = view.findViewById(textId);
        tvName.setText(getItem(position).getName());
        return view;
    }
}
