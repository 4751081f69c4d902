/*
 * Backs an auto-complete field with place predictions instead of ArrayAdapter's own item list. The
 * Filter fetches predictions for the typed text on its worker thread, and publishResults swaps
 * them into the suggestions list. getCount and getItem then read that list.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ralvetix.ipmessenger.util.LocationHelper;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter implements Filterable
{
    private LocationHelper matcher = new LocationHelper();
    private ArrayList<String> suggestions;
    
    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    public AutoCompleteAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
    }

    public int getCount() {
        // Before the first published result the list is null, so the count is 0 and getSuggestion
        // is not reached.
        return suggestions == null ? 0 : suggestions.size();
    }
    
    public String getSuggestion(int index)
    {
        return suggestions.get(index);
    }

    public Filter getFilter()
    {
        Filter filter = new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                
                // A null constraint, for example when the field is cleared, returns empty results
                // with count 0.
                if (constraint != null)
                {
                    // Runs on the filter's worker thread, so the prediction lookup may block. The
                    // shared list is replaced in publishResults on the UI thread.
                    ArrayList<String> predictions = matcher.getPlacePredictions(constraint.toString());
                    filterResults.values = predictions;
                    filterResults.count = predictions.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Null values keep the previous list, but a zero count still invalidates the view,
                // so old suggestions are not shown.
                if (results != null && results.values != null)
                {
                    suggestions = (ArrayList<String>) results.values;
                }
                if (results != null && results.count > 0)
                {
                    notifyDataSetChanged();
                }
                else
                {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
}
