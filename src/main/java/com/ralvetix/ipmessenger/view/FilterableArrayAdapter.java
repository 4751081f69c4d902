/*
 * An ArrayAdapter whose filter asks subclasses which items match. items keeps the full list, while
 * the adapter displays a copy that ItemFilter replaces with the matching entries. The filter keeps
 * its own snapshot of items, refreshed on every change notification. After each pass the adapter,
 * acting as the IntListener, receives the result count. getView appends the corporate suffix to
 * corporate contacts.
 */
package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.ipmessenger.listener.IntListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class FilterableArrayAdapter<T> extends ArrayAdapter<T> implements IntListener {

    public List<T> getItems() {
		return items;
	}
	
	/**
	 * Called on the filtering worker thread for each item, and only with a non-empty constraint.
	 */
	protected abstract boolean matchesFilter(T object, String filter);
	
    /**
     * The caller's list itself, not a copy. Filter snapshots and the displayed rows are both taken
     * from it.
     */
    private List<T> items;
    private Filter filter;
    private int textViewResourceId;
    
    

    public class ItemFilter extends Filter {
        private ArrayList<T> items;
        private IntListener listener;
        
        public ItemFilter(List<T> items, IntListener listener) {
            // Copies the list, so the worker thread iterates a list that adapter edits don't
            // touch.
            this.items = new ArrayList<T>(items);
            this.listener = listener;
        }
        
        /**
         * Locks on the filter, but performFiltering reads the field without locking and uses
         * whichever list it currently references.
         */
        public void setItems(List<T> items) {
        	synchronized(this) {
        		this.items = new ArrayList<T>(items);
        	}
        }
        
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // A null or empty prefix returns the snapshot itself, so every item is shown.
            if(prefix == null || prefix.length() <= 0) {
                results.values = items;
                results.count = items.size();
            } else {
                String stringToCheck = prefix.toString();

                ArrayList<T> filteredItems = new ArrayList<T>();
                for(T object : items) {
                    if(matchesFilter(object, stringToCheck)) {
                        filteredItems.add(object);
                    }
                }
                
                results.count = filteredItems.size();
                results.values = filteredItems;

            }
            return results;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, where clear followed by addAll replaces the displayed rows
            // with the results.
            clear();
            if(results.count > 0) {
                addAll((Collection<? extends T>) results.values);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            if(listener != null) {
                int value = -1;
                if(results != null) {
                    value = results.count;
                }
                // Passes the result count, which is 0 when nothing matched.
                listener.accept(value);
            }
        }
    }

	public FilterableArrayAdapter(Context context, int resource, T[] objects) {
		this(context, resource, 0, objects);
	}
	
	public FilterableArrayAdapter(Context context, int resource,
			int textViewResourceId, T[] objects) {
		// Copies into an ArrayList, because Arrays.asList is fixed-size.
		this(context, resource, textViewResourceId, new ArrayList<T>(Arrays.asList(objects)));
	}
	
	public FilterableArrayAdapter(Context context, int resource,
			int textViewResourceId, List<T> objects) {
		// ArrayAdapter gets its own copy, so clear and addAll during filtering never modify items.
		super(context, resource, textViewResourceId, new ArrayList<T>(objects));
		this.items = objects;
		this.textViewResourceId = textViewResourceId;
	}

	/**
	 * Replaces the whole list the way the constructor sets it: items keeps the caller's list and
	 * the adapter shows a copy.
	 */
	public void init(List<T> objects) {
		this.items = objects;
		clear();
		addAll(objects);
	}
	
	@Override
	public void notifyDataSetChanged() {
	    ((ItemFilter)getFilter()).setItems(items);
	    super.notifyDataSetChanged();
	};
	
	@Override
	public void notifyDataSetInvalidated() {
		((ItemFilter)getFilter()).setItems(items);
		super.notifyDataSetInvalidated();
	}
	
	

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= super.getView(position, convertView, parent);
		T obj =  getItem(position);
		if(obj instanceof JContact)
		{
			JContact contact = (JContact)obj;
			if(contact.isCorporate()){
			// A textViewResourceId of 0 means the whole row is the TextView, which matches
			// ArrayAdapter's own assumption.
			TextView text = textViewResourceId == 0 ? (TextView) view : (TextView) view.findViewById(textViewResourceId);
			// Overwrites the text super set from toString, adding the corporate suffix.
			text.setText(obj.toString()+" "+getContext().getString(R.string.corporate_directory_suffix)); 
			}
		}
				return view;
	}
    
	@Override
    public Filter getFilter() {
        if (filter == null) {
            // Created lazily and only once, using items at that time. Later changes reach it
            // through setItems.
            filter = new ItemFilter(items, this);
        }
        return filter;
    }

	
	@Override
	public void accept(int resultCount) {

		JFacade facade = JFacade.getInstance();
		JContactsManager manager = facade.getContactsManager();
		long corporateCount = manager.getCABContactsCount();
		if(corporateCount > 0){
			 corporateCount = manager.getContactsCount() + manager.getGroupsCount();
			 if((items != null) && (this.getCount() == 0)){
				this.clear();
			}
		}
	}
}
