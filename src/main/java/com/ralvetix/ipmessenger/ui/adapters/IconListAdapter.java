/*
 * Shows MenuEntry items as rows with an icon and a title in the crop_selector layout, and offers a
 * static helper that posts work to the main thread.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.ipmessenger.model.MenuEntry;

import java.util.List;

public class IconListAdapter extends ArrayAdapter<MenuEntry> {
    private List<MenuEntry> entries;
    private LayoutInflater inflater;

    public IconListAdapter(Context context,
                           List<MenuEntry> objects) {
        super(context, R.layout.crop_selector, objects);
        entries = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Posts to the main looper from any thread; the runnable runs later, never inline, even when
     * the caller is already on the main thread.
     */
    public static void runOnUiThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, but their children are looked up again on every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.crop_selector, null);

        // Reads from the list given to the constructor, the same list that was handed to
        // ArrayAdapter.
        MenuEntry entry = entries.get(position);

        if (entry != null) {
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_icon);
            iv.setImageDrawable(entry.icon);

            TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
            tv.setText(entry.title);

            return convertView;
        }

        return null;
    }
}
