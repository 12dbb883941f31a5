/*
 * The constructor registers an observer on the wrapped adapter. The observer raises onChanged and
 * onInvalidated again as this adapter's own notices, so a list attached to the wrapper refreshes
 * when the inner data changes. Every other method returns the wrapped adapter's answer unchanged.
 */
package kids.shared.app.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Hands every call on to the wrapped adapter, and passes its data-change notices on to the list
 * that shows this wrapper.
 */
public class ExpandableListAdapterWrapper extends BaseExpandableListAdapter {
    private final BaseExpandableListAdapter adapter;

    public ExpandableListAdapterWrapper(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;
        // The list observes only the wrapper, so without this observer it would never hear the
        // inner adapter's notices. The observer is not unregistered here, so the wrapped adapter
        // keeps a reference to this wrapper.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getGroupCount() {
        return adapter.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return adapter.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return adapter.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return adapter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return adapter.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return adapter.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids and the stable-id flag come straight from the inner adapter, so the list keeps items
        // by id as it would with that adapter.
        return adapter.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group and child views, recycled convertView included, are built by the inner adapter.
        return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return adapter.isChildSelectable(groupPosition, childPosition);
    }
}
