/*
 * Shows treatments as groups, each finding its items in the children map under its getPerawatan
 * string, with a checkbox per item. Tick state is kept in static maps: a boolean array per group
 * position, a list of ticked items per group id, and a flag per item name; the instance list
 * selectedItems holds every tick. The first bind of any child in a group creates that group's
 * array, and each checkbox listener then updates all of these stores together. Creating an adapter
 * replaces the per-position and per-group maps but keeps the name flags.
 */
package ners.com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ners.com.R;
import ners.com.model.Treatment;
import ners.com.model.TreatmentItem;

public class TreatmentExpandableAdapter extends BaseExpandableListAdapter {
	
	private String groupTitle;
	private String childTitle;
	private Context context;
	private List<Treatment> groups;
	private HashMap<String, List<TreatmentItem>> childrenByGroup;
	private ChildHolder childHolder;
	private GroupHolder groupHolder;
	/**
	 * Static, so every instance shares it and each constructor call replaces it; a group's array
	 * is sized to its child count when first created and indexed by child position.
	 */
	public static HashMap<Integer, boolean[]> checkedStates;
	public List<TreatmentItem> selectedItems = new ArrayList<>();
	public static HashMap<Integer,List<TreatmentItem>>selectedByGroup;
	/**
	 * Keyed by item name, so two items with the same name share one flag; nothing in this class
	 * clears it.
	 */
	public static HashMap<String, Boolean> checkedNames = new HashMap<String, Boolean>();

	public TreatmentExpandableAdapter(Context c, List<Treatment> groups, HashMap<String, List<TreatmentItem>> children) {
		
		context = c;
		this.groups = groups;
		this.childrenByGroup = children;
		checkedStates = new HashMap<Integer, boolean[]>();
		selectedByGroup = new HashMap<>();
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final TreatmentItem childItem = getChildItem(groupPosition, childPosition);
		childTitle = getChildItem(groupPosition, childPosition).getNama();

		
		if(convertView == null) {
			
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item, null);

			childHolder = new ChildHolder();
			childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.lblListItem);

			// The holder is stored under the layout resource id as tag key, so the lookup in the
			// else branch must use that same key.
			convertView.setTag(R.layout.list_item, childHolder);
			
		}else {
			
			childHolder = (ChildHolder) convertView.getTag(R.layout.list_item);
			
		}
		
		childHolder.checkBox.setText(childTitle);
		// The listener is removed before setChecked, otherwise restoring a recycled checkbox's
		// state would fire the listener left by its previous item and change that item's records.
		childHolder.checkBox.setOnCheckedChangeListener(null);
		
		if(TreatmentExpandableAdapter.checkedStates.containsKey(groupPosition)) {
			
			boolean getChecked[] = TreatmentExpandableAdapter.checkedStates.get(groupPosition);
			childHolder.checkBox.setChecked(getChecked[childPosition]); 
			
		}else {
			
			// A group's array starts all false the first time any of its children is bound.
			boolean getChecked[] = new boolean[getChildrenCount(groupPosition)];
			TreatmentExpandableAdapter.checkedStates.put(groupPosition, getChecked);
			childHolder.checkBox.setChecked(false);

		}
		
		childHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// A tick sets the array slot and the name flag, then adds a new TreatmentItem
				// built from the item's id and name to selectedItems and to the group's list,
				// creating that list on first use.
				if(isChecked) {
					
					boolean getChecked[] = TreatmentExpandableAdapter.checkedStates.get(groupPosition);
					getChecked[childPosition] = isChecked;
					TreatmentExpandableAdapter.checkedStates.put(groupPosition, getChecked);
					TreatmentExpandableAdapter.checkedNames.put(childItem.getNama(), isChecked);

					TreatmentItem treatmentItem =
							new TreatmentItem(getChildItem(groupPosition, childPosition).getId(),
							getChildItem(groupPosition, childPosition).getNama());

					selectedItems.add(treatmentItem);
					// Each group keeps its own list of the items ticked in it.
					if (!selectedByGroup.containsKey(getGroupItem(groupPosition).getId())) selectedByGroup.put(getGroupItem(groupPosition).getId(), new ArrayList<TreatmentItem>());
					selectedByGroup.get(getGroupItem(groupPosition).getId()).add(treatmentItem);

				}else {

					TreatmentItem treatmentItem =
							new TreatmentItem(getChildItem(groupPosition, childPosition).getId(),
									getChildItem(groupPosition, childPosition).getNama());

					// Removal goes through List.remove on a newly built TreatmentItem, which
					// matches a stored entry using TreatmentItem's equals.
					selectedItems.remove(treatmentItem);
					selectedByGroup.get(getGroupItem(groupPosition).getId()).remove(treatmentItem);
					TreatmentExpandableAdapter.checkedNames.put(childItem.getNama(), isChecked);
					boolean getChecked[] = TreatmentExpandableAdapter.checkedStates.get(groupPosition);
					getChecked[childPosition] = isChecked;
					TreatmentExpandableAdapter.checkedStates.put(groupPosition, getChecked);

					
				}
			}
		});		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are found by the group's getPerawatan string, so every group needs an entry
		// under that string in the map.
		return childrenByGroup.get(groups.get(groupPosition).getPerawatan()).size();
	}

	public final class ChildHolder {
		
		CheckBox checkBox;
		TextView titleText;
		
	}

	public final class GroupHolder {
		
		TextView titleText;
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosision, boolean isExpanded, View convertView, ViewGroup parent) {
		groupTitle = getGroupItem(groupPosision).getPerawatan();
		
		if(convertView == null) {
			
			final LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
			
			groupHolder = new GroupHolder();
			groupHolder.titleText = (TextView) convertView.findViewById(R.id.lblListHeader);
			
			convertView.setTag(groupHolder);
			
		}else {
			
			groupHolder = (GroupHolder) convertView.getTag();
			
		}
		
		groupHolder.titleText.setText(groupTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns false, so ticking goes only through each row's checkbox listener.
		return false;
	}
	
	public TreatmentItem getChildItem(int groupPosition, int childPosition) {
		
		return childrenByGroup.get(groups.get(groupPosition).getPerawatan()).get(childPosition);
		
	}

	public Treatment getGroupItem (int groupPosition) {
		
		return groups.get(groupPosition);
		
	}

	/**
	 * Returns the shared static map itself, so callers see and can change the same flags the
	 * listeners write.
	 */
	public static HashMap<String, Boolean> getCheckedNames () {
		
		return checkedNames;
		
	}
	
}
